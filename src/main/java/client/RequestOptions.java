package client;

/** Options of a request parameter. */
public class RequestOptions {
}

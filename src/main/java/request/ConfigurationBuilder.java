/*
 * Mutable builder whose single field, id, is null until set.
 */
package request;

/** Builder of a request configuration; id is the client id sent. */
public class ConfigurationBuilder {
    public String id;
}

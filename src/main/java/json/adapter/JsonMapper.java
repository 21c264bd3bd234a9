package json.adapter;

/** The mapper that asks adapter factories for the adapters it needs. */
public class JsonMapper {
}

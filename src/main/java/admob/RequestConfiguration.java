package admob;

/**
 * Ad request configuration: a = tag for child-directed treatment, b = tag for users under the age
 * of consent; -1 means not set.
 */
public class RequestConfiguration {
    public int a = -1;
    public int b = -1;
}

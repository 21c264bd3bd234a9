package app.xml;

/** Ads SDK switches: a = initialize on a background thread, b = initialize on the second executor. */
public final class es {
    public static final es a = new es(Boolean.FALSE);
    public static final es b = new es(Boolean.FALSE);

    private final Object value;

    public es(Object value) {
        this.value = value;
    }

    public Object e() {
        return value;
    }
}

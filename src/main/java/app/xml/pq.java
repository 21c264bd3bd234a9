package app.xml;

/** An ads SDK flag with its default value. */
public final class pq {
    public final Object value;

    public pq(Object value) {
        this.value = value;
    }
}

package k7;

import app.xml.pq;

/** Holder of the ads flag store: n_2.d.c.a(flag) reads a flag's current value. */
public final class n_2 {
    public static final n_2 d = new n_2();
    public final Flags c = new Flags();

    public static final class Flags {
        public Object a(pq flag) {
            return flag.value;
        }
    }
}

package r8;

/** Measurement flag holder: v.zza_4().c() reads the flag. */
public final class eb_2 {
    public static final eb_2 v = new eb_2();

    public eb_2 zza_4() {
        return this;
    }

    public Object c() {
        return Boolean.FALSE;
    }
}

package r8;

/** Flag supplier: v is the shared instance, zza_4() its current flags, l() one flag value. */
public final class pa_2 {
    public static final pa_2 v = new pa_2();

    public pa_2 zza_4() {
        return this;
    }

    public Object l() {
        return Boolean.FALSE;
    }
}

package w8;

/** Supplier of a flag value. */
public interface d1_2 {
    Object zza_2();
}

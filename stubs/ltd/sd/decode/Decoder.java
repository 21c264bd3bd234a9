// Stand-in for the maker's decoder library loader (ltd.sd.decode.Decoder). The stand-in is present, so
// its loaded flag is true; it decodes nothing.
package ltd.sd.decode;

public final class Decoder {
    /** True when the decoder library was loaded. */
    public static boolean a = true;
}

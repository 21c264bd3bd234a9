/*
 * Singleton that holds a Flags reader.
 */
package k7;

import app.xml.AdsFlag;

/** Holder of the ads flag store: AdsFlagStore.INSTANCE.flags.get(flag) reads a flag's current value. */
public final class AdsFlagStore {
    public static final AdsFlagStore INSTANCE = new AdsFlagStore();
    public final Flags flags = new Flags();

    public static final class Flags {
        public Object get(AdsFlag flag) {
            // Returns the flag's own value field, so the store itself keeps no state.
            return flag.value;
        }
    }
}

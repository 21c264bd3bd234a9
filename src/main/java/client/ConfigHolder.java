/*
 * Store.get returns each flag's default, so reads never depend on stored values; requestTimeoutMs
 * reads 10000.
 */
package client;

import app.xml.Flag;

/** Holds the flag store; a flag reads as its default value here. */
public final class ConfigHolder {
    public static final ConfigHolder instance = new ConfigHolder();
    public final Store store = new Store();

    public static final class Store {
        public Object get(Flag flag) {
            return flag.defaultValue;
        }
    }
}

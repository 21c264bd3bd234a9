/*
 * A single shared instance: get() returns itself, and getValue() always returns null.
 */
package config;

/**
 * Container of the values NavHelper supplies; it holds no value here.
 */
public class AppContainer {
    public static final AppContainer instance = new AppContainer();

    public AppContainer get() {
        return this;
    }

    public Object getValue() {
        return null;
    }
}

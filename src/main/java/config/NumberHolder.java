/*
 * A single shared instance: get() returns itself, and getNumber() always returns 0.
 */
package config;

/**
 * Container of the number FeedbackHelper supplies; it holds no value here.
 */
public class NumberHolder {
    public static final NumberHolder instance = new NumberHolder();

    public NumberHolder get() {
        return this;
    }

    public long getNumber() {
        return 0L;
    }
}

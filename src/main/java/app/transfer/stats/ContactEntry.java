/*
 * Holds one contact's display name and lookup key, fixed at construction, plus a mutable size that
 * ContactSelection sums and a photo uri that starts empty.
 */
package app.transfer.stats;

public final class ContactEntry {
    public final String displayName;

    public final String lookupKey;

    public int size;

    /**
     * The no-arg constructor leaves displayName and lookupKey null. Both constructors start
     * photoUri as "" rather than null.
     */
    public ContactEntry() {
        this.displayName = null;
        this.lookupKey = null;
        this.photoUri = "";
    }

    public ContactEntry(String displayName, String lookupKey) {
        this.displayName = displayName;
        this.lookupKey = lookupKey;
        this.photoUri = "";
    }

    public String photoUri;
}

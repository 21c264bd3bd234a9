package app.transfer.stats;

public final class MediaBucket {
    public final String id;

    public final String name;

    public int count;

    /**
     * The no-arg constructor leaves id and name null. Both constructors start title as "" rather
     * than null.
     */
    public MediaBucket() {
        this.id = null;
        this.name = null;
        this.title = "";
    }

    public MediaBucket(String id, String name) {
        this.id = id;
        this.name = name;
        this.title = "";
    }

    public String title;

    // Accessor forms used by the select-content view model; the size is kept in count.
    public void setTitle(String title) {
        this.title = title;
    }

    public void setSize(int size) {
        this.count = size;
    }
}

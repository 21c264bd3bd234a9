package app.supply;

public final class ResourcesHolder {
    public static final Resources2 instance = new Resources2();
}

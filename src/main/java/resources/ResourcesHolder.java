package resources;

public final class ResourcesHolder {
    public static final Resources2 resources = new Resources2();
}

package w8;

public final class ResourcesHolder {
    public static Resources2 resources;
}

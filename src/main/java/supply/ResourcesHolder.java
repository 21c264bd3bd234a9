package supply;

public class ResourcesHolder {
    public static Resources2 resources = new Resources2();
}

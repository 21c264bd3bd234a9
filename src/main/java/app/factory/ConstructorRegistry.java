package app.factory;

/** Registry of instance creators, handed to the factories it builds. */
public class ConstructorRegistry {
}

package qa;

/** Component factory: builds a component from its container. */
public interface e_2 {
    Object b(c_2 container);
}

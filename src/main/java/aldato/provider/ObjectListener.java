package aldato.provider;

/**
 * A callback for results that arrive as a single object.
 */
public abstract class ObjectListener<T> {
    public abstract void succeed(T data);
    public abstract void failed();
}

/*
 * A callback for results that arrive as a list.
 */
package aldato.provider;

import java.util.List;

public abstract  class ListListener<T> {
    public abstract void succeed(List<T> data);
    public abstract void failed();
}

// Stand-in for owo-lib (not served here): ParentComponent, a component with children.
package io.wispforest.owo.ui.core;

import java.util.List;

public interface ParentComponent extends Component {
    List<Component> children();

    /** The first component below this one, this one included, with that id and class. */
    @SuppressWarnings("unchecked")
    default <T extends Component> T childById(Class<T> expectedClass, String id) {
        for (Component child : children()) {
            if (id.equals(child.id())) {
                if (!expectedClass.isInstance(child)) throw new IncompatibleClassChangeError("Component '" + id + "' is not a " + expectedClass.getSimpleName());
                return (T) child;
            }
            if (child instanceof ParentComponent parent) {
                T found = parent.childById(expectedClass, id);
                if (found != null) return found;
            }
        }
        return null;
    }
}

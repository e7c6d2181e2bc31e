// Stand-in for the host program's model tree node, which is not available here.
package net.dirtt.icelib.main;

import java.util.ArrayList;
import java.util.List;

public class EntityObject {

    private final List<EntityObject> children = new ArrayList<EntityObject>();

    public void addChild(EntityObject child) {
        children.add(child);
    }

    /**
     * The children that are instances of the class, in tree order.
     *
     * @param recursive false for the direct children only, true for every descendant
     * @param descendIntoMatches with recursive, whether the descendants of a child that matches
     *     are searched too
     */
    public <T> List<T> getChildrenByClass(Class<T> type, boolean recursive, boolean descendIntoMatches) {
        List<T> found = new ArrayList<T>();
        for (EntityObject child : children) {
            boolean matches = type.isInstance(child);
            if (matches) {
                found.add(type.cast(child));
            }
            if (recursive && (!matches || descendIntoMatches)) {
                found.addAll(child.getChildrenByClass(type, true, descendIntoMatches));
            }
        }
        return found;
    }
}

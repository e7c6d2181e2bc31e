// Stand-in for the host program's model root, which is not available here.
package net.dirtt.icelib.main;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import net.dalmedex.icecore.basemodule.interfaces.lightweight.Selectable;

public class Solution extends EntityObject {

    private final Set<Selectable> pickedEntities = new LinkedHashSet<Selectable>();
    private final Set<Selectable> selectedEntities = new LinkedHashSet<Selectable>();
    private final ReentrantLock pickedEntitiesLock = new ReentrantLock();

    /**
     * The live set of entities picked in a CAD view.
     */
    public Set<Selectable> getPickedEntities() {
        return pickedEntities;
    }

    public void lockPickedEntities() {
        pickedEntitiesLock.lock();
    }

    public void unlockPickedEntities() {
        pickedEntitiesLock.unlock();
    }

    /**
     * The live set of entities selected in the 3D panel.
     */
    public Set<Selectable> getSelectedEntities() {
        return selectedEntities;
    }

    /**
     * The host recomputes its dirty entities here; the stand-in has no model to compute.
     */
    public void solve() {
    }

    /**
     * The host tells its views of the changes here; the stand-in has no views.
     */
    public void fireModelEvents() {
    }
}

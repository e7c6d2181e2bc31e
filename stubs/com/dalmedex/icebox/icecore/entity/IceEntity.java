// Stand-in for the host program's entity, which is not available here: a selectable tree node with aspects.
package com.dalmedex.icebox.icecore.entity;

import com.dalmedex.icebox.icecore.aspects.IceAspect;

import java.util.ArrayList;
import java.util.List;

import net.dalmedex.icecore.basemodule.interfaces.lightweight.Selectable;
import net.dirtt.icelib.main.EntityObject;

public class IceEntity extends EntityObject implements Selectable {

    private final List<IceAspect> aspects = new ArrayList<IceAspect>();

    public void addAspect(IceAspect aspect) {
        aspects.add(aspect);
    }

    /**
     * The first aspect that is an instance of the class, or null.
     */
    public IceAspect findAspect(Class<?> aspectClass) {
        for (IceAspect aspect : aspects) {
            if (aspectClass.isInstance(aspect)) {
                return aspect;
            }
        }
        return null;
    }
}

// Stand-in for the host program's aspect that marks an entity modified, which is not available here.
package com.dalmedex.icebox.icecore.aspects;

public class IceModificationProvisoryAspect implements IceAspect {

    private boolean modified;

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isModified() {
        return modified;
    }
}

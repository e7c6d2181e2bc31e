// Stand-in for the host program's placed entity, which is not available here.
package net.dirtt.icelib.main;

import com.dalmedex.icebox.icecore.entity.IceEntity;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3f;

import net.dirtt.icelib.ext3d.IceBranchGroup;

public class TransformableEntity extends IceEntity {

    private final Matrix4d localToWorld;
    private final IceBranchGroup iceBranch = new IceBranchGroup();
    private boolean dirty;

    public TransformableEntity(Matrix4d localToWorld) {
        this.localToWorld = localToWorld;
    }

    /**
     * A new point: the local point taken to world space.
     */
    public Point3f convertPointToWorldSpace(Point3f localPoint) {
        Point3f worldPoint = new Point3f(localPoint);
        localToWorld.transform(worldPoint);
        return worldPoint;
    }

    /**
     * Marks the entity for rebuilding on the next solve.
     */
    public void setDirty() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public IceBranchGroup getIceBranch() {
        return iceBranch;
    }
}

// Stand-in for the host program's scene-graph branch of an entity, which is not available here.
package net.dirtt.icelib.ext3d;

import java.util.ArrayList;
import java.util.List;

import org.xith3d.scenegraph.Shape3D;

public class IceBranchGroup {

    private final List<Shape3D> children = new ArrayList<Shape3D>();

    public void addChild(Shape3D child) {
        children.add(child);
    }

    public List<Shape3D> getChildren() {
        return children;
    }
}

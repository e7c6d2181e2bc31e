// Stand-in for the renderer's coloring attributes, which are not available here.
package org.xith3d.scenegraph;

import org.openmali.vecmath2.Colorf;

public class ColoringAttributes {

    private Colorf color;

    public void setColor(Colorf color) {
        this.color = color;
    }

    public Colorf getColor() {
        return color;
    }
}

// Stand-in for the renderer's appearance, which is not available here.
package org.xith3d.scenegraph;

import java.util.HashMap;
import java.util.Map;

public class Appearance {

    private ColoringAttributes coloringAttributes;
    private final Map<Integer, Texture> textureUnits = new HashMap<Integer, Texture>();

    /**
     * The coloring attributes; with create, they are made when there are none.
     */
    public ColoringAttributes getColoringAttributes(boolean create) {
        if (coloringAttributes == null && create) {
            coloringAttributes = new ColoringAttributes();
        }
        return coloringAttributes;
    }

    public void setTextureUnit(int unit, Texture texture) {
        textureUnits.put(unit, texture);
    }
}

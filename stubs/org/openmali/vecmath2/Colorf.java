// Stand-in for the renderer's float colour, which is not available here.
package org.openmali.vecmath2;

import java.awt.Color;

public class Colorf {

    private final float[] components;

    public Colorf(Color color) {
        components = color.getRGBComponents(null);
    }

    public float getRed() {
        return components[0];
    }

    public float getGreen() {
        return components[1];
    }

    public float getBlue() {
        return components[2];
    }
}

// Stand-in for the renderer's sphere generation, which is not available here.
package net.dalmedex.icescenegraph.geometry.primitives;

public class SphereGeneration {

    public enum SphereType {
        SPHERE
    }
}

// Stand-in for the host program's 3D view, which is not available here.
package net.dirtt.icebox.ice3dviewer;

import org.xith3d.scenegraph.Texture;

public final class ControlView3D {

    private static final Texture GRADIENT_TEXTURE = new Texture();

    private ControlView3D() {
    }

    public static Texture getGradienTexture() {
        return GRADIENT_TEXTURE;
    }
}

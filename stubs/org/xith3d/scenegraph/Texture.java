// Stand-in for the renderer's texture, which is not available here.
package org.xith3d.scenegraph;

public class Texture {
}

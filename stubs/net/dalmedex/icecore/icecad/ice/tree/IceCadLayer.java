// Stand-in for the host program's CAD layer, which is not available here.
package net.dalmedex.icecore.icecad.ice.tree;

public class IceCadLayer {

    private final String name;
    private final boolean locked;
    private final boolean visible;
    private final int color;

    /**
     * Adds the new layer to the container.
     */
    public IceCadLayer(IceCadNodeContainer container, String name, boolean locked, boolean visible, int color) {
        this.name = name;
        this.locked = locked;
        this.visible = visible;
        this.color = color;
        container.getLayers().add(this);
    }

    public String getName() {
        return name;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getColor() {
        return color;
    }
}

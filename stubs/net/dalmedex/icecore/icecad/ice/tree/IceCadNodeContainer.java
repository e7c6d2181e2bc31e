// Stand-in for the host program's CAD drawing, which is not available here: it holds its layers and nodes.
package net.dalmedex.icecore.icecad.ice.tree;

import java.util.ArrayList;
import java.util.List;

public class IceCadNodeContainer {

    private final List<IceCadLayer> layers = new ArrayList<IceCadLayer>();
    private final List<IceCadDimRotatedNode> nodes = new ArrayList<IceCadDimRotatedNode>();

    /**
     * The layer of that name, or null.
     */
    public IceCadLayer getLayer(String name, boolean ignoreCase) {
        for (IceCadLayer layer : layers) {
            if (ignoreCase ? layer.getName().equalsIgnoreCase(name) : layer.getName().equals(name)) {
                return layer;
            }
        }
        return null;
    }

    public List<IceCadLayer> getLayers() {
        return layers;
    }

    public List<IceCadDimRotatedNode> getNodes() {
        return nodes;
    }
}

// Stand-in for the host program's CAD data model listener, which is not available here.
package net.dalmedex.icecore.icecad.ice;

import net.dalmedex.icecore.icecad.ice.tree.IceCadNodeContainer;

public class IceCadDataModelListener {

    private final IceCadNodeContainer nodeContainer;

    public IceCadDataModelListener(IceCadNodeContainer nodeContainer) {
        this.nodeContainer = nodeContainer;
    }

    public IceCadNodeContainer getNodeContainer() {
        return nodeContainer;
    }
}

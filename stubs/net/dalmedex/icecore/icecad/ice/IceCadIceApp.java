// Stand-in for the host program's CAD application, which is not available here.
package net.dalmedex.icecore.icecad.ice;

import net.dalmedex.icecore.icecad.ice.tree.IceCadNodeContainer;

public class IceCadIceApp {

    private final IceCadDataModelListener dataModelListener = new IceCadDataModelListener(new IceCadNodeContainer());

    public IceCadDataModelListener getIceCadDataModelListener() {
        return dataModelListener;
    }
}

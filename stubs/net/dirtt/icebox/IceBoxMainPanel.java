// Stand-in for the host program's 3D panel, which is not available here.
package net.dirtt.icebox;

import net.dirtt.appviews.AppView;
import net.dirtt.icelib.main.Solution;

public class IceBoxMainPanel extends AppView {

    public IceBoxMainPanel(Solution solution) {
        super(solution);
    }
}

// Stand-in for the host program's CAD view, which is not available here: the user's clicks are typed on standard input.
package net.dalmedex.icecore.icecad.ice;

import com.dalmedex.icebox.icecore.entity.IceEntity;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.vecmath.Matrix4d;

import net.dirtt.appviews.AppView;
import net.dirtt.icelib.main.Solution;

public class IceCadAppView extends AppView {

    private final IceCadPlanInteractor planInteractor;
    private Matrix4d currentUCS = new Matrix4d();

    /**
     * Opens the reader of the typed clicks on System.in as it is now.
     */
    public IceCadAppView(Solution solution) {
        super(solution);
        currentUCS.setIdentity();
        planInteractor = new IceCadPlanInteractor(new BufferedReader(new InputStreamReader(System.in)));
    }

    /**
     * Picks every top-level entity of the solution, as a window selection around the whole model
     * would.
     */
    public void selectObjects() {
        getSolution().getPickedEntities().addAll(getSolution().getChildrenByClass(IceEntity.class, false, true));
    }

    /**
     * The view's own UCS-to-world matrix.
     */
    public Matrix4d getCurrentUCS() {
        return currentUCS;
    }

    public void setCurrentUCS(Matrix4d currentUCS) {
        this.currentUCS = currentUCS;
    }

    public IceCadPlanInteractor getPlanInteractor() {
        return planInteractor;
    }
}

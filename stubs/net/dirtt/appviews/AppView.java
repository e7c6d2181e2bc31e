// Stand-in for the host program's view of a solution, which is not available here.
package net.dirtt.appviews;

import net.dirtt.icelib.main.Solution;

public class AppView {

    private final Solution solution;

    public AppView(Solution solution) {
        this.solution = solution;
    }

    public Solution getSolution() {
        return solution;
    }
}

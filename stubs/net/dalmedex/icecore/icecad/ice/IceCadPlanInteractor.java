// Stand-in for the host program's CAD click interactor, which is not available here: each click is a typed line "x y z".
package net.dalmedex.icecore.icecad.ice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.vecmath.Point3f;

public class IceCadPlanInteractor {

    private final BufferedReader input;

    public IceCadPlanInteractor(BufferedReader input) {
        this.input = input;
    }

    /**
     * Prints the prompt and reads one click; an empty line or the end of input is the user's
     * cancel and gives null.
     */
    public Point3f getPoint(String prompt) {
        System.out.println(prompt + " (x y z):");
        String line;
        try {
            line = input.readLine();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (line == null || line.isBlank()) {
            return null;
        }
        String[] coordinates = line.trim().split("\\s+");
        return new Point3f(Float.parseFloat(coordinates[0]), Float.parseFloat(coordinates[1]), Float.parseFloat(coordinates[2]));
    }

    /**
     * As getPoint; the host draws a rubber band from the given point while the user clicks.
     */
    public Point3f getNextPoint(String prompt, Point3f from) {
        return getPoint(prompt);
    }
}

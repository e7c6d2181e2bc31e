// Stand-in for the host program's bounding box type, which is not available here.
package net.dirtt.icelib.main;

public class BoundingCube {
}

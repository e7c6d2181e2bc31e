// Stand-in for the host program's selectable type, which is not available here.
package net.dalmedex.icecore.basemodule.interfaces.lightweight;

public interface Selectable {
}

// Stand-in for the host program's IceAspectCloning marker type, which is not available here.
package com.dalmedex.icebox.icecore.aspects;

public interface IceAspectCloning {
}

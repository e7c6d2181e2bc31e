// Stand-in for the host program's IceAspectSerialization marker type, which is not available here.
package com.dalmedex.icebox.icecore.aspects;

public interface IceAspectSerialization {
}

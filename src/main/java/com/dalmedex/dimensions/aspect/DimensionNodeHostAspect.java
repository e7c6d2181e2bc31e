package com.dalmedex.dimensions.aspect;

import com.dalmedex.dimensions.nodes.DimensionNode;
import com.dalmedex.icebox.icecore.aspects.IceAspect;
import com.dalmedex.icebox.icecore.aspects.IceAspectCloning;
import com.dalmedex.icebox.icecore.aspects.IceAspectInitialization;
import com.dalmedex.icebox.icecore.aspects.IceAspectSerialization;
import com.dalmedex.icebox.icecore.entity.IceEntity;

import java.util.List;

/**
 * 
 * This Aspect adds Dimension node utility to an Entity
 * 
 *									AUTOPOSITIONING
 * The aspect is responsible for auto positioning the nodes of its host entity
 * */
public interface DimensionNodeHostAspect extends IceAspect, IceAspectSerialization, IceAspectCloning, IceAspectInitialization  {

	/**
	 * Nodes this host offers; the debug panel treats a null return as no nodes.
	 */
	List<DimensionNode> getDimensionNodes();

	/**
	 * Lays out the host's nodes; the debug panel calls it before it reads them.
	 */
	void autoPlaceDimensionNodes();

	/**
	 * The entity that owns this aspect; the refresh step skips aspects that return null.
	 */
	IceEntity getHostEntity();

}

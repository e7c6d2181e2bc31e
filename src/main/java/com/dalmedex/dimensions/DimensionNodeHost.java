/*
 * Declares what an entity must provide to carry dimension nodes: the node list, bounds, rotation,
 * scene branch and conversion between local and world points. The legacy dimension builder
 * collects such hosts from the selection and reads their nodes.
 */
package com.dalmedex.dimensions;

import com.dalmedex.dimensions.nodes.DimensionNode;

import java.util.List;

import javax.vecmath.Point3f;

import net.dirtt.icelib.ext3d.IceBranchGroup;
import net.dirtt.icelib.main.BoundingCube;
import net.dirtt.icelib.main.EntityObject;

public interface DimensionNodeHost {

	/**
	 * Returning null makes the legacy dimension builder skip this host instead of failing.
	 */
	public List<DimensionNode> getDimensionNodes();

	public void setDimensionNodeContainer(List<DimensionNode> container);

	public void autoPlaceDimensionNodes();

	public BoundingCube getBoundingCube();

	public Point3f convertPointToWorldSpace(Point3f localCoordinate);

	public Point3f convertPointToLocal(Point3f worldPoint);

	public void setDirty();

	public void setModified(boolean modified);

	public float getRotationWorldSpace();

	public EntityObject getParentEntity();

	public IceBranchGroup getIceBranch();

}

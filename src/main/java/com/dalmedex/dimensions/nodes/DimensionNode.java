package com.dalmedex.dimensions.nodes;

import com.dalmedex.dimensions.DimensionNodeRule;
import com.dalmedex.dimensions.DimensionNodeUtilities;
import com.dalmedex.icebox.icecore.entity.IceEntity;

import java.awt.Color;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;

import net.dirtt.icelib.main.TransformableEntity;
import net.dirtt.utilities.MathUtilities;

/**
 * A point to be dimensioned, with a target, tag, rule and color, stored in the local space of its
 * owner. The owner is either an IceEntity or the deprecated TransformableEntity host.
 */
public class DimensionNode implements Comparable<DimensionNode>
{
    
     /** The location. */
     private Point3d location;
     
     /** The target. */
     private Point3d target;
     
     /** The dimension tag. */
     private String dimensionTag;
     
     private IceEntity iceEntity;
     
     /** The host from which the point was retrieved. */
     @Deprecated
     private TransformableEntity host;
     
     /** The rule. */
     private DimensionNodeRule rule;
     
     /** The color. */
     private Color color = Color.BLUE;
     
     /**
      * Instantiates a new dimension node.
      *
      * @param location the location
      * @param target the target
      * @param dimensionTag the dimension tag
      * @param rule the rule
      * @param color the color
      * @param host the host
      */
     public DimensionNode(Point3d location, Point3d target, String dimensionTag, DimensionNodeRule rule, Color color, TransformableEntity host)
     {
          this.location = location;
          this.target = target;
          this.dimensionTag = dimensionTag;
          this.rule = rule;
          this.color = color;
          this.host = host;
     }
     
     /**
      * Leaves the legacy host null, so world-space lookups use this entity when it is
      * transformable.
      */
     public DimensionNode(Point3d location, Point3d target, String dimensionTag, DimensionNodeRule rule, Color color, IceEntity ice)
     {
          this.location = location;
          this.target = target;
          this.dimensionTag = dimensionTag;
          this.rule = rule;
          this.color = color;
          this.iceEntity = ice;
     }

     /**
      * Gets the target in host local space.
      *
      * @return the target in host local space
      */
     public Point3d getTargetHostLocalSpace()
     {
          return target;
     }

     /**
      * Gets the location.
      *
      * @return the location
      */
     public Point3d getLocationHostLocalSpace()
     {
          return location;
     }
     
     /**
      * Gets the position of the node in world space
      * @return Point3f
      */
     public Point3f getLocationWorldSpace()
     {
          // Entities that are not transformable use the legacy path, which falls back to the local
          // coordinates when no host is set.
          if(iceEntity == null || !(iceEntity instanceof TransformableEntity) ) return getLocationWorldSpaceLegacy();
          // A float copy is converted, so the stored double-precision point is never changed here.
          return ((TransformableEntity)iceEntity).convertPointToWorldSpace(new Point3f(location));
     }
     
     /**
      * returns the legacy world space 
      * @return Point3f
      */
     private Point3f getLocationWorldSpaceLegacy()
     {
          // With no host, the local point is returned as the world point.
          if(host != null)
               return host.convertPointToWorldSpace(new Point3f(location));
          else
               return new Point3f(location);
     }
     
     /**
      * Get position of the targeted object in world space
      * @return Point3f
      */
     public Point3f getTargetWorldSpace()
     {
          // Uses the same fallback order as getLocationWorldSpace.
          if(iceEntity == null || !(iceEntity instanceof TransformableEntity)) return getTargetWorldSpaceLegacy(); 
          return ((TransformableEntity)iceEntity).convertPointToWorldSpace(new Point3f(target)); 
     }
     
     private Point3f getTargetWorldSpaceLegacy()
     {
          if(host != null)
               return host.convertPointToWorldSpace(new Point3f(target));
          else
               return new Point3f(target);
     }
     
     /**
      * Sets the location in local space.
      *
      * @param location the new location in local space
      */
     public void setLocationLocalSpace(Point3d location)
     {
          this.location = location;
     }
     
     /**
      * Sets the target in local space.
      *
      * @param target the new target in local space
      */
     public void setTargetLocalSpace(Point3d target)
     {
          this.target = target;
     }
     
     /**
      * Gets the dimension tag.
      *
      * @return the dimension tag
      */
     public String getDimensionTag()
     {
          return dimensionTag;
     }

     /**
      * Sets the dimension tag.
      *
      * @param dimensionTag the new dimension tag
      */
     public void setDimensionTag(String dimensionTag)
     {
          this.dimensionTag = dimensionTag;
     }

     /**
      * Gets the rule.
      *
      * @return the rule
      */
     public DimensionNodeRule getRule()
     {
          return rule;
     }

     /**
      * Sets the rule.
      *
      * @param rule the new rule
      */
     public void setRule(DimensionNodeRule rule)
     {
          this.rule = rule;
     }

     /**
      * Gets the color.
      *
      * @return the color
      */
     public Color getColor()
     {
          return color;
     }

     /**
      * Sets the color.
      *
      * @param color the new color
      */
     public void setColor(Color color)
     {
          this.color = color;
     }

     /**
      * Gets the host.
      *
      * @return the host
      */
     @Deprecated
     public TransformableEntity getLegacyHost()
     {
          return host;
     }
     
     public IceEntity getIceEntity(){
          return iceEntity;
     }
     
     /**
      * Moves the world location into UCS, drops its z to 0 and projects it at a right angle onto
      * the gesture line; the start and end points are expected in UCS xy.
      */
     public Point3f projectToGestureLine(Matrix4d ucsMatrix, Point3f gestureStart, Point3f gestureEnd)
     {
          Point3f nFlattened = DimensionNodeUtilities.transformPoint(getLocationWorldSpace(), ucsMatrix); //transforms the node into UCS
          Point3f nPerpPoint = MathUtilities.getPerpendicularPoint(new Point3f(nFlattened.x,nFlattened.y,0), gestureStart, gestureEnd); //perpendicular projection of the flattened node onto the gesture line
          return nPerpPoint;
     }
     
     /**
      * Orders by rule ID, then by tag; 0 when both match. Throws if the rule, its ID or the tag is
      * null.
      */
     public int compareTo(DimensionNode o)
     {
          int ruleCompare = getRule().ruleID().compareTo(o.getRule().ruleID());
          int tagCompare = getDimensionTag().compareTo(o.getDimensionTag());
          if(ruleCompare != 0) return ruleCompare;
          return tagCompare;
     }
}

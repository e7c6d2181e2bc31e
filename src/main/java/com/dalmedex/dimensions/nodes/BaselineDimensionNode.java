/*
 * Adds a baseline flag to a dimension node and uses it to refine ordering: among nodes with equal
 * rule ID and tag, a baseline node sorts before a non-baseline one.
 */
package com.dalmedex.dimensions.nodes;

import com.dalmedex.dimensions.DimensionNodeRule;

import java.awt.Color;

import javax.vecmath.Point3d;

import net.dirtt.icelib.main.TransformableEntity;

public class BaselineDimensionNode extends DimensionNode
{
     
     /**
      * Set only by the constructor.
      */
     private boolean isBaseline = false;

     public BaselineDimensionNode(Point3d location, Point3d target, String dimensionTag, DimensionNodeRule rule,
               Color color, TransformableEntity host, boolean isBaseline)
     {
          super(location, target, dimensionTag, rule, color, host);
          this.isBaseline = isBaseline;
     }
     
     public boolean isBaseline(){
          return isBaseline;
     }
     
     /**
      * When rule and tag match and exactly one of the two nodes is a baseline, the baseline node
      * comes first.
      */
     @Override
     public int compareTo(DimensionNode o)
     {
          int superCompare = super.compareTo(o);
          // The flag breaks ties only when the parent comparison gives 0 and the other node is
          // also a baseline node; against a plain node the parent result stands. For example, with
          // the same rule and tag, this node baseline and the other not gives -1.
          if(superCompare == 0 && o instanceof BaselineDimensionNode)
          {
               BaselineDimensionNode otherBase = (BaselineDimensionNode)o;
               if(otherBase.isBaseline() && isBaseline()) return 0;
               if(!otherBase.isBaseline() && isBaseline()) return -1;
               if(otherBase.isBaseline() && !isBaseline()) return 1;
          }
          return superCompare;
     }
     
}

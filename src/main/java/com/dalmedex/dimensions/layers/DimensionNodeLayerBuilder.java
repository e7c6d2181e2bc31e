package com.dalmedex.dimensions.layers;

import com.dalmedex.dimensions.DimensionRuleSpan;

/**
 * Turns a dimension rule span into the layer settings for its node: name, color, lock state and
 * visibility.
 */
public interface DimensionNodeLayerBuilder
{
	 /**
      * The method responsible for pulling out what layer a node should be in
      * @param span the dimension rule span
      * @return the layer name
      */
     String getLayerForNode(DimensionRuleSpan span);
     
     /**
      * Used to decide the color to be used for the layer
      * @param span the dimension rule span
      * @return the layer color
      */
     int getColorForLayer(DimensionRuleSpan span);
     
     /**
      * Used to decide whether the layer should be locked
      * @param span the dimension rule span
      * @return true if the layer should be locked
      */
     boolean shouldLock(DimensionRuleSpan span);
     
     /**
      * Used to be determine if the layer should be on or off
      * @param span the dimension rule span
      * @return true if the layer should be visible
      */
     boolean shouldBeVisible(DimensionRuleSpan span);
}

/*
 * Contract for ordering a list of dimension spans, with the projected node list also passed to
 * implementations.
 */
package com.dalmedex.dimensions.sorting;

import com.dalmedex.dimensions.DimensionRuleSpan;
import com.dalmedex.dimensions.ProjectedDimensionNode;

import java.util.List;

public interface DimensionSpanSorter {
    public void sortDimensions(List<DimensionRuleSpan> allSpans, List<ProjectedDimensionNode> finalNodes);
}

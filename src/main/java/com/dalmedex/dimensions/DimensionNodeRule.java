package com.dalmedex.dimensions;

import java.util.List;

/**
 * A rule creates the dimensions for the nodes that refer to it. Each node has a handle to a particular rule.
 */
public interface DimensionNodeRule {

	/**
	 * @return The id for this rule. This is used for grouping of dimensions while they are being calculated. It should always be filled.
	 */
	public String ruleID();

	/**
	 * Creates the dimensions of this rule.
	 *
	 * @param possibleNodeList
	 *     The list of projected nodes to operate on. It may contain nodes of other rules.
	 * @return A list of spans, or null.
	 */
	public List<DimensionRuleSpan> calculateAndCreateDimensions( List<ProjectedDimensionNode> possibleNodeList );

}

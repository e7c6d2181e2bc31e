/*
 * Builds one span per tag, reaching from the first node of that tag's group to its last, so it
 * covers the overall extent rather than the pieces in between.
 */
package com.dalmedex.dimensions.rules;

import com.dalmedex.dimensions.DimensionNodeRule;
import com.dalmedex.dimensions.DimensionNodeUtilities;
import com.dalmedex.dimensions.DimensionRuleSpan;
import com.dalmedex.dimensions.ProjectedDimensionNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OverallDimensionRule implements DimensionNodeRule{
    public OverallDimensionRule(){
    }


    @Override
    public List<DimensionRuleSpan> calculateAndCreateDimensions(List<ProjectedDimensionNode> finalNodes) {
        List<DimensionRuleSpan> dims = new ArrayList<>();
        HashMap<String, List<ProjectedDimensionNode>> nodesSortedByTag = DimensionNodeUtilities.sortNodesByTagForRule(finalNodes, this);
        for(String tag: nodesSortedByTag.keySet()){
            List<ProjectedDimensionNode> nodesByTag = nodesSortedByTag.get(tag);
            // Groups with fewer than two nodes are skipped, because a single node would span to
            // itself; for [A, B, C] only A to C is made and B is ignored.
            if(nodesByTag.size() >= 2){
                ProjectedDimensionNode n1 = nodesByTag.get(0);
                ProjectedDimensionNode n2 = nodesByTag.get(nodesByTag.size() - 1);
                dims.add(new DimensionRuleSpan(n1.getDimNode().getDimensionTag(), n1, n2));
            }
        }
        return dims;
    }

    public String ruleID(){
        return "Overall";
    }

}

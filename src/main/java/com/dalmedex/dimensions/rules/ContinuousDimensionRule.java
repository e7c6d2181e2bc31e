/*
 * Builds chained dimension spans: within each tag group selected for this rule, every neighbouring
 * pair in list order becomes one span, so n nodes give n-1 spans and a group of one gives none.
 */
package com.dalmedex.dimensions.rules;

import com.dalmedex.dimensions.DimensionNodeRule;
import com.dalmedex.dimensions.DimensionNodeUtilities;
import com.dalmedex.dimensions.DimensionRuleSpan;
import com.dalmedex.dimensions.ProjectedDimensionNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContinuousDimensionRule implements DimensionNodeRule{
    public ContinuousDimensionRule(){
    }


    @Override
    public List<DimensionRuleSpan> calculateAndCreateDimensions(List<ProjectedDimensionNode> finalNodes) {
        List<DimensionRuleSpan> dims = new ArrayList<>();
        HashMap<String, List<ProjectedDimensionNode>> nodesSortedByTag = DimensionNodeUtilities.sortNodesByTagForRule(finalNodes, this);
        for(String tag: nodesSortedByTag.keySet()){
            List<ProjectedDimensionNode> nodesByTag = nodesSortedByTag.get(tag);
            // Stopping at size()-1 keeps i+1 in range; for nodes [A, B, C] the spans are A-B and
            // B-C.
            for(int i = 0; i < nodesByTag.size()-1; i++){
                ProjectedDimensionNode n1 = nodesByTag.get(i);
                ProjectedDimensionNode n2 = nodesByTag.get(i+1);
                dims.add(new DimensionRuleSpan(tag, n1, n2));
            }
        }
        return dims;
    }

    public String ruleID(){
        return "Continuous";
    }

}

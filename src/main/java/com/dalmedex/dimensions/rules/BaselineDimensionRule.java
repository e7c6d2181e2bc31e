/*
 * Turns projected nodes into baseline dimension spans. Nodes are grouped by tag for this rule, and
 * the first node in each group whose baseline flag is set becomes the reference. Every other
 * BaselineDimensionNode in that group without the flag then gets a span from the reference to it.
 * Groups with no flagged node yield no spans, and tags are visited in HashMap key order, so the
 * order of spans across tags is not fixed.
 */
package com.dalmedex.dimensions.rules;

import com.dalmedex.dimensions.DimensionNodeRule;
import com.dalmedex.dimensions.DimensionNodeUtilities;
import com.dalmedex.dimensions.DimensionRuleSpan;
import com.dalmedex.dimensions.ProjectedDimensionNode;
import com.dalmedex.dimensions.nodes.BaselineDimensionNode;
import com.dalmedex.dimensions.nodes.DimensionNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaselineDimensionRule implements DimensionNodeRule{
    public BaselineDimensionRule(){
    }

    public List<DimensionRuleSpan> calculateAndCreateDimensions(List<ProjectedDimensionNode> finalNodes) {
        List<DimensionRuleSpan> dims = new ArrayList<>();
        HashMap<String, List<ProjectedDimensionNode>> nodesSortedByTag = DimensionNodeUtilities.sortNodesByTagForRule(finalNodes, this);
        for(String tag: nodesSortedByTag.keySet()){
            List<ProjectedDimensionNode> nodesByTag = nodesSortedByTag.get(tag);
            ProjectedDimensionNode referenceNode = findReferenceNode(tag, nodesByTag);
            // A tag with no baseline node is skipped entirely. For a group [R baseline, A, C
            // baseline, D] the spans are R to A and R to D, and C is left out because it is itself
            // a baseline.
            if(referenceNode != null){
                for(ProjectedDimensionNode projectedNode : nodesByTag){
                    DimensionNode node = projectedNode.getDimNode();
                    if(node instanceof BaselineDimensionNode){
                        if(!((BaselineDimensionNode) node).isBaseline()){
                            DimensionRuleSpan span = new DimensionRuleSpan(projectedNode.getDimNode().getDimensionTag(), referenceNode, projectedNode);
                            dims.add(span);
                        }
                    }
                }
            }
        }

        return dims;
    }

    //The idea of this reference node is that we are taking the 0th one
    private ProjectedDimensionNode findReferenceNode(String tag, List<ProjectedDimensionNode> nodesByTag) {
        List<ProjectedDimensionNode> referenceNodes = new ArrayList<>();
        for(ProjectedDimensionNode projectedNode : nodesByTag){
            DimensionNode node = projectedNode.getDimNode();
            if(node instanceof BaselineDimensionNode){
                if(((BaselineDimensionNode) node).isBaseline()){
                    referenceNodes.add(projectedNode);
                }
            }
        }

        if(referenceNodes.size()> 0){
            return referenceNodes.get(0);
        }

        return null;
    }


    /**
     * The sorter compares this exact string with the rule on a span's start node and gives those
     * spans tiers of their own.
     */
    public String ruleID(){
        return "Baseline";
    }







}

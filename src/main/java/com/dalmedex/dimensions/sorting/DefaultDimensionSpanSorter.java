/*
 * Assigns a stacking tier number to each dimension span. Spans whose start node's rule has the ID
 * "Baseline" are set aside. The rest are wrapped in gap buckets, sorted, grouped into tiers of
 * consecutive equal bucket IDs, and ordered largest tier first. Adjacent tiers are then swapped
 * where that lowers the number of span ends lying inside the other tier's spans. Tiers are
 * numbered in that final order, and baseline spans take the following numbers, one each.
 */
package com.dalmedex.dimensions.sorting;

import com.dalmedex.dimensions.DimensionRuleSpan;
import com.dalmedex.dimensions.DimensionSpanGapBucket;
import com.dalmedex.dimensions.ProjectedDimensionNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.vecmath.Point3f;

import net.dirtt.utilities.MathUtilities;

public class DefaultDimensionSpanSorter implements DimensionSpanSorter{
    public DefaultDimensionSpanSorter(){
    }


    /**
     * Works in place: each span passed in gets its tier set, while the list itself keeps its
     * order.
     */
    public void sortDimensions(List<DimensionRuleSpan> allSpans, List<ProjectedDimensionNode> nodeList) {
        sortSpan(allSpans);
    }

    public void sortSpan(List<DimensionRuleSpan> allSpans) {
        List<DimensionSpanGapBucket> normalBuckets = new ArrayList<>();
        List<DimensionSpanGapBucket> baselineBuckets = new ArrayList<>();
        for(DimensionRuleSpan span : allSpans){
            if(span.getStart().getDimNode().getRule().ruleID().equals("Baseline")){
                baselineBuckets.add(new DimensionSpanGapBucket(span));
            }else{
                normalBuckets.add(new DimensionSpanGapBucket(span));
            }
        }

        Collections.sort(normalBuckets);
        Collections.sort(baselineBuckets);


        //We want to create tier buckets for the first set
        List<TierBucket> tierBuckets = createTierBuckets(normalBuckets);
        // TierBucket sorts by descending span count, so the tier with the most spans comes first
        // unless a swap below moves it.
        Collections.sort(tierBuckets);

        reduceCrossingLines(tierBuckets);


        // For tiers of 3, 2 and 1 spans plus two baseline spans, the normal spans get tiers 0, 1
        // and 2 and the baselines get 3 and 4, so baselines always follow every normal tier.
        int tier = 0;
        for(TierBucket t : tierBuckets){
            for(DimensionRuleSpan span : t.getSpans()){
                span.setTier(tier);
            }
            tier++;
        }

        for(DimensionSpanGapBucket baselineBucket : baselineBuckets){
            baselineBucket.getSpan().setTier(tier);
            tier++;
        }
    }

    /**
     * Makes a single bubble-sort-like pass: a tier moved down by a swap is compared again with the
     * next one, so it can sink several places, but an earlier pair is never revisited.
     */
    public void reduceCrossingLines(List<TierBucket> tiers){
        for(int firstTier = 0, secondTier = 1; secondTier < tiers.size(); firstTier++,secondTier++){

            TierBucket firstTierBucket = tiers.get(firstTier);
            TierBucket secondTierBucket = tiers.get(secondTier);

            // The first count is of second-tier span ends lying inside first-tier spans; the
            // second swaps the roles, and a tie leaves the order unchanged.
            int crossingLines1 = countCrossingExtensionLines(firstTierBucket, secondTierBucket);
            int crossingLines2 = countCrossingExtensionLines(secondTierBucket, firstTierBucket);

            //Swap the two tiers when the reversed order has fewer crossing extension lines
            if(crossingLines1 > crossingLines2){
                TierBucket removed = tiers.remove(secondTier);
                tiers.add(firstTier, removed);
            }

        }
    }

    /**
     * Appends the spans of the two tiers at the given indexes to the output lists; a null tier
     * entry adds nothing.
     */
    public void collectSpansForTiers(List<TierBucket> tiers, int firstTier, int secondTier, List<DimensionRuleSpan> firstTierSpans, List<DimensionRuleSpan> secondTierSpans){
        TierBucket t1 = tiers.get(firstTier);
        TierBucket t2 = tiers.get(secondTier);

        if(t1 != null){
            for(DimensionRuleSpan span : t1.getSpans()){
                firstTierSpans.add(span);
            }
        }

        if(t2 != null){
            for(DimensionRuleSpan span : t2.getSpans()){
                secondTierSpans.add(span);
            }
        }
    }

    //Groups consecutive buckets with the same ID into one tier; expects the buckets already sorted
    public List<TierBucket> createTierBuckets(List<DimensionSpanGapBucket> buckets){
        List<TierBucket> tierBuckets = new ArrayList<>();
        // Empty input gives an empty list. Only adjacent runs are joined, so IDs a, a, b, a make
        // three tiers of 2, 1 and 1 spans.
        if(buckets.size()> 0){
            String currentID = buckets.get(0).getID();
            TierBucket currentBucket = new TierBucket();
            tierBuckets.add(currentBucket);
            for(DimensionSpanGapBucket bucket : buckets){
                if(bucket.getID().equals(currentID)){
                    currentBucket.addSpan(bucket.getSpan());
                }else{
                    currentID = bucket.getID();
                    currentBucket = new TierBucket();
                    currentBucket.addSpan(bucket.getSpan());
                    tierBuckets.add(currentBucket);
                }
            }
        }
        return tierBuckets;
    }





    /**
     * Points are flattened to z=0, so the test runs in the x-y plane. An upper span end counts
     * when it lies on a lower span (0.001 tolerance) but not at either end of it, so spans that
     * only touch end to end add nothing, and each pair of spans adds 0, 1 or 2.
     */
    private int countCrossingExtensionLines(TierBucket firstTier, TierBucket secondTier) {
        int linesCrossing = 0;
        for(DimensionRuleSpan upperSpan : secondTier.getSpans()){
            ProjectedDimensionNode upperStart = upperSpan.getStart();
            ProjectedDimensionNode upperEnd = upperSpan.getEnd();

            Point3f upperStart3f = new Point3f(upperStart.x(), upperStart.y(), 0);
            Point3f upperEnd3f = new Point3f(upperEnd.x(), upperEnd.y(), 0);

            for(DimensionRuleSpan lowerSpan : firstTier.getSpans()){
                ProjectedDimensionNode lowerStart = lowerSpan.getStart();
                ProjectedDimensionNode lowerEnd = lowerSpan.getEnd();

                Point3f lowerStart3f = new Point3f(lowerStart.x(), lowerStart.y(), 0);
                Point3f lowerEnd3f = new Point3f(lowerEnd.x(), lowerEnd.y(), 0);

                //We are checking if the lower lines are crossing the upper start point
                if(MathUtilities.isPointOnLine(lowerStart3f, lowerEnd3f, upperStart3f, true, 0.001F) && !MathUtilities.isSamePoint(lowerStart3f, upperStart3f, 0.001F) && !MathUtilities.isSamePoint(lowerEnd3f, upperStart3f, 0.001F)){
                    linesCrossing++;
                }

                //We are checking if the lower lines are crossing the upper end point
                if(MathUtilities.isPointOnLine(lowerStart3f, lowerEnd3f, upperEnd3f, true, 0.001F) && !MathUtilities.isSamePoint(lowerStart3f, upperEnd3f, 0.001F) && !MathUtilities.isSamePoint(lowerEnd3f, upperEnd3f, 0.001F)){
                    linesCrossing++;
                }
            }
        }
        return linesCrossing;
    }


}

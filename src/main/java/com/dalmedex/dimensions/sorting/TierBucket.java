/*
 * Holds the spans that share one tier and orders tiers by span count, largest first.
 */
package com.dalmedex.dimensions.sorting;

import com.dalmedex.dimensions.DimensionRuleSpan;

import java.util.ArrayList;
import java.util.List;

public class TierBucket implements Comparable<TierBucket>{
    private List<DimensionRuleSpan> spans;
    public TierBucket(){
        spans = new ArrayList<>();
    }

    @Override
    public int compareTo(TierBucket o) {
        Integer mySize = this.spans.size();
        Integer hisSize = o.spans.size();
        // The operands are reversed to sort in descending order: sizes 1, 3, 2 sort to 3, 2, 1.
        return hisSize.compareTo(mySize);
    }

    public void addSpan(DimensionRuleSpan span){
        this.spans.add(span);
    }

    /**
     * Returns the internal list itself, so changes made through it show up in this tier.
     */
    public List<DimensionRuleSpan> getSpans(){
        return this.spans;
    }
}

package com.dalmedex.dimensions;

/**
 * Orders spans first by tag plus rule ID, then by the projected length of the span, so spans of
 * the same tag and rule end up adjacent from shortest to longest.
 */
public class DimensionSpanGapBucket implements Comparable<DimensionSpanGapBucket> {

	private DimensionRuleSpan span;
	
	private  String id = null;
	
	public DimensionSpanGapBucket(DimensionRuleSpan span) {
		this.span = span;
		String thisTag = span.getStart().getDimNode().getDimensionTag();
		String thisRule = span.getStart().getDimNode().getRule().ruleID();
		// Tag and rule ID are joined by a NUL character, so different pairs give different IDs,
		// e.g. "ab"+"c" and "a"+"bc", and IDs order by tag, then by rule ID.
		id = thisTag + '\0' + thisRule;
	}
	
	
	public int compareTo(DimensionSpanGapBucket o) {
		// if the ids match, sort by length
		if(id.compareTo(o.id) == 0) {
			float distance1 = span.getStart().getProjectedPoint().distance(span.getEnd().getProjectedPoint());
			float distance2 = o.span.getStart().getProjectedPoint().distance(o.span.getEnd().getProjectedPoint());
			return Float.compare(distance1, distance2);
		}
		return id.compareTo(o.id);
	}
	
	public DimensionRuleSpan getSpan() {
		return span;
	}

	public void setSpan(DimensionRuleSpan span) {
		this.span = span;
	}

	public String getID() {
		return id;
	}
}

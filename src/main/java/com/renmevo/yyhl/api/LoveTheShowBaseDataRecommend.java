package com.renmevo.yyhl.api;

/**
 * Recommended-list entry that adds an integer count, starting at zero, to the base fields.
 */
public class LoveTheShowBaseDataRecommend extends LoveTheShowBaseData {
	public int count = 0;
}

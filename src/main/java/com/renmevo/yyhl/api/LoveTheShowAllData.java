/*
 * Holds the two paged lists of show entries, newest in a Vector and recommended in an ArrayList,
 * each with its own page index and total count.
 */
package com.renmevo.yyhl.api;

import java.util.ArrayList;
import java.util.Vector;

public class LoveTheShowAllData {
	public int newwestPageAllCount = 0;
	public int recommendPageAllCount = 0;
	public int newwestPageIndex = 0;
	public int recommendPageIndex = 0;
	public Vector<LoveTheShowBaseDataNewest> vNewestDatas = new Vector<LoveTheShowBaseDataNewest>(0);
	public ArrayList<LoveTheShowBaseDataRecommend> listRecommendDatas = new ArrayList<LoveTheShowBaseDataRecommend>(0);
}

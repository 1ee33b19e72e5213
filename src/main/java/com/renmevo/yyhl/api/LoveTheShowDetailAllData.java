/*
 * Bundles one entry's detail with a paged list of wish profile data, its page, page total and
 * count, a description text and the id held in nextLurId.
 */
package com.renmevo.yyhl.api;

import java.util.ArrayList;

public class LoveTheShowDetailAllData {
	public String loveWishTextDesc = null;
	public LoveTheShowDataDetail loveTheShowDataDetail = null;
	public ArrayList<WishLoveProfileData> listWishLoveProfileData = new ArrayList<WishLoveProfileData>(0);
	public int nextLurId;
	public int loveWishPage;
	public int loveWishPageTotal;
	public int loveWishCount;
}

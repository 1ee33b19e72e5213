/*
 * Carries the inner notification element of a notification message: text, URL, fixed flag and
 * position, all as strings.
 */
package com.renmevo.yyhl.api;

import java.io.Serializable;

public class BGSNotifyNotificationSub implements Serializable{

	/*
	<notification>
                 <txt>您的缘分在这里开始萌芽 - 我在这里交到了一个最可爱的小女生</txt>
                 <url></url>
                 <fixed>no</fixed>
                 <pos>0</pos>
	</notification>
	*/
	
	public String txt = null;
	public String url = null;
	public String fixed = null;
	/**
	 * pos starts at "0", as in the sample, while the other fields start null.
	 */
	public String pos = "0";
}

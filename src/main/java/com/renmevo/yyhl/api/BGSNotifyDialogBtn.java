/*
 * Holds one dialog button parsed from XML of the shape shown below, namely its type, label, URL
 * and action. The string constants give the known action and button-type values.
 */
package com.renmevo.yyhl.api;

import java.io.Serializable;

public class BGSNotifyDialogBtn implements Serializable {

	/*
	<leftButton>
	        <type>leftButton</type>
	        <note>确定</note>
	        <url></url>
	        <action>login</action>
	</leftButton>
	*/
	
	public static final String ACTION_COLSE_DIALOG = "closeDialog";
	
	public static final String ACTION_LOGIN = "login";
	
	
	public static final String ACTION_SHOW_PAGE = "showPage";

	/**
	 * Matches the value of the type element in the leftButton sample.
	 */
	public static final String BUTTON_TYPE_LEFT = "leftButton";
	
	public static final String BUTTON_TYPE_RIGHT = "rightButton";
	
	public String btnType = null;
	public String note = null;
	public String url = null;
	public String action = null;
}

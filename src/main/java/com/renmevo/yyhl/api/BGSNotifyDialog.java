package com.renmevo.yyhl.api;

/**
 * Dialog push message with fields that follow the XML sample. The dialog part starts as an empty
 * object, not null.
 */
public class BGSNotifyDialog extends NofityBase {

	/*
	<dialogMsg>
	        <type>dialog</type>
	        <time>2012-02-13 09:46:12</time>
	        <id>1234</id>
	        <dialog>
	                <txt>该信息已经发送</txt>
	                <leftButton>
	                        <type>leftButton</type>
	                        <note>确定</note>
	                        <url></url>
	                        <action>login</action>
	                </leftButton>
	                <rightButton></rightButton>
	        </dialog>
	</dialogMsg>
	*/
	
	public String type = null;
	public String time = null;
	public String id = null;
	
	public BGSNotifyDialogSub dialog = new BGSNotifyDialogSub();
}

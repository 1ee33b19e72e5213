package com.renmevo.yyhl.api;

import java.io.Serializable;

/**
 * Dialog body: text plus two buttons. Both buttons start as empty objects rather than null.
 */
public class BGSNotifyDialogSub implements Serializable{

	/*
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
	*/
	
	public String txt;
	public BGSNotifyDialogBtn leftBtn = new BGSNotifyDialogBtn();
	public BGSNotifyDialogBtn rightBtn = new BGSNotifyDialogBtn();
}

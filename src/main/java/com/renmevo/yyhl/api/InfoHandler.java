/*
 * Callback with one method for interactive session info and one for message info.
 */
package com.renmevo.yyhl.api;

public interface InfoHandler {

	//会话信息
	public void handlerInteractiveInfo(InteractiveInfo info);
	
	//短信信息
	public void handlerMessageInfo(MessageInfo messageInfo);
}

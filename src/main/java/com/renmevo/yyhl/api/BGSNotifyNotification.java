package com.renmevo.yyhl.api;

/**
 * Notification push message that follows the XML sample. The notification part starts as an empty
 * object.
 */
public class BGSNotifyNotification extends NofityBase{

	/*
	<notificationMsg>
	         <type>notification</type>
	         <title>欢迎登陆</title>
	         <id>notichemapic</id>
	         <notification>
	             <txt>您的缘分在这里开始萌芽 - 我在这里交到了一个最可爱的小女生</txt>
	             <url></url>
	             <fixed>no</fixed>
	             <pos>0</pos>
	         </notification>
	</notificationMsg>
	*/
	
	public String type = null;
	public String title = null;
	public String id = null;
	public BGSNotifyNotificationSub notification = new BGSNotifyNotificationSub();
}

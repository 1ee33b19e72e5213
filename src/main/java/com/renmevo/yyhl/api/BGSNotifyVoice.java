package com.renmevo.yyhl.api;

/**
 * A notification with the same fields, plus downLoadArray, which stays null until assigned.
 */
public class BGSNotifyVoice extends BGSNotifyNotification{

	/*
	<notificationMsg>
	    <type>notification</type>
	    <title>有人听你的语音啦</title>
	    <id>notivoice</id>
	    <notification>
	        <txt>某用户听了你的口令！</txt>
	        <url></url>
	        <fixed>no</fixed>
	        <pos>0</pos>
	    </notification>
	</notificationMsg>
	*/
	

	public VoiceRecordDownLoad[] downLoadArray = null;
}

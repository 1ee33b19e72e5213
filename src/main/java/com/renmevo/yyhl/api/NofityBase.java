/*
 * Serializable holder of constants only, with integer notification ids and string type codes "0"
 * to "3".
 */
package com.renmevo.yyhl.api;

import java.io.Serializable;

public class NofityBase implements Serializable{



	
	public static final int BGS_NOTIFY_NOTIFICATION_GUEST_ID = 1;
	public static final int BGS_NOTIFY_NOTIFICATION_MESSAGE_ID = 2;
	public static final int BGS_NOTIFY_NOTIFICATION_VOICE_MESSAGE_ID = 3;
	
	
	/**
	 * Type codes are strings, so match them with equals; "0" is the dialog type, and "1" to "3"
	 * are the notification types whose names match the ids 1 to 3 above.
	 */
	public static final String BG_NOTIFY_TYPE_DIALOG = "0";
	public static final String BG_NOTIFY_TYPE_NOTIFICATION_GUEST = "1";
	public static final String BG_NOTIFY_TYPE_NOTIFICATION_MESSAGE = "2";
	public static final String BG_NOTIFY_TYPE_NOTIFICATION_VOICE = "3";
	
	
	
	public static final String BGS_NOTIFY_INTENT_OBJECT_FLSG = "startBGSActivity";
	
	/**
	 * This id has the same value, 3, as BGS_NOTIFY_NOTIFICATION_VOICE_MESSAGE_ID, so the two ids
	 * cannot be told apart by number alone.
	 */
	public static final int APP_RUN_NOTIFY_NOTIFICATION_INTERACTIVE_ID = 3;
	public static final int APP_RUN_NOTIFY_NOTIFICATION_MESSAGE_ID = 4;

}

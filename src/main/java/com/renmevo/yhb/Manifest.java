/*
 * Holds custom permission names as string constants for other code to reference.
 */
package com.renmevo.yhb;

public final class Manifest
{
	public final static class permission
	  {
		/**
		 * These are compile-time constants, so callers copy the values in when compiled.
		 */
		public final static String DEVICE_STATE ="com.ut.permission.DEVICE_STATE";
		public final static String JPUSH_MESSAGE ="com.renmevo.yyhl.permission.JPUSH_MESSAGE";
	}
}

/*
 * A Handler marked Serializable and adding no members of its own.
 */
package com.renmevo.yyhl.api;

import android.os.Handler;

import java.io.Serializable;

public class HandlerSendToTab extends Handler implements Serializable {


}

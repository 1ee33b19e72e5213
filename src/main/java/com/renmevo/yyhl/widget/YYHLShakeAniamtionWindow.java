/*
 * A dialog that tracks one shake session: callers attach a ShakeListener and a
 * ShakeActionInterface. Cancelling the dialog first records that the user cancelled, then stops
 * the listener, then notifies the callback, and only then closes the dialog.
 */
package com.renmevo.yyhl.widget;

import android.app.Dialog;
import android.content.Context;

import com.renmevo.yyhl.api.ShakeListener;

/**
 * 摇一摇动画窗口（内容视图由调用者设置）。
 * 用户取消（返回键）时记下取消标志、停止摇一摇监听并通知 ShakeActionInterface。
 */
public class YYHLShakeAniamtionWindow extends Dialog {

	private ShakeListener shakeListener;
	private ShakeActionInterface shakeAction;
	/**
	 * Set by cancel() or by the setter and never reset automatically, so a reused window keeps
	 * reporting true until the caller clears it.
	 */
	private boolean isUserCancelShake = false;

	public YYHLShakeAniamtionWindow(Context context, int theme) {
		super(context, theme);
	}

	public void setShakeListener(ShakeListener shakeListener) {
		this.shakeListener = shakeListener;
	}

	public void setShakeAction(ShakeActionInterface shakeAction) {
		this.shakeAction = shakeAction;
	}

	public boolean getIsUserCancelShake() {
		return isUserCancelShake;
	}

	public void setIsUserCancelShake(boolean isUserCancelShake) {
		this.isUserCancelShake = isUserCancelShake;
	}

	/** 监听器是否已检测到摇晃（正在执行摇一摇） */
	public boolean getIsShaked() {
		return shakeListener != null && shakeListener.isShaked();
	}

	@Override
	public void cancel() {
		// The flag is set first, so code that reacts to the stop or to the callback can already
		// see the cancelled state.
		isUserCancelShake = true;
		if (shakeListener != null) {
			shakeListener.stop();
		}
		if (shakeAction != null) {
			shakeAction.cancelShakeAction();
		}
		// super.cancel() runs last, so the listener is stopped and the callback has run before the
		// dialog is dismissed.
		super.cancel();
	}
}

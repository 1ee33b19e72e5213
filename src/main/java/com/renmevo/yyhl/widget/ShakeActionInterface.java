/*
 * Contract the shake dialog calls once, from its cancel(), when the user dismisses it.
 */
package com.renmevo.yyhl.widget;

/**
 * 摇一摇窗口被用户取消（返回键等）时的回调
 */
public interface ShakeActionInterface {
	void cancelShakeAction();
}

package com.renmevo.yyhl.api;

/**
 * PUSH通知下载完成监听器
 *
 */
public interface VoiceRecordDownLoadNotifyListener{
	/**
	 * 语音下载成功添加到PUSH通知中
	 */
	public void downLoadSuccessed(BGSNotifyNotification notify);
}

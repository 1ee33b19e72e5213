package com.renmevo.yyhl.api;

/**
 * 语音下载完成监听器
 *
 */
public interface VoiceRecordDownLoadCommonListener{
	/**
	 * 语音下载成功事件处理器
	 */
	public void downLoadSuccessedWathcer(String fileId);
	/**
	 * 语音下载失败事件处理器
	 */
	public void downLoadFaieldWathcer(String fileId);
}

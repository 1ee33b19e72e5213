package com.renmevo.yyhl.api;

/**
 * 语音下载完成后回调接口
 *
 */
public interface VoiceRecordDownLoadHandler{
	/**
	 * 处理下载完成操作
	 * @param downLoad
	 */
	public void downLoadDoneHandler(VoiceRecordDownLoad downLoad);
}

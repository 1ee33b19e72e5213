/*
 * Callback contract through which VoiceRecordOperator reports errors, auto-completion at the time
 * limit, and finished clips for upload.
 */
package com.renmevo.yyhl.api;

/**
 * 录音文件操作代理。
 */
public interface VoiceRecordOperatorListener {
    public void updateVoiceAmplitude(int aCruAmplitude);
    
    public void autoCompleteVoiceRecord();
    
    public void activeUpload(String aLocalPath, String aFileName, String aVoiceRecordTotalTime);
    
    public void notifyMsg(String msg);
}

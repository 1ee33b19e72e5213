/*
 * Records one microphone clip as AMR into a path fixed at construction and hands the kept file to
 * a VoiceRecordOperatorListener for upload. startVoiceRecord builds a fresh MediaRecorder, starts
 * it, starts a 50 ms polling loop on the supplied Handler that posts volume and countdown values,
 * and schedules a one-shot Timer task whose constructor stamps the start time. A recording ends
 * through stopVocieRecord or the recorder's 30-second limit callback; both set voiceTotalTime, run
 * voiceRecordedSet to delete clips under one second, then call activeUpload for the rest. The mr
 * field and isRecording flag are shared by the caller, the Handler loop, the Timer thread and the
 * recorder callbacks.
 */
package com.renmevo.yyhl.api;

import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * RECORD_SECONDS_MIN_UPLOAD is in seconds, while RECORD_MILLIS_SECONDS_MAX_LIMIT and
 * RECORD_SECONDS_NOTICE_USER hold milliseconds (30000 and 5000) and are divided by 1000 wherever
 * they meet elapsed seconds.
 */
public class VoiceRecordOperator {
    private MediaRecorder mr = null;
    /**
     * 最小录音时间，小于此时间不上传到服务器。
     */
    private final int RECORD_SECONDS_MIN_UPLOAD = 1;
    /**
     * 单次录音时间的上限制。
     */
    private final int RECORD_MILLIS_SECONDS_MAX_LIMIT = 30 * 1000;
    /**
     * 报警剩余时间。
     */
    private final int RECORD_SECONDS_NOTICE_USER = 5 * 1000; 
    /**
     * 录音文件路径。
     */
    private StringBuffer filePath = new StringBuffer("");
    /**
     * 语音时间的时长。
     */
    private int voiceTotalTime = 0;
    /**
     * 开始录音的时间(单位：毫秒)。
     */
    private long msStartRecord = 0;
    /**
     * JDK提供的计时器(Timer)，并且是异步的。
     */
    private Timer timer = new Timer();
    /**
     * 录音过程中的，后台计时器tick事件，线程类。
     */
    private VoiceRecordTimeTick voiceRecordTimeTick = null;
    /**
     * 是否正在录音。
     */
    private boolean isRecording = false;
    /**
     * 录音操作通知监听器。
     */
    private VoiceRecordOperatorListener voiceRecordNotifyListener = null;
    /**
     * 录音文件的文件名。
     */
    private String voiceRecordFileName = null;
    /**
     * 音量管理器。
     */
    private AudioManager audioManager = null;
    /**
     * 线程处理器。
     */
    private Handler handler = null;
    /**
     * 录音采样率。
     */
    private static int SAMPLE_RATE_IN_HZ = 8000;
    private int bs = 0;
    
    /**
     * 构造函数。
     * @param aFileName 录音文件的名称。
     * @param aOperatorHandler 进行录音操作的操作Handler。
     */
    public VoiceRecordOperator(String aFileName, Handler aOperatorHandler){
        // The path is built once, so every start on this instance records to the same file; for
        // folder F, name N and suffix S it is F, the separator, N, then S.
        setHandler(aOperatorHandler);
        voiceRecordFileName = aFileName;
        filePath.append(VoiceRecordFileOperator.getInstance().getFolderDirPath())
            .append(File.separator)
            .append(voiceRecordFileName)
            .append(VoiceRecordFileOperator.getInstance().getVoiceFileSuffix());
    }
    
 
    /**
     * 初始化MedioRecorder`相关操作对象。
     */
    private void initMediaRecorder(){
        // Any earlier recorder is reset and dropped, so a fresh MediaRecorder is configured on
        // each start, in the source, format, encoder order MediaRecorder requires; exceptions here
        // are only logged, and a null mr then fails inside startVoiceRecord's own catch.
        try{
            if(mr != null){
                mr.reset();
                mr = null;
            }
            if (mr == null){
            	mr = new MediaRecorder();
            	// reset(), setXXX(), prepare(), start(),
            	// stop(), release()
            	mr.reset();
            	// 2. 指定该本次录音的音频源： 麦克风
            	mr.setAudioSource(MediaRecorder.AudioSource.MIC);
            	// 3. 指定输出音频格式（音频文件视格式而定）
            	mr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            	// 4. 指定单词录音时长：最大时长
            	mr.setMaxDuration(RECORD_MILLIS_SECONDS_MAX_LIMIT);
            	// 5. 指定录音的音频编码
            	mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            	// 10. 设置录音错误事件监听。
            	mr.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            		@Override
            		public void onError(MediaRecorder mr, int what, int extra) {
            			// Only the unknown-error code is handled; other codes leave the recorder
            			// and the file as they are.
            			if(what == MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN){
            				// 1. 释放出错的录音对象
            				try{
            					isRecording = false;
            					if(voiceRecordNotifyListener != null)
            					    voiceRecordNotifyListener.notifyMsg("录音失败!请重新录音 !");
            					
            					mr.release();
            					// The callback parameter mr shadows the field, so the field is
            					// cleared through the outer instance.
            					VoiceRecordOperator.this.mr = null;
            				}
            				catch(Exception e){
            					Log.e("e", e.getMessage());
            				} 
            				
            				// 2. 删除本地不完整的音频文件
            				File file = null;
            				try {
            					String fileAdress = filePath.toString().trim();
            					file = new File(fileAdress);
            					if(file != null && file.exists()){
                                    file.delete();
                                }
            				} 
            				catch (Exception e) {
            					Log.e("e", e.getMessage());
            				} 
            			}
            		}
            	});
            	// 11. 设置监听录音情况（在最大录音时间完成后触发）
            	mr.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            		@Override
            		public void onInfo(MediaRecorder mr, int what, int extra) {
            			if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED){
            				// 12. 释放录音对象，并设置录音相关文件操作。
            				try{
            					// The recorder stopped at the cap, so the duration is set to 30000
            					// / 1000 seconds instead of being measured.
            					voiceTotalTime = 30;
            					isRecording = false;
            					VoiceRecordOperator.this.mr.release();
            					VoiceRecordOperator.this.mr = null;
            					// Runs after voiceTotalTime is set because it decides deletion
            					// from that value; at 30 the file is kept and re-stamped.
            					voiceRecordedSet();
            					if(voiceTotalTime >= RECORD_SECONDS_MIN_UPLOAD){
            						// 2. 通知外界本次录音最后结束
            					    if(voiceRecordNotifyListener != null){
            					    	voiceRecordNotifyListener.autoCompleteVoiceRecord();
            						    // 1. 主动触发录音文件的上传过程
            					    	voiceRecordNotifyListener.activeUpload(filePath.toString().trim(), voiceRecordFileName,String.valueOf(voiceTotalTime));
            					    }
            				    }
            				}
            				catch(Exception e){
            					Log.e("e", e.getMessage());
            				}
            			}
            		}
            	});
            }
        }
        catch (Exception e){
           Log.e(getClass().getName(), e.getMessage());
        }
    }
 
    /**
     * 计算用户录音时间。
     * @return 返回录音递减的秒数（从RECORD_MILLIS_SECONDS_MAX_LIMIT－RECORD_SECONDS_NOTICE_USER开始才
     * 返回秒数，否则返回0）。
     */
    private int recordCountdown(){
    	int ret = 0;
    	int diff_seconds = (int)(System.currentTimeMillis() - msStartRecord)/1000;//换算成秒
    	// The window is 25 to 30 seconds elapsed (30000/1000 minus 5000/1000): 27 s returns 3, 10
    	// s returns 0, and past 30 s also returns 0.
    	if(diff_seconds>=(RECORD_MILLIS_SECONDS_MAX_LIMIT/1000 - RECORD_SECONDS_NOTICE_USER/1000) && diff_seconds<=RECORD_MILLIS_SECONDS_MAX_LIMIT/1000)
    		ret = (RECORD_MILLIS_SECONDS_MAX_LIMIT/1000 - diff_seconds);
    	return ret;
    }
    
    /**
     * 设置录音完毕后最后录音文件的最终属性。
     */
    private void voiceRecordedSet(){
    	// A missing file is left alone, a clip under RECORD_SECONDS_MIN_UPLOAD seconds is deleted,
    	// and a kept clip gets its modification time set to now.
    	File file = new File(filePath.toString().trim());
        if(file == null){ return;}
        
    	if(file != null && !file.exists()){   
    		return;
    	} 
    	if(voiceTotalTime < RECORD_SECONDS_MIN_UPLOAD){
            // 1.1. 删除该音频文件（不上传的话必须删除）。
    		file.delete();
        }
        else{
        	file.setLastModified(System.currentTimeMillis());
        }
    }
    
    /**
     * 获取录音文件的路径。 
     * @return 返回路径。
     */
    public String getRecordFilePath(){ 
    	return filePath.toString();
    }
    
    /**
     * 获取本次录音的总时间（单位：秒）。 
     * @return 返回时间。
     */
    public int getVoiceRecordTotalTime(){ 
    	// Whole seconds, set when a recording ends; creating the timer task at start resets it to
    	// 0, so mid-recording it reads 0.
    	return voiceTotalTime;
    }
    
    /**
     * 获取当前麦克风音量级别。
     * @return 音量级别。
     */
    public int gotMicStatus(){
        int score = 0;
        if(mr != null){
        	// getMaxAmplitude returns the peak since its previous call, up to 32767, so levels run
        	// 0 to 19; for example 8192 * 10 / 16384 = 5.
        	score = mr.getMaxAmplitude() * 10 / 16384;
        	Log.i("i","麦克风音量大小： " + score);
        }
        return score;
    }
    
    /*
     * 重置该录音器。
     */
    public void resetMediaRecorder(){
        if(mr != null){
            mr.reset();
        }
    }
    
    /**
     * 线程Handler。 
     * @param aHandler 线程处理器。
     */
    public void setHandler(Handler aHandler) {
        handler = aHandler;
    }
    
    /**
     * 设置录音操作通知监听器。
     * @param noticeInterface 操作监听器。
     */
    public void setVoiceRecordNotifyListener(VoiceRecordOperatorListener noticeInterface){
        voiceRecordNotifyListener = noticeInterface;
    }
    
    /**
     * 对外提供的开始录音的接口。
     */
    public void startVoiceRecord(){
        try {       
            initMediaRecorder(); 	
        	mr.setOutputFile(filePath.toString().trim());// 其他方法都指定完毕之后方可正确输入。
            
        	// prepare must follow every setter and setOutputFile; a failure here skips the rest,
        	// so no poll loop or timer starts and isRecording is not set.
        	mr.prepare();   
            mr.start();
            
            if(handler != null){
                // The runnable checks isRecording whenever it runs; if that happens before the
                // flag is set below, it stops without posting again.
                handler.post(this.updateMicStatusTimer);     
            } 
            
            // 1. 开启录音过程中得“后台”计时器
            timer = new Timer();
            // Creating the task zeroes voiceTotalTime and sets msStartRecord, so durations count
            // from just after mr.start(); the task itself runs once after 500 ms.
            timer.schedule(new VoiceRecordTimeTick(), 500);
            
            // 2. 标记为正在录音
            isRecording = true;
        }  
        catch (Exception e) {
        	Log.e(getClass().getName(), e.toString());
        }         
    }
    
    /**
     * 对外提供的停止录音的接口。
     */
    public void stopVocieRecord(){
        try{
            // 1. 停止录音（一次完整的录音过程才算成功）。
            if(mr != null){
            	isRecording = false;
                mr.stop();
                // Truncated whole seconds: 1800 ms gives 1 and is uploaded, 900 ms gives 0 and the
                // file is deleted.
                voiceTotalTime = (int)Math.abs((System.currentTimeMillis() - msStartRecord)/1000);
                mr.release();
                mr = null;
            }
            
            // 2. 设置录音文件的属性
            voiceRecordedSet();
            
            // 3. 删除“后台”计时器，清理其占用的系统资源
            timer.cancel();
            
            // 4. 触发录音上传流程。
            if(voiceTotalTime >= RECORD_SECONDS_MIN_UPLOAD){
                if(voiceRecordNotifyListener != null) 
                	// 主动触发录音文件的上传过程
                	voiceRecordNotifyListener.activeUpload(filePath.toString().trim(), voiceRecordFileName,String.valueOf(voiceTotalTime));
            }
        }
        catch (Exception e) {
          e.printStackTrace();
        }                
    }  
    
    /**
     * Re-posts itself every 50 ms while isRecording holds; arg1 carries the volume level and arg2
     * the remaining seconds only within the last 5 seconds, otherwise 0. The first run after
     * isRecording turns false ends the loop.
     */
    private Runnable updateMicStatusTimer = new Runnable() {
        public void run() {
            int aCountdownNum= recordCountdown();
            int aCruEngVal = gotMicStatus();
            if(isRecording){  
                if(handler != null){
                    Message expMessage = new Message();
                    expMessage.arg1 = aCruEngVal;
                    if(aCountdownNum > 0){
                    	expMessage.arg2 = aCountdownNum;
                    }
                    handler.sendMessage(expMessage);
                    handler.postDelayed(updateMicStatusTimer, 50);
                }
            }
        }
    };
    
    /**
     * 录音中，后台计时器的封装。
     */
    private class VoiceRecordTimeTick extends TimerTask {
        /**
         * 开始录音计时。
         */
        public VoiceRecordTimeTick(){
            // 0. 录音时间归0.
            voiceTotalTime = 0;
            // 1. 获取本次录音开始的准确时间。
            msStartRecord = System.currentTimeMillis();
         }
        
        /**
         * Runs once, 500 ms after start: if still recording it cancels the timer; otherwise it
         * cancels only when more than 30 whole seconds have passed.
         */
        @Override
        public void run() {
            try{
                if(isRecording){
                	timer.cancel();
                }
                else{
                    // 0. 获取本次录音已进行的时间。
                    int aCruRecordTotalTime = (int)(System.currentTimeMillis() - msStartRecord)/1000;//换算成秒
                    int aCountdownNum = RECORD_MILLIS_SECONDS_MAX_LIMIT/1000 - aCruRecordTotalTime;
                    
                    // 1. 本次录音超过最大时间限制。
                    if(aCruRecordTotalTime > RECORD_MILLIS_SECONDS_MAX_LIMIT/1000){
                    	timer.cancel();
                    }
                }
            }
            catch (Exception e){
        		Log.e("e", e.getMessage());
        	}
        }  
    }
    

}

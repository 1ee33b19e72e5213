/*
 * Queues voice downloads and runs them one at a time through a single shared manager. Adding a
 * task skips it if a queued task already has the same file id, then starts the head of the queue
 * if nothing is running. Each finished task calls back, is removed, and the next head is started;
 * the busy flag and the queue are changed only under the instance lock.
 */
package com.renmevo.yyhl.api;

import android.content.Context;

import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.websdk.RenmeVoJavaScripInterface;

import java.util.Vector;

/**
 * 下载语音管理类
 *
 */
public class VoiceRecordDownLoadManager implements VoiceRecordDownLoadHandler{
	private static VoiceRecordDownLoadManager instance = null;
	private Context context = null;

	/**
	 * True from when a task is started until its done callback arrives; while it is true, added
	 * tasks only wait in the pool.
	 */
	private boolean isDoingDownLoadTask = false;


	/** 语音下载池*/
	private Vector<VoiceRecordDownLoad> vectorDownLoadPool = new Vector<VoiceRecordDownLoad>(0);


	private RenmeVoJavaScripInterface javaScriptObj = null;

	private VoiceRecordDownLoadManager() {
		super();
		context = RenmeVoApplication.getInstance().getContext();
	}


	public static VoiceRecordDownLoadManager getInstance(){
		if(instance == null){
			instance = new VoiceRecordDownLoadManager();
		}
		return instance;
	}

	/**
	 * 添加下载到下载队列中,如果该文件id已经存在，则不添加
	 * @param downLoadTask
	 */
	public synchronized void addTaskToVectorDownLoadPool(VoiceRecordDownLoad downLoadTask){

		int len = vectorDownLoadPool.size();
		boolean existTask = false;
		for(int i =0;i<len;i++){
			VoiceRecordDownLoad task = vectorDownLoadPool.elementAt(i);
			if(task.getFileId().equals(downLoadTask.getFileId())){
				existTask = true;
				break;
			}
		}
		if(!existTask){
			// The manager becomes the done handler so the finished task is taken out of the pool.
			downLoadTask.setVoiceRecordDownLoadHandler(instance);
			vectorDownLoadPool.add(downLoadTask);
		}
		checkExecuteOnetask();
	}

	private synchronized void checkDownLoadPoolWillDo(VoiceRecordDownLoad downLoadTask){
		// The running task stays at the head until removed here; clearing the flag first lets
		// checkExecuteOnetask start the new head.
		isDoingDownLoadTask = false;
		if(vectorDownLoadPool.contains(downLoadTask)){
			vectorDownLoadPool.remove(downLoadTask);
		}

		checkExecuteOnetask();
	}


	/**
	 * 检测下载池里是否可以执行下载操作
	 */
	private synchronized void checkExecuteOnetask(){

		if(!isDoingDownLoadTask){
			if(!vectorDownLoadPool.isEmpty()){
				VoiceRecordDownLoad task = vectorDownLoadPool.firstElement();
				isDoingDownLoadTask = true;
				task.execute();
			}
		}
	}


	@Override
	public void downLoadDoneHandler(VoiceRecordDownLoad downLoad) {
		checkDownLoadPoolWillDo(downLoad);
	}



}

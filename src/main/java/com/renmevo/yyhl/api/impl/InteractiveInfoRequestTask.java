/*
 * Polls the server for interactive notices in a loop driven by an AsyncTask and a main-thread
 * Handler. execute starts one RequestTask, which sleeps for the current interval in the background
 * and then calls requestInteractiveInfoNotify. onPostExecute may take a new interval from nextGet
 * and passes replies with code "0" and cmd "10" to the InfoHandler. While isDoTask is true, both
 * onPostExecute and onProgressUpdate post a message, and handleMessage calls execute again, which
 * closes the loop. Setting isDoTask to false skips the sleep, makes the round return null and ends
 * rescheduling.
 */
package com.renmevo.yyhl.api.impl;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renmevo.yyhl.api.InfoHandler;
import com.renmevo.yyhl.api.InteractiveInfo;
import com.renmevo.yyhl.api.WSError;
import com.renmevo.yyhl.api.RenmeVoApi;

public class InteractiveInfoRequestTask {
	private InfoHandler infoHandler;
	private String[]  params;
	//异步任务执行的频率单位为分钟
	private int doTaskFrequence =10;
	//是否执行异步请求任务的标志
	private boolean isDoTask =true;
	//是否有请求任务挂起
	private boolean isHavingTask =false;
	
	/**
	 * params needs at least two entries, since doInBackground reads params[0] and params[1].
	 */
	public InteractiveInfoRequestTask(InfoHandler infoHandler,String[] params) {
		this.infoHandler = infoHandler;
		this.params = params;
	}
	
	//收到消息后发起下一次请求
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {  
			execute();
		}  
		
	};
	
	/**
	 * isHavingTask keeps rounds from overlapping: calls made while a task sleeps are ignored, but
	 * the flag is cleared right after the sleep, before the network call.
	 */
	public void execute(){
		if(!isHavingTask){
			isHavingTask =true;
			new RequestTask().execute( params);
		}
	}
	/**
	 * @return the isDoTask
	 */
	public boolean getIsDoTask() {
		return isDoTask;
	}
	/**
	 * @param isDoTask the isDoTask to set
	 */
	public void setIsDoTask(boolean isDoTask) {
		this.isDoTask = isDoTask;
	}
	
	public boolean isHavingRequestTask(){
		return this.isHavingTask;
	}
	
	private class RequestTask extends AsyncTask<String,WSError,InteractiveInfo>{

		

		@Override
		protected InteractiveInfo doInBackground(String... params) {
			RenmeVoApi impl = new RenmeVoApiImpl();
			InteractiveInfo info =null;
			try{	
				System.out.println("sleep "+ doTaskFrequence +"mins");
				//毫秒为单位
				try {
					if(isDoTask){
						// With the default of 10 minutes this sleeps 10*1000*60 = 600000 ms.
						Thread.sleep(doTaskFrequence*1000*60);
					}
					
				} catch (InterruptedException e1) {
					Log.e("error",e1.toString());
					e1.printStackTrace();
				}
				isHavingTask =false;
				if(!isDoTask){
					return info;
				}
				info = impl.requestInteractiveInfoNotify( params[0],params[1]);
			}catch(WSError e){
				isHavingTask =false;
				publishProgress(e);
				// A cancelled AsyncTask skips onPostExecute, so on this path the next round is
				// scheduled by onProgressUpdate, which receives the published error.
				cancel(false);
				Log.e("error",e.toString());
			}finally{
				System.out.println("InteractiveInfo do task");
			}
			return info;
		}

		@Override
		public void onPostExecute(InteractiveInfo result) {

			super.onPostExecute(result);
			if(result!= null){
				String code = result.getCode();
				String cmd = result.getCmd();
				String nextGet = result.getNextGet();
				if(nextGet != null && !nextGet.trim().equals("")){
					// The server's nextGet, in minutes, replaces the interval for later rounds; one that
					// is no whole number keeps the interval.
					try {
						doTaskFrequence = Integer.valueOf(nextGet.trim());
					} catch (NumberFormatException e) {
					}
				}
				if("0".equals(code) && "10".equals(cmd)){
					infoHandler.handlerInteractiveInfo( result);
				}
			}
			
			if(isDoTask){
				handler.sendMessage(Message.obtain());  
			}
			Log.e("onPostExecute","InteractiveInfo  onPostExecute() ");

		}
		
		@Override
		protected void onProgressUpdate(WSError... values) {

			super.onProgressUpdate(values);
			if(isDoTask){
				handler.sendMessage(Message.obtain());  
			}
			Log.e("互动提醒请求 error",values.toString());
		}
		
	}
	
}

/*
 * Polls the server for message notifications in a loop that reschedules itself. execute() puts one
 * UpdateMsgtTask on a Timer, and that task calls requestMessageNotify with params[0] and params[1]
 * on the timer thread. The task's finally block then posts to handler, whose handleMessage calls
 * execute() again. The wait is one minute while MainActivity is in the foreground and
 * doTaskFrequence minutes while it is in the background, and a reply's nextGet resets that
 * frequency. Only replies with code "0" and cmd "6" reach the InfoHandler. The loop ends after the
 * pending run once isDoTask is false, or when MainActivity.getInstance() is null at execute().
 */
package com.renmevo.yyhl.api.impl;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.api.InfoHandler;
import com.renmevo.yyhl.api.MessageInfo;
import com.renmevo.yyhl.api.WSError;
import com.renmevo.yyhl.api.RenmeVoApi;

import java.util.Timer;
import java.util.TimerTask;

public class MessageInfoRequestTask {
    //消息循环请求的默认时间
    private static final int DEFAULT_TIME=1;
    /**
     * Background polling interval in minutes, overwritten by each reply's nextGet.
     */
    private int doTaskFrequence=DEFAULT_TIME;
    private boolean isDoTask=true;
    /**
     * True from the moment a task is scheduled until that task starts running, so execute() calls
     * in between schedule nothing extra.
     */
    private boolean isHavingTask=false;
    private Handler handler;
    private InfoHandler infoHandler;
    private String[] params;
    private Timer timer;
   
    public MessageInfoRequestTask(InfoHandler handler, String[] params) {
    	timer=new Timer();
    	// The no-argument Handler binds to the Looper of the constructing thread, which therefore
    	// must have one. Reposted messages bring execute() back onto that thread instead of the
    	// timer thread.
    	this.handler=new Handler(){
    		@Override
    		public void handleMessage(Message msg) {
    			execute();
    		}
    	};
        this.infoHandler = handler;
        this.params = params;
    }

	public void execute() {
		if (MainActivity.getInstance()!=null) {
			// Example: with doTaskFrequence 5 in the background, the delay is 5 * 1000 * 60 =
			// 300000 ms. In the foreground it is set to 60000 ms whatever the frequency.
			long delay = doTaskFrequence * 1000 * 60;
			try {
				if (!MainActivity.getInstance().getIsRunningBackground())
					delay = 60000;
					
				if (!isHavingTask) {
					isHavingTask = true;
					timer.schedule(new UpdateMsgtTask(), delay);
				}
			} catch (Exception e) {
				Log.e(getClass().getName(), e.getMessage());
			}
		}
	}

    public boolean getIsDoTask(){
    	return isDoTask;
    }
    
    public boolean isHavingRequestTask(){
    	return isHavingTask;
    }
    
    public void setIsDoTask(boolean isDoTask){
    	this.isDoTask=isDoTask;
    }
    
	private class UpdateMsgtTask extends TimerTask {
		@Override
		public void run() {
			RenmeVoApi renmeVoApi = new RenmeVoApiImpl();
			MessageInfo messageInfo = null;
			try {
				// Cleared first so that the execute() triggered from finally can schedule the next
				// run.
				isHavingTask = false;
				if (isDoTask) {
					messageInfo = renmeVoApi.requestMessageNotify(
							MessageInfoRequestTask.this.params[0],
							MessageInfoRequestTask.this.params[1]);
				}
				if (messageInfo != null) {
					String code = messageInfo.getCode();
					String cmd = messageInfo.getCmd();
					String nextGet = messageInfo.getNextGet();
					if (nextGet != null && !nextGet.trim().equals(""))
						doTaskFrequence = Integer.valueOf(nextGet.trim());
					if (code.equals("0") && cmd.equals("6")) {
						infoHandler.handlerMessageInfo(messageInfo);
					}
				}
			} catch (Exception wse) {
				Log.e(getClass().getName(), wse.getMessage());
				isHavingTask = false;
			} finally {
				// Cancelling the running one-shot task does not affect the Timer, which stays
				// usable for the next schedule.
				cancel();
				if (isDoTask) {
					handler.sendMessage(Message.obtain());
				}
			}
		}
	}
    
    /**
     * An AsyncTask form of the same cycle. doInBackground sleeps the delay on a worker thread and
     * then requests, and onPostExecute applies nextGet, filters code "0" with cmd "6", and reposts
     * to handler.
     */
    private class RequestTask extends AsyncTask<String, WSError, MessageInfo> {
    	public RequestTask(){
    	}
    	
        @Override
        protected MessageInfo doInBackground(String... strings) {
            MessageInfo messageInfo=null;
            RenmeVoApi renmeVoApi = new RenmeVoApiImpl();
            try {
                long delay = 60000;
                boolean isRunningBackground=false;
                try {
                	isRunningBackground=MainActivity.getInstance().getIsRunningBackground();
				} catch (Exception e) {
					Log.e("MessageInfoRequestTask doInBackground()", e.getMessage());
					// 状态未知时按后台频率等待
					isRunningBackground=true;
				}
                if (isRunningBackground)
                    delay = doTaskFrequence * 1000 * 60;
                System.out.println("MessageInfo sleep " + delay / 60000 + "mins");
                if (isDoTask) {
					Thread.sleep(delay);
				}
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
            	isHavingTask=false;
            	if (isDoTask) {
            		messageInfo = renmeVoApi.requestMessageNotify(strings[0], strings[1]);
				}
            	else{
            		messageInfo=null;
            	}
            	return messageInfo;
            } catch (WSError wse) {
            	isHavingTask=false;
            	publishProgress(new WSError[]{wse});
                // A cancelled AsyncTask calls onCancelled instead of onPostExecute, so on a
                // WSError the repost in onProgressUpdate keeps the loop going.
                cancel(false);
            }finally{
            	System.out.println("MessageInfo do task");
			}
            return null;
        }

        @Override
        public void onPostExecute(MessageInfo messageInfo){
        	super.onPostExecute(messageInfo);
        	if (messageInfo!=null) {
            	String code=messageInfo.getCode();
                String cmd=messageInfo.getCmd();
                String nextGet=messageInfo.getNextGet();
                if (nextGet!=null && !nextGet.trim().equals("")) 
                	try {
                		doTaskFrequence=Integer.valueOf(nextGet.trim());
                	} catch (NumberFormatException e) {
                	}
                
                if (code.equals("0") && cmd.equals("6")) {
                	infoHandler.handlerMessageInfo(messageInfo);
				}
			}
            //循环下载
            if (isDoTask) {
            	handler.sendMessage(Message.obtain());
			}   
            Log.e("onPostExecute","MessageInfoRequestTask  onPostExecute() ");
        }


        @Override
        protected void onProgressUpdate(WSError... progress) {
            super.onProgressUpdate(progress);
            if (isDoTask) {
               	handler.sendMessage(Message.obtain());
			}
            Log.e("消息请求 error", progress.toString());
        }
    }
}

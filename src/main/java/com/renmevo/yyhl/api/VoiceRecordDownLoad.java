/*
 * Downloads one voice file by HTTP GET on its own thread and saves it in the voice folder as
 * fileId plus the .amr suffix. A task starts in page mode; adding a notification body switches it
 * to notify mode, which decides who hears of success: in page mode the common listener gets the
 * file id, and in notify mode the notify listener gets the stored notification. On failure only
 * page mode is reported, and a partly written file is deleted. The done handler is called at the
 * end of each doGet so the queue can move on.
 */
package com.renmevo.yyhl.api;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 下载语音文件类
 *
 */
public class VoiceRecordDownLoad extends Thread {
	/**
	 * 语音文件id
	 */
	private String fileId=null;
	/**
	 * 语音url
	 */
	private String url=null;
	/**
	 * 语音的时长
	 */

	private String voiceTimeLength=null;


	/**
	 * 保存PUSH通知消息体
	 */
	private BGSNotifyNotification notifiaction=null;

	/**
	 * 语音文件大小 B
	 */
	private long fileSize=0;


	/**
	 * Set by the manager; called once per doGet, on success or failure, so the next queued task
	 * can start.
	 */
	private VoiceRecordDownLoadHandler downLoadHandler = null;
	private VoiceRecordDownLoadCommonListener downLoadCommonWatcher = null;
	private VoiceRecordDownLoadNotifyListener downLoadNotifyWatcher = null;

	/**
	 * 任务来源项，这里默认为页面
	 */
	private byte fromRootType = 0;

	/** 语音是在页面下载*/
	private final byte ROOT_TYPE_PAGE = 1;
	/** 语音是通过通知消息呈现*/
	private final byte ROOT_TYPE_NOTIFY = 2;



	public VoiceRecordDownLoad(String fileId,
			String url, String voiceTimeLength,long fileSize) {
		super();
		this.fileId = fileId;
		this.url = url;
		this.voiceTimeLength = voiceTimeLength;
		this.fileSize = fileSize;
		// addBGSNotifyNotificationPram must be called before execute to switch the task to notify
		// mode.
		this.fromRootType = ROOT_TYPE_PAGE;
	}

	/**
	 * 添加PUSH通知消息体
	 * @param bgsNotify
	 */
	public void addBGSNotifyNotificationPram(BGSNotifyNotification bgsNotify){
		this.fromRootType = ROOT_TYPE_NOTIFY;
		this.notifiaction = bgsNotify;
	}



	/**
	 * 文件下载失败处理
	 * @param file
	 */
	private void downLoadFaieldHandler(File file){
		try {

			if(fromRootType==ROOT_TYPE_PAGE){
				if(downLoadCommonWatcher!=null){
					downLoadCommonWatcher.downLoadFaieldWathcer(fileId);
				}
			}



			// Removes a partly written file so no truncated .amr file stays in the voice folder.
			if(file!=null){
				if(file.exists()){
					file.delete();
				}
			}


		} catch (Exception e) {
				e.printStackTrace();
		}
	}



	/**
	 * 下载文件
	 */
	public void doGet(){

		// With no URL nothing is fetched and no listener is told, but the done handler still runs.
		if (url == null) {
			Log.i("TAG", "url is null");
			if(downLoadHandler!=null)
				downLoadHandler.downLoadDoneHandler(this);
			return;
		}


		FileOutputStream fileOutputStream = null;
		InputStream inputStream = null;
		File file = null;
		try {
			URL myURL = null;
			try {
				myURL = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			HttpURLConnection urlConnection = (HttpURLConnection) myURL
					.openConnection();


			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(false);
			urlConnection.setConnectTimeout(30000);
			urlConnection.setReadTimeout(30000);
			urlConnection.setRequestMethod("GET");
			urlConnection.setUseCaches(false);
			urlConnection.setInstanceFollowRedirects(true);
			urlConnection.connect();
			// Any status but 200 counts as failure; null is passed since no file has been opened
			// yet.
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

				inputStream = urlConnection.getInputStream();

				if (inputStream != null) {

					String fileDirPath = VoiceRecordFileOperator.getInstance().getFolderDirPath();
					String fileFullPath = fileDirPath + File.separator + fileId + VoiceRecordFileOperator.getInstance().VOICE_FILT_TYPE;

					File target = new File(fileFullPath);
					// Canonical paths reject an id such as ../x that would land outside the
					// folder; the IOException goes to the catch and reports failure before any
					// file is created.
					if (!isInsideFolder(new File(fileDirPath), target)) {
						throw new IOException("invalid file id: " + fileId);
					}
					file = target;
					fileOutputStream = new FileOutputStream(file);

					byte[] buffer = new byte[1024];
					int b = -1;

					while ((b = inputStream.read(buffer)) !=-1) {

						fileOutputStream.write(buffer, 0, b);
					}
					fileOutputStream.flush();
					fileOutputStream.close();


				}

				inputStream.close();
				if(fromRootType==ROOT_TYPE_PAGE){
					if(downLoadCommonWatcher!=null){
						downLoadCommonWatcher.downLoadSuccessedWathcer(fileId);
					}
				}else if(fromRootType==ROOT_TYPE_NOTIFY){
					if(downLoadNotifyWatcher!=null){
						downLoadNotifyWatcher.downLoadSuccessed(notifiaction);
					}
				}
			}
			else{
				downLoadFaieldHandler(null);
			}

		}catch (Exception e) {
			// file is set only after the folder check passed, so this cleanup never deletes
			// outside the folder.
			e.printStackTrace();
			downLoadFaieldHandler(file);
		}
		finally{
			if(fileOutputStream!=null){
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(inputStream!=null){
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(downLoadHandler!=null)
				downLoadHandler.downLoadDoneHandler(this);
		}
	}

	/**
	 * 判断文件是否位于指定文件夹内
	 */
	private static boolean isInsideFolder(File folder, File file) throws IOException {
		// The trailing separator stops a sibling such as yyhlvoice2 from matching the folder
		// prefix yyhlvoice.
		String folderPath = folder.getCanonicalPath();
		if (!folderPath.endsWith(File.separator)) {
			folderPath = folderPath + File.separator;
		}
		return file.getCanonicalPath().startsWith(folderPath);
	}

	/**
	 * 执行下载语音
	 */
	public void execute(){
		// A Thread can start only once, so each task object downloads at most once.
		start();
	}

	@Override
	public void run() {
		try {
			doGet();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getFileId() {
		return fileId;
	}

	public void setVoiceRecordDownLoadHandler(VoiceRecordDownLoadHandler downLoadHandler){
		this.downLoadHandler = downLoadHandler;
	}

	public void setVoiceRecordDownLoadCommonListener (VoiceRecordDownLoadCommonListener downLoadCommonWatcher){
		this.downLoadCommonWatcher = downLoadCommonWatcher;
	}

	public void setVoiceRecordDownLoadNotifyListener(VoiceRecordDownLoadNotifyListener downLoadWticher){
		this.downLoadNotifyWatcher = downLoadWticher;
	}
}

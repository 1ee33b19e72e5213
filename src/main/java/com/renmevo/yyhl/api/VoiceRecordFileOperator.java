/*
 * Owns the folder where voice files are kept: a singleton builds its path from the app file
 * directory plus yyhlvoice, creates it if absent, and exposes it with the .amr suffix.
 * doCheckFloderFiles trims the folder on a background thread: when more than 100 .amr files exist,
 * the oldest by modification time are deleted until 50 remain. It also tests whether a given path
 * exists.
 */
package com.renmevo.yyhl.api;

import android.util.Log;

import com.renmevo.yyhl.util.LocalFileOperator;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 录音功能操作类
 *
 */
public class VoiceRecordFileOperator {

	/**
	 * 用于存放语音文件夹 名称
	 */
	private final String VOICE_FILE_DIR_FILE_NAME = "yyhlvoice";

	/**
	 * 语音格式类型
	 */
	public final String VOICE_FILT_TYPE = ".amr";

	/**
	 * 语音文件夹存储路径
	 */
	private static StringBuffer folderDirPath = null;

	/**
	 * 允许保存最大语音文件个数
	 */
	private static final int FILE_COUNT_MAX_LIMIT = 100;

	/**
	 * 超过限制个数上限值，要保留的语音文件个数
	 */
	private static final int FILE_COUNT_TO_RETAIN = 50;


	private static VoiceRecordFileOperator instance = null;
	private VoiceRecordFileOperator() {
		super();
		folderDirPath = new StringBuffer("");
		folderDirPath.append(LocalFileOperator.getInstance().getAppFileDirPath());
		// The app directory path is appended directly, so it needs a trailing separator for
		// yyhlvoice to become a child folder.
		folderDirPath.append(VOICE_FILE_DIR_FILE_NAME);
		try {
			File fileDir = new File(folderDirPath.toString().trim());
			if(!fileDir.exists()){
				// mkdir creates only the last level, so the parent directory must already exist.
				fileDir.mkdir();
				Log.i(getClass().getName(), " fileDirPath= "+folderDirPath.toString());
			}

		} catch (Exception e) {
			Log.e("e", e.getMessage());
		}

	}

	private class CheckFolderThread extends Thread{

		public CheckFolderThread() {
			super();

		}
		@Override
		public void run() {
			try {
				checkFolderFilesCount();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}


	private class VoiceFilenameFilter implements FilenameFilter{


		@Override
		public boolean accept(File dir, String filename) {
			return filename.endsWith(VOICE_FILT_TYPE);
		}

	}

	/**
	 *  返回录音实例
	 * @return
	 */
	public static VoiceRecordFileOperator getInstance(){
		if(instance==null){
			instance= new VoiceRecordFileOperator();
		}
		return instance;
	}

	/**
	 * 根据文件的最后修改时间，进行从小到大的排序
	 * @param voiceFileArray
	 * @return
	 */
	private File[] sortVoiceFiles(File[] voiceFileArray){
		// Each pass leaves the oldest remaining file at index i, giving ascending lastModified;
		// the array is sorted in place and the same array is returned.
		for(int i=0;i<voiceFileArray.length;i++){
			for(int j =voiceFileArray.length-1;j>i;j--){
				if(voiceFileArray[i].lastModified()>voiceFileArray[j].lastModified()){
					File temp = voiceFileArray[j];
					voiceFileArray[j] =  voiceFileArray[i];
					voiceFileArray[i] = temp;
				}
			}
		}
		return voiceFileArray;
	}




	/**
	 * 删除前fileCount 个语音文件
	 * @param voiceFileArray	语音文件夹
	 * @param fileCount	删除前面个数
	 */
	private void deleteVoiceFiles(File[] voiceFileArray,int fileCount){
		try {
			// Deletes indices 0 to fileCount-1, the oldest after sorting; errors on one file are
			// caught on their own so the loop continues.
			for(int i=0;i<fileCount;i++){
				File file = voiceFileArray[i];
				try {
					if(file.exists()){
						file.delete();
					}
				} catch (Exception e) {
					Log.e("e", e.getMessage());
				}

			}


		} catch (Exception e) {
			Log.e("", e.getMessage());
		}
	}

	/**
	 * 检查本地语音文件个数是否已经到达上限值
	 * 如果已经到了，则删除超过设定值的最早修改的语音文件
	 */
	private void checkFolderFilesCount(){
		try {
			synchronized (VoiceRecordOperator.class) {
				File fileDir = new File(folderDirPath.toString());
				if(fileDir.exists()){

					File[] voiceFileArray = fileDir.listFiles(new VoiceFilenameFilter());
					if(voiceFileArray!=null&&voiceFileArray.length>0){

						int len = voiceFileArray.length;
						// Example: 130 files exceeds 100, so 130 - 50 = 80 oldest are deleted,
						// leaving 50; at exactly 100 nothing is deleted.
						if(len>FILE_COUNT_MAX_LIMIT){
							len = len-FILE_COUNT_TO_RETAIN;
							voiceFileArray = sortVoiceFiles(voiceFileArray);
							deleteVoiceFiles(voiceFileArray, len);
						}
					}
				}
			}

		} catch (Exception e) {
			Log.e("e", e.getMessage());
		}
	}


	/**
	 * 开启子线程检测录音文件夹中文件个数
	 */
	public void doCheckFloderFiles(){
		// Each call starts a new thread; the synchronized block in checkFolderFilesCount keeps two
		// checks from sorting and deleting at the same time.
		new CheckFolderThread().start();
	}


	/**
	 * 得到录音文件存放路径
	 * @return
	 */
	public String getFolderDirPath(){
		// The downloader joins this path with File.separator, the file id and the suffix.
		return folderDirPath.toString().trim();
	}

	public String getVoiceFileSuffix(){
		return VOICE_FILT_TYPE;
	}

	/**
	 * 判断本地是否存在该语音文件名
	 * @param voiceFielPath 语音文件dirpath
	 * @return
	 */
	public boolean isExistLocalVoiceFile(String voiceFielPath){

		// Returns false both when the file is absent and when checking it throws.
		try {
			File file = new File(voiceFielPath);
			if(file.exists()){
				return true;
			}else{
				return false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;

	}
}

/*
 * Plays one local audio file with MediaPlayer and tells a VoicePlayerStateListener when playback
 * starts or stops, passing the file id. The constructor sends an Activity's volume keys to the
 * music stream and sets music volume to its maximum. startPlayVoice stops a player that is still
 * playing, then prepares a new one synchronously from the file's descriptor and starts it. The
 * completion callback and stopVoice release the player and clear the mediaPlayer field that all
 * three share. The listener is called without a null check, so it must be non-null.
 */
package com.renmevo.yyhl.api;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class VoicePlayer {

	private String fileId = "";

	/**
	 * 播放的音频文件的全路径
	 */
	private String path = "";
	/***
	 * 音频播放器
	 */
	private MediaPlayer mediaPlayer = null;

	/**
	 * 音量管理者
	 */
	private AudioManager audioManager = null;

	/**
	 * 用于临时保存播放点音频文件时控制系统的音量
	 */
	private int currentVol = 8;
	
	private VoicePlayerStateListener voicePlayerStateListener = null;

	public VoicePlayer(Context context,VoicePlayerStateListener voicePlayerStateListener) throws Exception {
		this.voicePlayerStateListener = voicePlayerStateListener;
		if (context instanceof Activity) {
			((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// FLAG_PLAY_SOUND plays the system volume-change sound when the music stream is raised to
		// maximum.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
		        AudioManager.FLAG_PLAY_SOUND);

	}

	public String getFileId() {
		return fileId;
	}

	/**
	 * 开始播放音频
	 * 
	 * @param path
	 */
	public void startPlayVoice(String id,String path) {
		FileInputStream fis = null;
		try {
			// Only a player that is still playing is stopped, reported and released. In every case
			// the reference is cleared before the new player is created.
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					try {
						mediaPlayer.stop();
						// fileId still holds the previous id here, so the stop event names the
						// file that was playing.
						voicePlayerStateListener.voiceStopPlayerWatcher(fileId);
					} catch (Exception e) {
					}

					try {
						mediaPlayer.release();
					} catch (Exception e) {
					}

				}
				mediaPlayer = null;
			}
			this.path = path;
			// Set before the player is built, so the failure branch and the completion callback
			// both report this id.
			this.fileId = id;
			mediaPlayer = new MediaPlayer();
			File file = new File(path);
			fis = new FileInputStream(file);
			// Playback uses the file's descriptor; the stream is closed in finally after
			// setDataSource and prepare have returned.
			mediaPlayer.setDataSource(fis.getFD());
			// prepare blocks the calling thread until the file is ready to play.
			mediaPlayer.prepare();
			// 当音频播放完成后停止掉音频播放器
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// Runs when playback finishes; it reads fileId at that moment and clears the
					// shared player field.
					mp.release();
					mediaPlayer = null;
					voicePlayerStateListener.voiceStopPlayerWatcher(fileId);
				}
			});
			mediaPlayer.start();
			voicePlayerStateListener.voiceStartPlayerWatcher(fileId);
		} catch (Exception e) {
			// A listener that asked to play this id gets a stop event even though playback never
			// started.
			voicePlayerStateListener.voiceStopPlayerWatcher(fileId);
			e.printStackTrace();

		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 停止播放音频
	 */
	public void stopVoice() {
		try {
			// A player that is paused or idle is left untouched and no stop event is sent.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				voicePlayerStateListener.voiceStopPlayerWatcher(fileId);
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			Log.e("e", e.getMessage());
		}

	}

}

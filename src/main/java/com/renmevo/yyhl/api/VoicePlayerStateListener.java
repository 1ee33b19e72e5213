/*
 * Callback pair that gets the file id when VoicePlayer starts or stops playback.
 */
package com.renmevo.yyhl.api;

public interface VoicePlayerStateListener {
	void voiceStartPlayerWatcher(String fileId);
	void voiceStopPlayerWatcher(String fileId);
}

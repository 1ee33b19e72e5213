/*
 * Robolectric host doubles for the phone's media side. `Recorder` shadows MediaRecorder: start
 * records the time and makes itself `last`, while stop or `reachMaxDuration` writes an AMR file of
 * matching length to the output path. `Gallery` is a content provider that numbers each scanned
 * file from 1, then answers `query` and `openFile` for content URIs ending in that number.
 */
package com.renmevo.yyhl.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * 主机部分: 手机的媒体库、麦克风和录音机. Gallery 是 content://media 的 provider: 登记文件 (Android 为老应用把
 * 交给相机的 file:// 输出地址换成 content:// 时调用的 scan_file), 按 _data 列回答查询, 打开文件给相机写.
 * Recorder: 手机的麦克风和录音机. Robolectric 的录音机不写文件; 这里像手机一样把 AMR 写到输出文件
 * (停止时按录音时长, 每 20 ms 一帧), 报告一个说话的音量 (放掉后不能再读), 到 setMaxDuration 时像录音机一样收尾并通知
 * OnInfoListener, 出错时通知 OnErrorListener.
 */
public class Media {

	/**
	 * Replaces Robolectric's recorder so a test can reach the running recorder through `last` and
	 * drive its listeners.
	 */
	@Implements(MediaRecorder.class)
	public static class Recorder extends ShadowMediaRecorder {
		/** 最近开始录音的录音机. */
		public static Recorder last;
		@RealObject
		MediaRecorder real;
		private long started;

		@Override
		@Implementation
		protected void start() {
			super.start();
			last = this;
			started = SystemClock.uptimeMillis();
		}

		@Override
		@Implementation
		protected void stop() {
			super.stop();
			// The file length follows the time between start and stop: 1000 ms gives 50 frames,
			// which is 6 + 50 × 32 = 1606 bytes.
			write(SystemClock.uptimeMillis() - started);
		}

		@Implementation
		protected int getMaxAmplitude() {
			// Any state other than released gets a fixed non-zero level.
			if (getState() == STATE_RELEASED)
				throw new IllegalStateException("getMaxAmplitude called in an invalid state"); // 像手机上放掉的录音机
			return 16384;
		}

		/** 录音中出了未知的错: 像录音机一样通知 OnErrorListener (MEDIA_RECORDER_ERROR_UNKNOWN). */
		public void fail() {
			getErrorListener().onError(real, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
		}

		/** 录满 setMaxDuration 的时长: 录音机写完文件并通知 MEDIA_RECORDER_INFO_MAX_DURATION_REACHED. */
		public void reachMaxDuration() {
			// Writes the file as if the full maximum duration had been recorded, then notifies the
			// info listener.
			write(getMaxDuration());
			getInfoListener().onInfo(real, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
		}

		private void write(long millis) {
			// FileOutputStream truncates the file, so each write replaces any earlier recording at
			// that path.
			try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
				out.write("#!AMR\n".getBytes("US-ASCII"));
				byte[] frame = new byte[32]; // AMR-NB 12.2 kbit/s: 帧头 + 31 字节
				// One frame for each started 20 ms: 45 ms gives t = 0, 20 and 40, which is 3
				// frames; 0 ms leaves only the header.
				for (long t = 0; t < millis; t += 20) {
					frame[0] = 0x3c;
					// Stores the low byte of t in a slot that cycles through positions 1 to 31 of
					// the reused buffer.
					frame[1 + (int) (t / 20 % 31)] = (byte) t;
					out.write(frame);
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public static class Gallery extends ContentProvider {
		/**
		 * A file's content id is its list index plus one.
		 */
		private final List<File> files = new ArrayList<File>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Only `scan_file` is answered; any other method gets null.
			if (!"scan_file".equals(method))
				return null;
			files.add(new File(arg));
			Bundle out = new Bundle();
			// The first scanned file becomes .../media/1, the second .../media/2, and so on.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + files.size()));
			return out;
		}

		private File file(Uri uri) throws FileNotFoundException {
			int id = Integer.parseInt(uri.getLastPathSegment());
			// Ids outside 1 to files.size() have no file behind them.
			if (id < 1 || id > files.size())
				throw new FileNotFoundException(uri.toString());
			return files.get(id - 1);
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// The mode string, for example "w" for the camera's write, is turned into open flags
			// by ParcelFileDescriptor.
			return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The one column is the file path; an unknown id leaves the cursor with no rows.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			try {
				c.addRow(new Object[] { file(uri).getPath() });
			} catch (FileNotFoundException e) {
				// 没有这张图: 空结果
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI reports the same image type.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}

/*
 * Drives the web bridge's voice and photo features end to end. A signed-in WebActivity is opened
 * on its tab, and the bridge methods page script would call are invoked directly. Results are read
 * from the last javascript: URL the page loaded and from the stub server's mailbox and user
 * records. Recording runs on the Media.Recorder shadow, with the api package instrumented so
 * timing follows the main looper's clock. Photo tests need native graphics and a mounted SD card
 * with a gallery provider, which sdCardWithPhoto sets up. voiceInput must come before any hold or
 * release, and choose and confirmUpload each act on the latest dialog the page showed.
 */
package com.renmevo.yyhl.websdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.renmevo.yyhl.AppTest;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.api.Base64File;
import com.renmevo.yyhl.api.UploadPicJson;
import com.renmevo.yyhl.api.VoiceRecordDownLoad;
import com.renmevo.yyhl.api.VoiceRecordDownLoadManager;
import com.renmevo.yyhl.api.VoiceRecordFileOperator;
import com.renmevo.yyhl.api.VoiceRecordOperator;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.crop.CropActivity;
import com.renmevo.yyhl.host.Media;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** 页面请求的语音消息和照片上传 (JOBS.md 15, 16) 以及它们依靠的规则. */
@Config(shadows = Media.Recorder.class, instrumentedPackages = "com.renmevo.yyhl.api") // 让录音读测试里的时钟
public class BridgeMediaTest extends AppTest {

	/** 聊天页面: 对方是 to, 切到语音输入, 返回"按住说话"按钮. */
	static View voiceInput(WebActivity web, Store.User to) {
		// destUid sets the chat partner as a decimal string. showInputBox with an empty phrase
		// list shows the input bar, which must be laid out by idle() before its switch button is
		// clicked.
		web.destUid(to.uid + "");
		web.showInputBox("[]");
		idle();
		web.findViewById(R.id.switchRecordInput).performClick();
		idle();
		return web.findViewById(R.id.btnVoiceRecord);
	}

	static void release(View hold) {
		// Sends a bare ACTION_UP at (0, 0) to the hold button, then idles so whatever the release
		// posts to the main looper runs.
		hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		idle();
	}

	static String json(Store.Item clip, String url) {
		// Builds the one-element array audioDownload takes. Every value is a string, and fileSize
		// is the stored clip's byte length; a 16-byte clip gives "16".
		return "[{\"fileId\":\"" + clip.fileId + "\",\"url\":\"" + url + "\",\"fileSize\":\"" + clip.voice.length
				+ "\",\"timeLength\":\"" + clip.timeLength + "\"}]";
	}

	/** Job 15: 按住录音 (音量图), 松开 → cmd 17 上传 → uploadSuccess, 对方收到; 对方页面 audioDownload → downloadSuccess, audioPlay → 放完 playOver. */
	@Test
	public void voiceMessageReachesReceiverAndPlays() throws Exception {
		Store.User me = server.addUser("0", 28), her = server.addUser("1", 25);
		WebActivity web = (WebActivity) current(tabScreen(signIn(me)));
		View hold = voiceInput(web, her);
		assertTrue(hold.isShown());
		hold.performLongClick();
		idle();
		ImageView amplitude = web.findViewById(R.id.imgAmplitude);
		assertTrue(amplitude.isShown());
		assertEquals(R.drawable.amp6, shadowOf(amplitude.getDrawable()).getCreatedFromResId()); // 录音机报的大音量
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // 按住 1.1 秒
		release(hold);
		assertFalse(amplitude.isShown());
		// The upload runs off the main thread, so the callback URL is polled for.
		waitFor(() -> lastUrl(web).startsWith("javascript:uploadSuccess("));
		Store.Item clip = server.mailbox(her.uid).get(0);
		assertEquals(Store.VOICE, clip.kind);
		assertEquals("javascript:uploadSuccess(\"" + clip.fileId + "\")", lastUrl(web));
		// The file id starts with the sender uid, the receiver uid and underscores; uids 5 and 6
		// give "5_6_".
		assertTrue(clip.fileId.startsWith(me.uid + "_" + her.uid + "_"));
		// Holding for 1.1 s is stored as a length of 1 second.
		assertEquals(1, clip.timeLength);
		File local = new File(VoiceRecordFileOperator.getInstance().getFolderDirPath(), clip.fileId + ".amr");
		// The server copy must be byte-for-byte the local recording.
		assertArrayEquals(Files.readAllBytes(local.toPath()), clip.voice);

		assertTrue(local.delete()); // 对方的手机上还没有这段语音
		// The download URL points at the clip by its server-side item id, not by its file id.
		web.audioDownload(json(clip, server.baseUrl() + "/voice/" + clip.id + ".amr"));
		waitFor(() -> lastUrl(web).equals("javascript:downloadSuccess(\"" + clip.fileId + "\")"));
		assertArrayEquals(clip.voice, Files.readAllBytes(local.toPath()));
		// Every media source reports 1000 ms, so playback ends after one second of looper time.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		web.audioPlay(clip.fileId);
		idle();
		// Right after playback starts, playOver must not have been called yet.
		assertFalse(lastUrl(web).startsWith("javascript:playOver"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		idle();
		assertEquals("javascript:playOver(\"" + clip.fileId + "\")", lastUrl(web));
	}

	/** 语音规则: 不足一秒的录音删掉不传; 30 秒上限由录音机结束, 自动上传一次; 上传失败 → uploadFail, 页面 audioUpload 重传; 下载失败 → downloadFail; 播放本地没有的文件 → playOver. */
	@Test
	public void voiceLimitsRetriesAndMissingFiles() throws Exception {
		Store.User her = server.addUser("1", 25);
		WebActivity web = (WebActivity) current(tabScreen(signIn(server.addUser("0", 28))));
		View hold = voiceInput(web, her);
		hold.performLongClick();
		// A press released with no clock advance records under one second, so its output file must
		// be gone and nothing uploaded.
		release(hold);
		assertFalse(new File(Media.Recorder.last.getOutputPath()).exists());

		// The stub server fails chunk 1 once, so the automatic upload after the limit reports
		// uploadFail.
		server.failUploadChunkOnce(1);
		hold.performLongClick();
		idle();
		// reachMaxDuration signals the recorder's limit. The app stops on its own and hides the
		// level image before any release.
		Media.Recorder.last.reachMaxDuration();
		idle();
		assertFalse(web.findViewById(R.id.imgAmplitude).isShown());
		waitFor(() -> lastUrl(web).startsWith("javascript:uploadFail("));
		// The late release must not start a second upload; the mailbox below holds exactly one
		// clip.
		release(hold);
		// The file id is the text between the first pair of double quotes in the callback URL.
		String fileId = lastUrl(web).split("\"")[1];
		web.audioUpload(fileId);
		waitFor(() -> lastUrl(web).equals("javascript:uploadSuccess(\"" + fileId + "\")"));
		assertEquals(1, server.mailbox(her.uid).size());
		Store.Item clip = server.mailbox(her.uid).get(0);
		assertEquals(30, clip.timeLength);
		// The server holds the whole recorded file: a 30-second length and the same byte count.
		assertEquals(new File(Media.Recorder.last.getOutputPath()).length(), clip.voice.length);

		// Renaming the clip to "lost" and pointing at a voice id the server doesn't have forces a
		// failed download.
		clip.fileId = "lost";
		web.audioDownload(json(clip, server.baseUrl() + "/voice/999999.amr"));
		waitFor(() -> lastUrl(web).equals("javascript:downloadFail(\"lost\")"));
		// A failed download leaves no partial file under the clip's name.
		assertFalse(new File(VoiceRecordFileOperator.getInstance().getFolderDirPath(), "lost.amr").exists());
		web.audioPlay("lost");
		idle();
		// Playing a file that isn't there reports playOver at once.
		assertEquals("javascript:playOver(\"lost\")", lastUrl(web));
	}

	/** 上传失败后本地的录音文件没了: 页面 audioUpload 重传 → uploadFail, 服务器收不到假的语音. */
	@Test
	public void retryOfAMissingRecordingFails() throws Exception {
		Store.User her = server.addUser("1", 25);
		WebActivity web = (WebActivity) current(tabScreen(signIn(server.addUser("0", 28))));
		View hold = voiceInput(web, her);
		server.failUploadChunkOnce(1);
		hold.performLongClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		release(hold);
		waitFor(() -> lastUrl(web).startsWith("javascript:uploadFail("));
		String fileId = lastUrl(web).split("\"")[1];
		// Deleting the recording after the failed upload leaves the retry nothing to send.
		assertTrue(new File(Media.Recorder.last.getOutputPath()).delete());
		web.audioUpload(fileId);
		// Waits for either upload callback, then asserts that it was the failure.
		waitFor(() -> lastUrl(web).startsWith("javascript:upload"));
		assertEquals("javascript:uploadFail(\"" + fileId + "\")", lastUrl(web));
		assertEquals(0, server.mailbox(her.uid).size());
	}

	/** 语音下载队列: 一个马上做完的任务 (没有地址, 线程在 start() 返回前就已结束) 之后, 下一个下载照常进行. */
	@Test
	public void voiceDownloadQueueGoesOnAfterATaskThatEndsAtOnce() throws Exception {
		Store.User me = server.addUser("0", 28);
		WebActivity web = (WebActivity) current(tabScreen(signIn(me)));
		// Because execute() calls run() inline, the task has already ended when the manager
		// regains control; the next queued download must still start.
		VoiceRecordDownLoadManager.getInstance().addTaskToVectorDownLoadPool(new VoiceRecordDownLoad("none", null, "1", 0) {
			@Override
			public void execute() {
				run();
			}
		});
		// The second download fetches a picture URL for this user; only the success callback is
		// checked.
		web.audioDownload("[{\"fileId\":\"next\",\"url\":\"" + server.baseUrl() + "/pic/" + me.uid
				+ "/0.png\",\"fileSize\":\"1\",\"timeLength\":\"1\"}]");
		waitFor(() -> lastUrl(web).equals("javascript:downloadSuccess(\"next\")"));
	}

	/** 同一个录音器录第二段: 仍报音量. */
	@Test
	public void secondRecordingOnTheSameRecorderReportsTheLevel() {
		// The one-element array is a counter the anonymous handler can write to.
		int[] levels = { 0 };
		VoiceRecordOperator recorder = new VoiceRecordOperator("twice", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				levels[0]++;
			}
		});
		recorder.startVoiceRecord();
		idle();
		recorder.stopVocieRecord();
		// The counter is reset between recordings, so only messages from the second recording
		// count.
		levels[0] = 0;
		recorder.startVoiceRecord();
		idle();
		// Each message delivered to the handler counts as one level report, and at least one must
		// arrive after the restart.
		assertTrue(levels[0] > 0);
		recorder.stopVocieRecord();
	}

	/** 录音机出错: 提示重录, 不再读出错的录音机; 再按住照常录音上传. */
	@Test
	public void recorderErrorAsksToRecordAgain() throws Exception {
		Store.User her = server.addUser("1", 25);
		WebActivity web = (WebActivity) current(tabScreen(signIn(server.addUser("0", 28))));
		View hold = voiceInput(web, her);
		hold.performLongClick();
		idle();
		// fail() puts the shadow recorder into an error state, which the app sees only when it
		// next polls the level.
		Media.Recorder.last.fail();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // 音量轮询到时
		assertEquals("录音失败!请重新录音 !", ShadowToast.getTextOfLatestToast());
		release(hold);
		// A new long press after the error must record and upload normally.
		hold.performLongClick();
		idle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		release(hold);
		waitFor(() -> lastUrl(web).startsWith("javascript:uploadSuccess("));
		assertEquals(1, server.mailbox(her.uid).size());
	}

	/** 身份证照片 (cmd 21): 姓名和号码送到服务器, 但不写进系统日志. */
	@Test
	public void idCardNameAndNumberStayOutOfTheLog() throws Exception {
		Store.User me = server.addUser("0", 28);
		signIn(me);
		UploadPicJson id = new UploadPicJson();
		// Type 1 is the ID-card kind, sent with cmd 21 below.
		id.type = 1;
		id.name = "张三";
		id.idCardNo = "110101199001011234";
		Base64File part = new Base64File();
		part.picsize = part.currentsize = "3";
		part.pictype = "jpg";
		// One package of three bytes: total and current size are both "3", and count, package
		// number and temp id are all "1".
		part.piccount = part.currentpackagenum = part.pictempid = "1";
		part.file = Base64.getEncoder().encodeToString(new byte[] { 1, 2, 3 });
		new RenmeVoApiImpl().uploadPhoto(id, 21, part, false);
		assertEquals("110101199001011234", server.user(me.uid).idCard.get("idCardNo"));
		// Every captured log message is scanned for either value.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("110101199001011234") || l.msg.contains("张三")));
	}

	/** 主机部分: 手机的 SD 卡 (2012 年的手机挂在 /mnt/sdcard) 和媒体库; 相册里一张 480x360 的照片, 返回它在媒体库里的地址. */
	static Uri sdCardWithPhoto() throws Exception {
		// A temp directory becomes external storage, and the gallery provider is registered under
		// the "media" authority used by the call below.
		Path sd = RuntimeEnvironment.getTempDirectory().create("sdcard");
		ShadowEnvironment.setExternalStorageDirectory(sd);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(Media.Gallery.class, "media");
		File photo = new File(sd.toFile(), "DCIM/photo.jpg");
		photo.getParentFile().mkdirs();
		Bitmap bmp = Bitmap.createBitmap(480, 360, Bitmap.Config.ARGB_8888);
		// The fixed seed gives the same picture on every run. Random noise keeps the JPEG large
		// enough to span several upload packages.
		Random noise = new Random(7);
		for (int y = 0; y < 360; y++)
			for (int x = 0; x < 480; x++)
				bmp.setPixel(x, y, 0xff000000 | noise.nextInt(0x1000000));
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The gallery's scan_file call indexes the file and returns its content URI in
		// EXTRA_STREAM.
		return RuntimeEnvironment.getApplication().getContentResolver().call("media", "scan_file", photo.getPath(), null)
				.getParcelable(Intent.EXTRA_STREAM);
	}

	/** 在"选择相片"框里选一项 (0 相册, 1 相机), 返回页面启动的相册或相机. */
	static Intent choose(WebActivity web, int item) {
		// After the click, the next activity the page started for result is the gallery or camera
		// intent.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return shadowOf(web).getNextStartedActivityForResult().intent;
	}

	/** 在最新的提问框里点确认 ("上传" / "继续上传"), 等上传结束, 返回进度框. */
	static ProgressDialog confirmUpload() {
		// Counting the dialogs before the click identifies the progress dialog as the first one
		// shown after it.
		int shown = ShadowDialog.getShownDialogs().size();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getShownDialogs().get(shown);
		// The upload runs off the main thread, and the progress dialog closes when it ends, on
		// success or failure.
		waitFor(() -> !progress.isShowing());
		return progress;
	}

	static Bitmap decode(byte[] jpeg) {
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
	}

	/** Job 16: 页面 upLoadPicV030000 要 1:1 切图: 从相册选, CropActivity 切, 确认, 分包上传 (cmd 4) 带进度, 服务器得到切好的照片. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void photoUploadWithCrop() throws Exception {
		Uri photo = sdCardWithPhoto();
		Store.User me = server.addUser("0", 28);
		WebActivity web = (WebActivity) current(tabScreen(signIn(me)));
		// cut true with x and y both 1 asks for a square crop.
		web.upLoadPicV030000("{\"cut\":true,\"x\":1,\"y\":1}");
		Intent album = choose(web, 0);
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		// The gallery result hands back the media URI, and the page then starts CropActivity for a
		// result.
		shadowOf(web).receiveResult(album, Activity.RESULT_OK, new Intent().setData(photo));
		Intent cropping = shadowOf(web).getNextStartedActivityForResult().intent;
		CropActivity crop = open(CropActivity.class, cropping);
		crop.findViewById(android.R.id.button1).performClick(); // 确定
		assertTrue(crop.isFinishing());
		// The crop activity's result code and intent are delivered back to the page by hand.
		shadowOf(web).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		ProgressDialog progress = confirmUpload();
		assertEquals("上传图片成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("正在上传...100%", shadowOf(progress).getMessage().toString());
		List<byte[]> photos = server.user(me.uid).photos;
		assertEquals(1, photos.size());
		assertTrue(photos.get(0).length > 2 * 20 * 1024); // 至少三个 20K 的包
		// The server recorded "1" as the cut flag sent with this photo.
		assertEquals("1", server.user(me.uid).photoCuts.get(0));
		// A 480x360 photo cropped 1:1 keeps its full height, so both sides are 360.
		assertEquals(360, decode(photos.get(0)).getWidth());
		assertEquals(360, decode(photos.get(0)).getHeight());
	}

	/** 照片规则: 第 3 包失败 → 提示, "继续上传" 从失败的包接着传, 服务器拼出整张照片; 身份证 (upLoadPic2, cmd 21) 用相机拍, 姓名和号码随包上传. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void photoResumeAndIdCard() throws Exception {
		Uri photo = sdCardWithPhoto();
		Store.User me = server.addUser("0", 28);
		WebActivity web = (WebActivity) current(tabScreen(signIn(me)));
		// Chunk 3 fails once, so the first upload stops there with nothing stored on the server.
		server.failUploadChunkOnce(3);
		web.upLoadPic();
		shadowOf(web).receiveResult(choose(web, 0), Activity.RESULT_OK, new Intent().setData(photo));
		confirmUpload();
		assertEquals("上传图片失败！", ShadowToast.getTextOfLatestToast());
		assertEquals("上传图片出错，是否继续上传图片？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(server.user(me.uid).photos.isEmpty());
		// The second confirm presses "continue upload" on the error dialog; the server must then
		// hold the full 480-wide picture.
		confirmUpload();
		assertEquals("上传图片成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, server.user(me.uid).photos.size());
		assertEquals(480, decode(server.user(me.uid).photos.get(0)).getWidth());

		// upLoadPic2 takes the ID-card fields as JSON, with type 1.
		web.upLoadPic2("{\"type\":1,\"name\":\"张三\",\"idCardNo\":\"110101199001011234\"}");
		Intent camera = choose(web, 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera intent names the content URI where the shot must be written.
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
		try (InputStream in = media.openInputStream(photo); OutputStream out = media.openOutputStream(shot)) {
			in.transferTo(out); // 相机把照片写到指定的位置
		}
		// The camera result carries no data intent, so the app must read the file named in
		// EXTRA_OUTPUT.
		shadowOf(web).receiveResult(camera, Activity.RESULT_OK, null);
		confirmUpload();
		assertEquals("张三", server.user(me.uid).idCard.get("name"));
		assertEquals("110101199001011234", server.user(me.uid).idCard.get("idCardNo"));
		// The ID photo keeps the source photo's 360 height.
		assertEquals(360, decode(server.user(me.uid).idCardPhoto).getHeight());
	}

	/** 照片规则: 要切图的大照片先缩小; 缩小的照片存在应用自己的临时文件里, 相册里的原图不变. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void bigPhotoIsScaledWithoutTouchingTheGallery() throws Exception {
		Uri photo = sdCardWithPhoto();
		File original = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg");
		Bitmap big = Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888); // 相册里换成一张 1024x768 的照片
		big.eraseColor(0xff3366aa);
		try (FileOutputStream out = new FileOutputStream(original)) {
			big.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// These bytes are compared with the gallery file after cropping.
		byte[] before = Files.readAllBytes(original.toPath());
		WebActivity web = (WebActivity) current(tabScreen(signIn(server.addUser("0", 28))));
		web.upLoadPicV030000("{\"cut\":true,\"x\":1,\"y\":1}");
		shadowOf(web).receiveResult(choose(web, 0), Activity.RESULT_OK, new Intent().setData(photo));
		CropActivity crop = open(CropActivity.class, shadowOf(web).getNextStartedActivityForResult().intent);
		crop.findViewById(android.R.id.button1).performClick(); // 确定
		// The square crop is 384 wide rather than 768, so the 1024x768 picture was scaled down
		// before cropping.
		assertEquals(384, BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getStringExtra("CROP_FILE_PATH")).getWidth());
		assertArrayEquals(before, Files.readAllBytes(original.toPath()));
	}

	/** 照片规则: 手机的存储不在 /mnt/sdcard (如 /storage/emulated/0) 时, 相机拍的照片照样上传. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cameraPhotoOnNewerStorage() throws Exception {
		Uri photo = sdCardWithPhoto();
		// External storage moves to a new temp directory after the photo was made, so the camera
		// target lies outside the first SD path.
		ShadowEnvironment.setExternalStorageDirectory(RuntimeEnvironment.getTempDirectory().create("storage"));
		Store.User me = server.addUser("0", 28);
		WebActivity web = (WebActivity) current(tabScreen(signIn(me)));
		web.upLoadPic();
		Intent camera = choose(web, 1);
		ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
		try (InputStream in = media.openInputStream(photo);
				OutputStream out = media.openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			in.transferTo(out); // 相机把照片写到指定的位置
		}
		shadowOf(web).receiveResult(camera, Activity.RESULT_OK, null);
		confirmUpload();
		assertEquals(1, server.user(me.uid).photos.size());
	}
}

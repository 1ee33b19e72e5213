/*
 * Exercises the background polling against the stub server. Each test creates users through
 * `server` and starts the background service through the application singleton. It then fires the
 * next alarm from the shadow AlarmManager, runs the poll service, and checks the shadow
 * NotificationManager, the started activities or the server's records. `phone` looks up the two
 * shadows before every test. `alarmRings` links them: it waits for a scheduled alarm, fires it and
 * runs BackGroundNotifyLoopService, so a test must start the background service before calling it.
 * Notification ids 1, 2 and 3 are read as the visitor, letter and voice notices.
 */
package com.renmevo.yyhl.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.widget.TextView;

import com.renmevo.yyhl.AppTest;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.activity.BGSNofifyDialogServiceActivity;
import com.renmevo.yyhl.activity.BGSNotifyPopupDialogActivity;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.activity.RenmeVoActivity;
import com.renmevo.yyhl.activity.YuanFenActivity;
import com.renmevo.yyhl.api.VoiceRecordFileOperator;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.data.ApkInstalledData;
import com.renmevo.yyhl.data.PushSetData;
import com.renmevo.yyhl.data.PushSetDataWriter;
import com.renmevo.yyhl.util.LocalNotifyHistoryStore;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.Store;

/** 后台: 闹钟轮询 (cmd 13) 与它的通知, 打开通知, 屏幕状态, 离线安装上报. */
public class BackgroundTest extends AppTest {
	private Application app;
	private ShadowAlarmManager alarms;
	/**
	 * Shadows the notification manager the application itself holds, so notices posted by the poll
	 * service are found here rather than through the context's own lookup.
	 */
	private ShadowNotificationManager bar;

	@Before
	public void phone() {
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf(app.getSystemService(AlarmManager.class));
		bar = shadowOf(RenmeVoApplication.getInstance().getNotificationManager());
	}

	/** 一个在本机保存了密码的用户. */
	private Store.User savedUser() {
		// Other users in these tests are created with 25; savedAccount then records this one as
		// the account kept on the device, which the background task reads when it starts.
		Store.User u = server.addUser("0", 30);
		savedAccount(u, "0");
		return u;
	}

	/** 闹钟响了: 它的广播经 BootReceiver 启动轮询服务, 服务做一次 cmd 13. */
	private void alarmRings() {
		// The alarm is scheduled asynchronously after startBackGroundService, so it is polled for.
		// The same peeked alarm is then fired, and runService runs the service its broadcast
		// started.
		waitFor(() -> alarms.peekNextScheduledAlarm() != null);
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		runService(BackGroundNotifyLoopService.class);
	}

	private static String text(Notification n) {
		// Throws if a notification carries no EXTRA_TEXT, so it is only called after the wait has
		// seen the notice.
		return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}

	@Test
	public void alarmPollPostsVisitorLetterAndVoiceNotices() throws Exception {
		Store.User me = savedUser(), she = server.addUser("1", 25);
		// 她用程序自己的接口给我发一段语音 (cmd 17), 然后来访, 写信
		signIn(she);
		// A name unique to this run keeps a clip file left by another test from satisfying the
		// exists() check at the end.
		String clip = "v" + System.nanoTime();
		// Six header characters plus ten digits give 16 bytes, because ISO-8859-1 maps each char
		// to one byte; amr.length is therefore 16.
		byte[] amr = "#!AMR\n0123456789".getBytes("ISO-8859-1");
		// Sizes travel as decimal strings, both "16" here. The "3" is the duration that comes back
		// as "(3s)" in the voice notice.
		assertTrue(new RenmeVoApiImpl().uploadVoiceRecordToServer("" + me.uid, clip, "3", "" + amr.length, "" + amr.length, "1", "1",
				Base64.encodeToString(amr, Base64.NO_WRAP)));
		server.visit(she.uid, me.uid);
		server.sendLetter(she.uid, me.uid, "Coffee tomorrow?");

		RenmeVoApplication.getInstance().startBackGroundService();
		alarmRings();
		// All three ids are awaited before any text is read, so an assertion never runs against a
		// notice that is still being posted.
		waitFor(() -> bar.getNotification(1) != null && bar.getNotification(2) != null && bar.getNotification(3) != null);
		assertEquals(she.nick + " visited your page", text(bar.getNotification(1)));
		assertEquals(she.nick + ": Coffee tomorrow?", text(bar.getNotification(2)));
		assertEquals(she.nick + " sent you a voice message (3s)", text(bar.getNotification(3)));
		// The poll also downloads the voice clip into the app's voice folder, named by its clip id
		// plus .amr.
		assertTrue(new File(VoiceRecordFileOperator.getInstance().getFolderDirPath(), clip + ".amr").exists());
	}

	@Test
	public void tappingAVisitorNoticeOpensTheVisitorsPageOnTheFirstTab() throws Exception {
		Store.User me = savedUser(), she = server.addUser("1", 25);
		server.visit(she.uid, me.uid);
		RenmeVoApplication.getInstance().startBackGroundService();
		alarmRings();
		waitFor(() -> bar.getNotification(1) != null);
		// Sending the stored content intent is what a tap on the notice does.
		bar.getNotification(1).contentIntent.send();
		MainActivity main = follow(MainActivity.class);
		// Tab 0 must hold YuanFenActivity, and its page must end up on the visitor's profile.
		assertEquals(0, main.getTabHost().getCurrentTab());
		YuanFenActivity tab = (YuanFenActivity) current(main);
		waitFor(() -> lastUrl(tab).startsWith(pageUrl("/user_info.jwml?uid=" + she.uid)));
	}

	@Test
	public void dialogNoticeOpensOnlyWithTheScreenOffAndShowsItsPage() throws Exception {
		Store.User me = savedUser(), she = server.addUser("1", 25);
		RenmeVoApplication.getInstance().startBackGroundService();
		// The listener service has to run before the screen broadcasts are sent, or they reach no
		// receiver.
		runService(ScreenOffOnListenerScrvice.class);
		// 屏幕亮着: 对话框通知不弹出 (同一次轮询里的访客通知说明轮询已处理完)
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		server.addDialogNotice(me.uid, "Not while you use the phone", "showPage", "closeDialog");
		server.visit(she.uid, me.uid);
		alarmRings();
		waitFor(() -> bar.getNotification(1) != null);
		// Null here means the poll started no activity at all, popup dialog included, while the
		// screen was on.
		assertNull(shadowOf(app).getNextStartedActivity());

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// The stub server returns the notice id, which the page opened by the left button must
		// carry in its URL.
		int id = server.addDialogNotice(me.uid, "Party tonight", "showPage", "closeDialog");
		alarmRings();
		BGSNotifyPopupDialogActivity dialog = follow(BGSNotifyPopupDialogActivity.class);
		assertEquals("Party tonight", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
		// The showPage entry on the left button brings up MainActivity first and then the page
		// activity, and both are followed in that order.
		dialog.findViewById(R.id.leftBtn).performClick();
		follow(MainActivity.class);
		BGSNofifyDialogServiceActivity page = follow(BGSNofifyDialogServiceActivity.class);
		assertTrue(lastUrl(page).startsWith(pageUrl("/notice.jwml?id=" + id)));
	}

	@Test
	public void dialogNoticeLoginAndCloseButtons() throws Exception {
		Store.User me = savedUser();
		RenmeVoApplication.getInstance().startBackGroundService();
		runService(ScreenOffOnListenerScrvice.class);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		server.addDialogNotice(me.uid, "Please sign in again", "login", "closeDialog");
		alarmRings();
		// The intent is kept so that a fresh dialog can be opened from it for each button.
		Intent shown = nextStarted(BGSNotifyPopupDialogActivity.class);
		BGSNotifyPopupDialogActivity dialog = open(BGSNotifyPopupDialogActivity.class, shown);
		dialog.findViewById(R.id.rightBtn).performClick();
		assertTrue(dialog.isFinishing());
		dialog = open(BGSNotifyPopupDialogActivity.class, shown);
		// The login entry on the left button leads to RenmeVoActivity.
		dialog.findViewById(R.id.leftBtn).performClick();
		assertEquals(RenmeVoActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void pushOffSetsNoAlarmAndStopCancelsIt() throws Exception {
		savedUser();
		waitForTasks(); // 应用启动时的后台任务可能已读到这个用户: 等它结束, 收回它的闹钟
		RenmeVoApplication.getInstance().stopBackGroundService();
		// Any alarm still scheduled at this point would make the later null assertion prove
		// nothing.
		waitFor(() -> alarms.peekNextScheduledAlarm() == null);
		PushSetData off = new PushSetData();
		// A pushID of "0" is the push-off value, the same one the settings dialog stores when push
		// is cancelled.
		off.pushID = "0";
		PushSetDataWriter.writePushSetData(app, off);
		RenmeVoApplication.getInstance().startBackGroundService();
		waitForTasks(); // 推送开着时, 启动任务会设好闹钟
		assertNull(alarms.peekNextScheduledAlarm());

		// A default PushSetData counts as push on. Starting must now schedule the alarm, and
		// stopping must cancel it again.
		PushSetDataWriter.writePushSetData(app, new PushSetData());
		RenmeVoApplication.getInstance().startBackGroundService();
		waitFor(() -> alarms.peekNextScheduledAlarm() != null);
		RenmeVoApplication.getInstance().stopBackGroundService();
		waitFor(() -> alarms.peekNextScheduledAlarm() == null);
	}

	@Test
	public void eachNoticeIsShownOnceADay() throws Exception {
		LocalNotifyHistoryStore store = LocalNotifyHistoryStore.getInstance(app);
		// The first check of an id returns true and records it; a second check on the same day
		// returns false.
		assertTrue(store.checkNotifyIsBeingPopup("once-a-day"));
		assertFalse(store.checkNotifyIsBeingPopup("once-a-day"));
		// 第二天: 记下的日期已过去
		app.getSharedPreferences(app.getPackageName() + ".notifys_id", 0).edit().putString("notifys_write_date", "2012-12-14").commit();
		assertTrue(store.checkNotifyIsBeingPopup("once-a-day"));
	}

	@Test
	public void installIsReportedOnceTheNetworkComesUp() throws Exception {
		ConnectivityManager net = app.getSystemService(ConnectivityManager.class);
		// The current network is kept so it can be restored once the offline start is done.
		NetworkInfo up = net.getActiveNetworkInfo();
		// 首次启动时不在线: 安装上报 (cmd 14) 失败
		String api = RenmeVoApiImpl.API;
		// With the static API address set to SERVER_DOWN, the first report fails; the address is
		// put back right after the failed start.
		RenmeVoApiImpl.API = SERVER_DOWN;
		shadowOf(net).setActiveNetworkInfo(null);
		open(RenmeVoActivity.class, new Intent(app, RenmeVoActivity.class));
		runService(ListenNetStateService.class);
		RenmeVoApiImpl.API = api;
		// Only reports sent after this count are searched later, so a report from the failed start
		// can't match.
		int reports = server.installReports().size();

		shadowOf(net).setActiveNetworkInfo(up);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// ApkInstalledData reads "1" once a report has gone through.
		waitFor(() -> "1".equals(ApkInstalledData.getData(app)));
		assertTrue(server.installReports().stream().skip(reports).anyMatch(r -> "18".equals(r.get("cmd"))));
		// After reporting, ListenNetStateService stops, so the next stopped service must be it.
		assertEquals(ListenNetStateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// 已上报过: 下次启动的服务立即停下
		app.startService(new Intent(app, ListenNetStateService.class));
		assertTrue(shadowOf(runService(ListenNetStateService.class)).isStoppedBySelf());
	}

	/** Job 22: a dialog notice whose right button came without an entry: that button closes the dialog. */
	@Test
	public void dialogNoticeButtonWithoutAnEntryClosesTheDialog() throws Exception {
		Store.User me = savedUser();
		RenmeVoApplication.getInstance().startBackGroundService();
		runService(ScreenOffOnListenerScrvice.class);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// A null right entry gives a notice whose right button has no action of its own.
		server.addDialogNotice(me.uid, "See you tonight", "showPage", null);
		alarmRings();
		BGSNotifyPopupDialogActivity dialog = follow(BGSNotifyPopupDialogActivity.class);
		dialog.findViewById(R.id.rightBtn).performClick();
		assertTrue(dialog.isFinishing());
	}

	/** Jobs 21, 22: a second letter's notice opens that letter, not the one before. */
	@Test
	public void eachLetterNoticeOpensItsOwnLetter() throws Exception {
		Store.User me = savedUser(), she = server.addUser("1", 25);
		RenmeVoApplication.getInstance().startBackGroundService();
		// Both letters use notification id 2, so the second notice replaces the first and must
		// carry its own letter id.
		for (String letter : new String[] { "Coffee tomorrow?", "Or tea?" }) {
			int id = server.sendLetter(she.uid, me.uid, letter);
			alarmRings();
			// Matching on the text's ending avoids reading the first letter's notice while it is
			// still in place.
			waitFor(() -> bar.getNotification(2) != null && text(bar.getNotification(2)).endsWith(letter));
			// The intent saved inside the PendingIntent carries the page URL in its notifyUrl
			// extra.
			String url = shadowOf(bar.getNotification(2).contentIntent).getSavedIntent().getStringExtra("notifyUrl");
			assertTrue(url, url.endsWith("letter.jwml?id=" + id));
		}
	}

	/** Job 20: an app download read in several pieces, with or without a length from the server, starts the installer once, on the saved file. */
	@Test
	public void downloadStartsTheInstallerOnceOnTheSavedFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// External storage is mounted and StatFs figures are registered for both the external and
		// the data directory before DownloadService checks them.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 5000, 5000);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 10000, 5000, 5000);
		byte[] apk;
		// The expected bytes are fetched straight from the stub server so the wait below knows the
		// full length.
		try (InputStream in = new URL(server.apkUrl()).openStream()) {
			apk = in.readAllBytes();
		}
		File saved = new File(RenmeVoApplication.getInstance().getSdDataPath(), "1_yyhl.apk");
		for (String url : new String[] { server.apkUrl(), server.apkUrl().replace("/download/", "/download/stream/") }) {
			// The target file is deleted before each URL, so a file left by the previous pass
			// can't satisfy the length check.
			saved.delete();
			app.startService(new Intent(app, DownloadService.class).putExtra("name", "缘分").putExtra("path", url));
			runService(DownloadService.class);
			// 下载线程发完它所有的消息后, 主线程才处理它们
			long end = System.currentTimeMillis() + 20000;
			while (saved.length() < apk.length || Thread.getAllStackTraces().values().stream().anyMatch(frames -> java.util.Arrays
					.stream(frames).anyMatch(f -> f.getClassName().startsWith(DownloadService.class.getName())))) {
				assertTrue(System.currentTimeMillis() < end);
				Thread.sleep(20);
			}
			// Draining the main looper handles the messages the download thread posted, including
			// the installer start.
			idle();
			List<Intent> installs = new ArrayList<Intent>();
			// Every started activity is drained and only ACTION_VIEW intents are kept, so a second
			// installer start would make the count 2.
			for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;) {
				if (Intent.ACTION_VIEW.equals(i.getAction())) {
					installs.add(i);
				}
			}
			assertEquals(url, 1, installs.size());
			// The installer must open the saved file itself, 1_yyhl.apk in the SD data path.
			assertEquals(Uri.fromFile(saved), installs.get(0).getData());
		}
	}
}

/*
 * Drives the tab screen's background polls against the stub server and checks what they produce. A
 * mailbox round counts letters into the msgCount badge, an interaction round posts notification 3
 * while the app is in the background, and the tab screen starts the hidden heartbeat page. No test
 * waits real minutes: helpers reach into MessageInfoRequestTask by reflection to run its nested
 * round or use its timer at once. The interaction task is woken by interrupting every thread whose
 * stack is inside InteractiveInfoRequestTask. Tests that change server.nextGet or
 * server.interactiveNextGet restore them in finally blocks, so the changed interval does not
 * outlast the test.
 */
package com.renmevo.yyhl.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.View;

import com.renmevo.yyhl.AppTest;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.InteractiveInfo;
import com.renmevo.yyhl.api.impl.InteractiveInfoRequestTask;
import com.renmevo.yyhl.api.impl.MessageInfoRequestTask;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

import stubserver.Store;

/** 标签页运行时的轮询: 信箱数 (cmd 6), 互动提醒 (cmd 10), 隐藏的心跳页. */
public class PollTest extends AppTest {

	/** 一分钟到了: 计时器上等着的信箱轮询现在在它自己的线程上跑一轮. */
	private static void minutePasses(MessageInfoRequestTask task) throws Exception {
		// The round class is nested and not public, so it is looked up by its binary name with
		// "$", and its constructor takes the enclosing task as the outer instance.
		Constructor<?> round = Class.forName(MessageInfoRequestTask.class.getName() + "$UpdateMsgtTask")
				.getDeclaredConstructor(MessageInfoRequestTask.class);
		round.setAccessible(true);
		// Runs on a new thread, as the timer's own thread would run it, so the test thread stays
		// free to wait for the badge.
		new Thread((Runnable) round.newInstance(task)).start();
	}

	/** 十分钟到了: 睡着等下一轮的互动提醒任务醒来. */
	private static void tenMinutesPass() {
		// Retried by waitFor, because the task's thread may not have reached its wait yet when the
		// test calls this.
		waitFor(() -> {
			boolean found = false;
			for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
				for (StackTraceElement f : t.getValue()) {
					// A prefix match also catches nested and anonymous classes of
					// InteractiveInfoRequestTask, whose names are that name followed by "$".
					if (f.getClassName().startsWith(InteractiveInfoRequestTask.class.getName())) {
						// Interrupting cuts the task's wait short; this helper only finds and
						// wakes the thread and checks nothing about what the task does next.
						t.getKey().interrupt();
						found = true;
						// One matching frame is enough for a thread; break leaves the frame loop,
						// and the outer loop goes on so that every such thread is woken.
						break;
					}
				}
			}
			return found;
		});
	}

	@Test
	public void pollsCountTheMailboxAndNotifyWhileInTheBackground() throws Exception {
		Store.User me = server.addUser("0", 30), she = server.addUser("1", 25);
		MainActivity main = tabScreen(signIn(me));
		server.sendLetter(she.uid, me.uid, "Are you there?");
		server.sendLetter(she.uid, me.uid, "Hello?");
		// Both letters are on the server before the round starts, so a single round has to count
		// both of them.
		minutePasses(main.messageInfoRequestTask);
		waitFor(() -> main.msgCount.getVisibility() == View.VISIBLE);
		assertEquals("2", main.msgCount.getText().toString());

		// Leaving through Home puts the app in the background, which is where the interaction
		// notice is expected.
		main.onUserLeaveHint(); // Home 键
		server.visit(she.uid, me.uid);
		tenMinutesPass();
		ShadowNotificationManager bar = shadowOf(RenmeVoApplication.getInstance().getNotificationManager());
		// Notification id 3 is the one the interaction poll posts; it arrives from another thread,
		// so the test waits for it before reading its text.
		waitFor(() -> bar.getNotification(3) != null);
		assertEquals(she.nick + " visited your page", bar.getNotification(3).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	/** 信箱轮询的计时器和它的一轮 (手机上一分钟到时计时器在自己的线程上跑这一轮). */
	private static Timer timer(MessageInfoRequestTask task) throws Exception {
		// The private timer field is read so that rounds can be scheduled on the task's own Timer
		// thread, the thread the real poll uses.
		Field timer = MessageInfoRequestTask.class.getDeclaredField("timer");
		timer.setAccessible(true);
		return (Timer) timer.get(task);
	}

	/**
	 * Same lookup as minutePasses, but the TimerTask is returned unstarted so that callers can
	 * schedule it.
	 */
	private static TimerTask round(MessageInfoRequestTask task) throws Exception {
		Constructor<?> round = Class.forName(MessageInfoRequestTask.class.getName() + "$UpdateMsgtTask")
				.getDeclaredConstructor(MessageInfoRequestTask.class);
		round.setAccessible(true);
		return (TimerTask) round.newInstance(task);
	}

	/** 服务器给的间隔不是整数 (半分钟): 这一轮不弄坏轮询的计时器, 下一轮照常数信箱. */
	@Test
	public void pollGoesOnAfterAnIntervalThatIsNoWholeNumber() throws Exception {
		Store.User me = server.addUser("0", 30), she = server.addUser("1", 25);
		MainActivity main = tabScreen(signIn(me));
		server.sendLetter(she.uid, me.uid, "Are you there?");
		// The next interval the server reports is "0.5", which is not an integer.
		server.nextGet = "0.5";
		try {
			Timer timer = timer(main.messageInfoRequestTask);
			timer.schedule(round(main.messageInfoRequestTask), 0);
			CountDownLatch after = new CountDownLatch(1);
			// A Timer runs its tasks one at a time on one thread, and an exception thrown in a
			// task ends that thread for good. This marker, due 100 ms later, therefore runs only
			// if the odd-interval round left the timer alive.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					after.countDown();
				}
			}, 100);
			// The 20 second bound turns a dead timer into a test failure instead of a hang.
			assertTrue(after.await(20, TimeUnit.SECONDS));
			server.nextGet = "1";
			// The second round, with a whole interval, must still count the single letter, so the
			// badge reads "1".
			timer.schedule(round(main.messageInfoRequestTask), 0);
			waitFor(() -> main.msgCount.getVisibility() == View.VISIBLE);
			assertEquals("1", main.msgCount.getText().toString());
		} finally {
			server.nextGet = "1";
		}
	}

	@Test
	public void tabScreenStartsTheHiddenHeartbeatPage() throws Exception {
		MainActivity main = tabScreen(signIn(server.addUser("0", 30)));
		// The heartbeat page is started as HideWebActivity, and its "url" extra must be the
		// session's hidden-webview address.
		Intent hidden = nextStarted(HideWebActivity.class);
		assertEquals(main.getSessionInfo().getHideWebviewUrl(), hidden.getStringExtra("url"));
		HideWebActivity page = open(HideWebActivity.class, hidden);
		// Passes once the last URL the page loaded is the javascript: call.
		waitFor(() -> "javascript:dingding()".equals(lastUrl(page)));
	}

	/** Job 25: a second interaction notice opens its own page, not the first one's. */
	@Test
	public void eachInteractionNoticeOpensItsOwnPage() throws Exception {
		Store.User me = server.addUser("0", 30), she = server.addUser("1", 25);
		MainActivity main = tabScreen(signIn(me));
		main.onUserLeaveHint(); // Home 键
		ShadowNotificationManager bar = shadowOf(RenmeVoApplication.getInstance().getNotificationManager());
		server.visit(she.uid, me.uid);
		tenMinutesPass();
		waitFor(() -> bar.getNotification(3) != null);
		// A letter arrives after the first notice is up; the next round replaces notification 3,
		// whose text then ends with the letter.
		server.sendLetter(she.uid, me.uid, "Hello?");
		tenMinutesPass();
		waitFor(() -> bar.getNotification(3).extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("Hello?"));
		// The saved intent of contentIntent is what tapping the notification would open.
		Intent open = shadowOf(bar.getNotification(3).contentIntent).getSavedIntent();
		// The InteractiveInfo carried in the intent must have pos "2", which ties the intent to
		// the second notice.
		assertEquals("2", ((InteractiveInfo) open.getSerializableExtra("intentObject")).getPos());
	}

	/** 互动提醒的间隔不是整数 (半分钟): 提醒照常出来, 下一轮照常提醒. */
	@Test
	public void interactionPollGoesOnAfterAnIntervalThatIsNoWholeNumber() throws Exception {
		Store.User me = server.addUser("0", 30), she = server.addUser("1", 25);
		MainActivity main = tabScreen(signIn(me));
		main.onUserLeaveHint(); // Home 键
		ShadowNotificationManager bar = shadowOf(RenmeVoApplication.getInstance().getNotificationManager());
		server.interactiveNextGet = "0.5";
		try {
			server.visit(she.uid, me.uid);
			tenMinutesPass();
			waitFor(() -> bar.getNotification(3) != null);
		} finally {
			// Restored before the second round, so that round and the following ones get the
			// interval "10".
			server.interactiveNextGet = "10";
		}
		server.sendLetter(she.uid, me.uid, "Hello?");
		tenMinutesPass();
		waitFor(() -> bar.getNotification(3).extras.getCharSequence(Notification.EXTRA_TEXT).toString().endsWith("Hello?"));
	}
}

/*
 * Base class for the app tests under Robolectric. Before each test it starts one shared stub
 * server if there is none, points the app's API at it, and sends AsyncTask work through a tracked
 * thread pool. Its helpers run the main looper, wait on background work, and follow the activities
 * and services the app starts. After each test it destroys the screens opened through open() and
 * clears the app's singletons, so the next test starts as if in a new process.
 */
package com.renmevo.yyhl;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.renmevo.yyhl.activity.HideWebActivity;
import com.renmevo.yyhl.activity.LoginActivity;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.api.SessionInfo;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.data.UserData;
import com.renmevo.yyhl.data.UserDataWriter;
import com.renmevo.yyhl.host.RealTabs;
import com.renmevo.yyhl.host.SmsProvider;
import com.renmevo.yyhl.websdk.WebActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

import stubserver.Store;
import stubserver.StubServer;

/**
 * 测试的主机部分: 应用指向 stubs/ 里的服务器, 真正的标签页, 等待后台任务, 跟随被启动的页面.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.ShadowTabHost.class, RealTabs.ShadowTabSpec.class, RealTabs.ShadowTabActivity.class,
		RealTabs.ShadowSdkSandboxActivityAuthority.class })
public abstract class AppTest {
	// Static and started lazily, so one server, on a free port (0), serves every test in the JVM.
	protected static StubServer server;
	/** 服务器不通: 这个端口上没有服务器. */
	public static final String SERVER_DOWN = "http://127.0.0.1:1/netsend/android/service.jsp";
	/** 手机上 ActivityThread 让 targetSdk <= 12 的应用的 AsyncTask 并行运行; 不限线程数, 以免各测试留下的等待中的轮询互相堵塞. */
	private static final ExecutorService PARALLEL = Executors.newCachedThreadPool();
	/** 上个测试结束后开始的任务 (含这次应用启动时的), 见 waitForTasks(). */
	private static final List<Future<?>> tasks = new CopyOnWriteArrayList<Future<?>>();
	// Every submitted AsyncTask becomes a Future in tasks, which is how waitForTasks knows that
	// background work has ended.
	private static final Executor TASKS = task -> tasks.add(PARALLEL.submit(task));

	@Before
	public void pointAtServer() throws Exception {
		if (server == null) {
			server = new StubServer().start(0);
		}
		// Reset before every test, because a test may point API elsewhere, as the server-down
		// login case does.
		RenmeVoApiImpl.URL_HOST = server.baseUrl();
		RenmeVoApiImpl.API = server.apiUrl();
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		// Must be set before the app starts any task; a task started earlier runs on the serial
		// executor and is not tracked in tasks.
		AsyncTask.setDefaultExecutor(TASKS);
		// 手机的加速度传感器
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	/** 运行主线程上排着的消息. */
	public static void idle() {
		// Runs the messages that are already due; delayed ones stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 运行主线程上的消息, 直到条件成立 (后台任务在真实线程上运行). */
	public static void waitFor(BooleanSupplier done) {
		// The deadline is 20 s of real time, and each round idles the main looper before checking,
		// so results posted by background threads can make the condition true.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				// The 50 ms sleep gives background threads time to finish and post their results.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** 等上个测试结束后开始的 AsyncTask (含这次应用启动时的) 都做完, 再运行它们交给主线程的结果. */
	public static void waitForTasks() {
		CountDownLatch serial = new CountDownLatch(1);
		// The countdown is queued behind every task already on the serial executor, so the latch
		// opens only after those tasks are done.
		AsyncTask.SERIAL_EXECUTOR.execute(serial::countDown); // 沙盒里第一个测试的应用启动时, 用的还是 Android 的串行执行器
		waitFor(() -> serial.getCount() == 0 && tasks.stream().allMatch(Future::isDone));
		// A final idle delivers the results the last task posted to the main thread.
		idle();
	}

	/** 等下一个被启动的页面, 像 Android 一样创建它. */
	public static Intent nextStarted() {
		Intent[] next = new Intent[1];
		// The one-element array lets the lambda hand the polled intent out; getNextStartedActivity
		// consumes each intent, so successive calls return later starts.
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** 像 Android 一样运行下一个被启动的 cls 服务 (略过别的); 服务 stopSelf() 后 Android 销毁它. */
	public static <T extends Service> T runService(Class<T> cls) {
		Intent[] next = new Intent[1];
		// Started services of other classes that come first are consumed and dropped by this poll.
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
				&& cls.getName().equals(next[0].getComponent().getClassName()));
		// startCommand(0, 1) passes no flags and start id 1.
		ServiceController<T> c = Robolectric.buildService(cls, next[0]).create().startCommand(0, 1);
		// Robolectric does not destroy a service that stopped itself, so the destroy is done here.
		if (shadowOf(c.get()).isStoppedBySelf()) {
			c.destroy();
		}
		return c.get();
	}

	/** 等下一个被启动的 expected 页面; 跳过 MainActivity 在后台线程里启动的隐藏心跳页 (除非等的就是它). */
	public static Intent nextStarted(Class<? extends Activity> expected) {
		Intent intent;
		do {
			intent = nextStarted();
			assertNotNull(intent.getComponent());
		} while (expected != HideWebActivity.class && HideWebActivity.class.getName().equals(intent.getComponent().getClassName()));
		// Any other screen fails the test, naming both the class that started and the one
		// expected.
		if (!expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
		}
		return intent;
	}

	public static <T extends Activity> T follow(Class<T> expected) {
		return open(expected, nextStarted(expected));
	}

	// Controllers of every screen opened in this test, in opening order.
	private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	/** 像 Android 一样创建页面; 先销毁已 finish 的页面 (Android 会这样做, Robolectric 不会), 测试结束时销毁其余的. */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		for (ActivityController<?> c : screens) {
			if (c.get().isFinishing() && !c.get().isDestroyed()) {
				c.destroy();
			}
		}
		// setup() runs create, start, resume and makes the window visible, as a launch does.
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		screens.add(c);
		return c.get();
	}

	@After
	public void closeScreens() throws ReflectiveOperationException {
		// Walking from the end destroys the newest screen first; the isDestroyed check avoids
		// destroying a screen twice.
		for (int i = screens.size() - 1; i >= 0; i--) {
			if (!screens.get(i).get().isDestroyed()) {
				screens.get(i).destroy();
			}
		}
		screens.clear();
		// Clearing tasks means the next test waits only for work started after this point.
		tasks.clear();
		endProcess();
	}

	/** 手机上每次运行是新的进程; Robolectric 的测试共用一个, 所以测试结束时清掉应用里带着这次 Context 和数据的单例. */
	private static void endProcess() throws ReflectiveOperationException {
		for (String c : new String[] { "util.LocalDataOperator", "util.TempCacheOperator", "util.LocalFileOperator",
				"util.WebKitDatabaseOperator", "util.ShortcutToDesktop", "util.LocalNotifyHistoryStore",
				"api.VoiceRecordFileOperator", "api.VoiceRecordDownLoadManager", "api.LocationGet" }) {
			// Each listed class must declare a static field named instance, or the reflection
			// throws and teardown fails; nulling it drops the object built during this test.
			java.lang.reflect.Field instance = Class.forName("com.renmevo.yyhl." + c).getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	/** 手指在列表 (或网格) 末端向上一划. */
	public static void flingUpAtEnd(AbsListView list) {
		// Selects the last row and waits until it is actually laid out before swiping.
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		long t = SystemClock.uptimeMillis();
		// Example: in a 400 px tall list the finger goes down at y 395, moves to 197 and lifts at
		// 5, all at half the width.
		int x = list.getWidth() / 2, y = list.getHeight() - 5;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, 5, 0));
		// Advancing the clock 500 ms lets the fling scroll, and whatever it triggers at the end,
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** 用程序自己的接口登录 (cmd 2), 像登录页一样把会话交给应用. */
	public static SessionInfo signIn(Store.User u) throws Exception {
		// Uses the real API client, so it depends on the server address set by pointAtServer.
		SessionInfo session = new RenmeVoApiImpl().login(u.username, u.password);
		RenmeVoApplication.getInstance().saveSessionInfo(session);
		return session;
	}

	/** 像登录页一样带着会话打开标签页. */
	public static MainActivity tabScreen(SessionInfo session) {
		Intent it = new Intent(RenmeVoApplication.getInstance(), MainActivity.class);
		it.addCategory(Intent.CATEGORY_HOME);
		return open(MainActivity.class, it.putExtra("session", session));
	}

	/** 在登录页输入帐号和密码, 点登录. */
	public static void logIn(LoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.UserName)).setText(name);
		((EditText) login.findViewById(R.id.Password)).setText(password);
		login.findViewById(R.id.LoginBtn).performClick();
	}

	/** 在登录页登录, 像 Android 一样打开它启动的标签页. */
	public static MainActivity logIn(Store.User u) {
		// Opens a new login page with no intent, logs in, and returns the tab screen that login
		// starts.
		logIn(open(LoginActivity.class, null), u.username, u.password);
		return follow(MainActivity.class);
	}

	/** 以前一次勾了"保存密码"的登录在 data.xml 里留下的帐号. */
	public static void savedAccount(Store.User u, String autoLogin) {
		UserData data = new UserData();
		// Marks the password as saved; autoLogin is written exactly as the caller gives it.
		data.savePass = "1";
		data.autoLogin = autoLogin;
		data.userName = u.username;
		data.password = u.password;
		UserDataWriter.writeUserData(RuntimeEnvironment.getApplication(), data);
	}

	/** 应用当前会话里的网页地址; path 以 / 开头. */
	public static String pageUrl(String path) {
		SessionInfo s = RenmeVoApplication.getInstance().getSessionInfo();
		// Example: host h, session s and path /a give h/(s)/a.
		return s.getHostUrl() + "/(" + s.getSessionId() + ")" + path;
	}

	/** 网页最近加载的地址 (页面脚本的 javascript: 调用也是). */
	public static String lastUrl(WebActivity page) {
		// Reads Robolectric's record of the last URL the WebView loaded.
		return shadowOf(page.getWebKit()).getLastLoadedUrl();
	}

	/** 标签里正显示的页面 (ShadowActivityGroup 的 getCurrentActivity() 不知道真正的标签). */
	public static Activity current(ActivityGroup group) {
		return group.getLocalActivityManager().getCurrentActivity();
	}

	/** 列表的数据行数 (不算头和页脚). */
	public static int rows(ListView list) {
		// Example: 12 entries with one header and one footer give 10 rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** 摇一下手机: 加速度传感器相隔 100 ms 的两次取样, 变化超过摇晃的阈值. */
	public static void shake() {
		SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
		// The first sample is at rest, with gravity on z; the second changes x and y sharply, and
		// the difference between them is what registers as a shake.
		for (float[] values : new float[][] { { 0, 0, 9.8f }, { 18, 12, 9.8f } }) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(values).build());
			// Advancing 100 ms between samples spaces them in time as a real sensor would.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** 在别的线程做完 held 里的任务 (网络请求), 再让主线程收下结果. */
	protected static void runHeld(List<Runnable> held) throws InterruptedException {
		// Clears any executor override, so AsyncTasks started later are not held again.
		ShadowPausedAsyncTask.overrideExecutor(null);
		for (Runnable task : held) {
			Thread t = new Thread(task);
			t.start();
			// join() runs the held tasks one at a time, in list order, each finishing before the
			// next one starts.
			t.join();
		}
		// idle delivers the results they posted to the main thread.
		idle();
	}
}

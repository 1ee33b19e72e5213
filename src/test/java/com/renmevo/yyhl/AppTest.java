package com.renmevo.yyhl;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AbsListView;

import com.renmevo.yyhl.activity.HideWebActivity;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.host.RealTabs;
import com.renmevo.yyhl.host.SmsProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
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

import stubserver.StubServer;

/**
 * 测试的主机部分: 应用指向 stubs/ 里的服务器, 真正的标签页, 等待后台任务, 跟随被启动的页面.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.ShadowTabHost.class, RealTabs.ShadowTabSpec.class, RealTabs.ShadowTabActivity.class,
		RealTabs.ShadowSdkSandboxActivityAuthority.class })
public abstract class AppTest {
	protected static StubServer server;
	/** 手机上 ActivityThread 让 targetSdk <= 12 的应用的 AsyncTask 并行运行; 不限线程数, 以免各测试留下的等待中的轮询互相堵塞. */
	private static final Executor PARALLEL = Executors.newCachedThreadPool();

	@Before
	public void pointAtServer() throws Exception {
		if (server == null) {
			server = new StubServer().start(0);
		}
		RenmeVoApiImpl.URL_HOST = server.baseUrl();
		RenmeVoApiImpl.API = server.apiUrl();
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		AsyncTask.setDefaultExecutor(PARALLEL);
	}

	/** 运行主线程上的消息, 直到条件成立 (后台任务在真实线程上运行). */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** 等下一个被启动的页面, 像 Android 一样创建它. */
	public static Intent nextStarted() {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** 像 Android 一样运行下一个被启动的 cls 服务 (略过别的); 服务 stopSelf() 后 Android 销毁它. */
	public static <T extends Service> T runService(Class<T> cls) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
				&& cls.getName().equals(next[0].getComponent().getClassName()));
		ServiceController<T> c = Robolectric.buildService(cls, next[0]).create().startCommand(0, 1);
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
		if (!expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
		}
		return intent;
	}

	public static <T extends Activity> T follow(Class<T> expected) {
		return open(expected, nextStarted(expected));
	}

	private static final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	/** 像 Android 一样创建页面; 先销毁已 finish 的页面 (Android 会这样做, Robolectric 不会), 测试结束时销毁其余的. */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		for (ActivityController<?> c : screens) {
			if (c.get().isFinishing() && !c.get().isDestroyed()) {
				c.destroy();
			}
		}
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		screens.add(c);
		return c.get();
	}

	@After
	public void closeScreens() throws ReflectiveOperationException {
		for (int i = screens.size() - 1; i >= 0; i--) {
			if (!screens.get(i).get().isDestroyed()) {
				screens.get(i).destroy();
			}
		}
		screens.clear();
		endProcess();
	}

	/** 手机上每次运行是新的进程; Robolectric 的测试共用一个, 所以测试结束时清掉应用里带着这次 Context 和数据的单例. */
	private static void endProcess() throws ReflectiveOperationException {
		for (String c : new String[] { "util.LocalDataOperator", "util.TempCacheOperator", "util.LocalFileOperator",
				"util.WebKitDatabaseOperator", "util.ShortcutToDesktop", "util.LocalNotifyHistoryStore",
				"api.VoiceRecordFileOperator", "api.VoiceRecordDownLoadManager", "api.LocationGet" }) {
			java.lang.reflect.Field instance = Class.forName("com.renmevo.yyhl." + c).getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	/** 手指在列表 (或网格) 末端向上一划. */
	public static void flingUpAtEnd(AbsListView list) {
		list.setSelection(list.getCount() - 1);
		waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
		long t = SystemClock.uptimeMillis();
		int x = list.getWidth() / 2, y = list.getHeight() - 5;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y / 2, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}

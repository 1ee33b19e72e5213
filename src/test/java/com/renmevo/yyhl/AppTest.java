package com.renmevo.yyhl;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.host.RealTabs;
import com.renmevo.yyhl.host.SmsProvider;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

	@Before
	public void pointAtServer() throws Exception {
		if (server == null) {
			server = new StubServer().start(0);
		}
		RenmeVoApiImpl.URL_HOST = server.baseUrl();
		RenmeVoApiImpl.API = server.apiUrl();
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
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

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Class<T> expected) {
		Intent intent = nextStarted();
		assertNotNull(intent.getComponent());
		if (!expected.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}

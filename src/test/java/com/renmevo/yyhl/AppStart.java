/*
 * A Robolectric run of the real launch. It builds the launcher activity, waits for the screen that
 * activity starts, and builds that screen with the same intent. It then prints the visible texts
 * and writes a PNG of the window.
 */
package com.renmevo.yyhl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renmevo.yyhl.activity.RenmeVoActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * 启动: 像 Android 一样启动应用 (清单里的 Application, 然后 RenmeVoActivity), 连着 stubs/ 的服务器,
 * 让它跳转, 打印出现的页面和它的文字, 把截图存到 target/start.png. 不在默认测试里: 见 README.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		Robolectric.buildActivity(RenmeVoActivity.class).setup();
		// Polls the main looper for up to 20 s, through AppTest.waitFor, until the launcher has
		// started another activity.
		Intent next = nextStarted();
		// The class is resolved from the intent's component name, so whichever screen the launcher
		// picks is the one opened.
		Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, next).setup().get();
		// Runs the queued main-thread messages, so work the screen posted is done before it is
		// read.
		idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("screen: " + screen.getName());
		printTexts(root);
		// Native graphics mode makes this draw real pixels into the bitmap.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File(System.getProperty("user.dir"), "target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png);
	}

	private static void printTexts(View view) {
		// Hidden views and their whole subtrees are skipped, so only text a user could see is
		// printed.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}

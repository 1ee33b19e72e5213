package com.renmevo.yyhl.controls.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.renmevo.yyhl.AppTest;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.activity.webKitPopupDialogActivity;
import com.renmevo.yyhl.api.UserInfo;

import org.junit.Test;

import stubserver.Store;

public class PhotoWallTest extends AppTest {

	private static int uid(GridView grid, int i) {
		return ((UserInfo) grid.getAdapter().getItem(i)).userId;
	}

	@Test
	public void wallShowsPhotosAndGuideAndOpensAUsersPage() throws Exception {
		signIn(server.addUser("0", 28));
		YuanFenControlsActivity wall = open(YuanFenControlsActivity.class, new Intent());
		GridView grid = wall.findViewById(R.id.AlbumGridView);
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
		assertEquals(20, grid.getAdapter().getCount());
		Intent guide = nextStarted();
		assertEquals(webKitPopupDialogActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals("file:///android_asset/guide.html", guide.getStringExtra("url"));

		ImageView photo = grid.getChildAt(0).findViewById(R.id.Photo);
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 160);

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		CommonPopUpWebViewActivity page = follow(CommonPopUpWebViewActivity.class);
		String url = pageUrl("/user_info.jwml?uid=" + uid(grid, 1));
		assertEquals(url, lastUrl(page).substring(0, url.length()));
	}

	@Test
	public void provinceChoiceRefreshesTheWallAndPagingKeepsIt() throws Exception {
		signIn(server.addUser("0", 28));
		Store.User there = server.addUser("1", 24);
		there.province = 30;
		YuanFenControlsActivity wall = open(YuanFenControlsActivity.class, new Intent());
		GridView grid = wall.findViewById(R.id.AlbumGridView);
		waitFor(() -> grid.getAdapter() != null && grid.getCount() == 20);

		((Spinner) wall.findViewById(R.id.spinner_zone)).setSelection(29);
		waitFor(() -> uid(grid, 0) == there.uid);
		for (int shown = 40; shown <= 120; shown += 20) {
			flingUpAtEnd(grid);
			int n = shown;
			waitFor(() -> grid.getCount() == n);
		}
		for (int i = 0; i < grid.getCount(); i++)
			assertEquals(there.uid, uid(grid, i));
	}
}

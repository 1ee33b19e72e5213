/*
 * Robolectric tests for YuanFenControlsActivity's photo grid against the stub server. Each test
 * signs in, opens the wall and waits for the grid adapter; the signed-in user's `wallSize` sets
 * how many photos one server answer holds, and `flingUpAtEnd` asks for the next 20. A spinner
 * selection reloads the grid from the server, and the first selection callback can arrive after
 * the first answer, so tests wait for all tasks before paging.
 */
package com.renmevo.yyhl.controls.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.renmevo.yyhl.AppTest;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.activity.webKitPopupDialogActivity;
import com.renmevo.yyhl.api.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stubserver.Store;

public class PhotoWallTest extends AppTest {

	/**
	 * Reads the user id of the adapter item at grid position i.
	 */
	private static int uid(GridView grid, int i) {
		return ((UserInfo) grid.getAdapter().getItem(i)).userId;
	}

	@Test
	public void wallShowsPhotosAndGuideAndOpensAUsersPage() throws Exception {
		signIn(server.addUser("0", 28));
		YuanFenControlsActivity wall = open(YuanFenControlsActivity.class, new Intent());
		GridView grid = wall.findViewById(R.id.AlbumGridView);
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
		waitForTasks(); // 下拉框的第一次选择回调可能晚于第一个回答, 又刷新一次
		// One page of the grid is 20 photos.
		assertEquals(20, grid.getAdapter().getCount());
		// The first activity the wall starts is the guide dialog, pointing at a bundled asset
		// page.
		Intent guide = nextStarted();
		assertEquals(webKitPopupDialogActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals("file:///android_asset/guide.html", guide.getStringExtra("url"));

		ImageView photo = grid.getChildAt(0).findViewById(R.id.Photo);
		// The photo counts as loaded only once its drawable is a bitmap 160 pixels wide.
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 160);

		grid.performItemClick(grid.getChildAt(1), 1, 1);
		CommonPopUpWebViewActivity page = follow(CommonPopUpWebViewActivity.class);
		String url = pageUrl("/user_info.jwml?uid=" + uid(grid, 1));
		// Compares only the prefix, since the loaded URL may carry more after the uid.
		assertEquals(url, lastUrl(page).substring(0, url.length()));
	}

	@Test
	public void provinceChoiceRefreshesTheWallAndPagingKeepsIt() throws Exception {
		signIn(server.addUser("0", 28));
		List<Integer> there = new ArrayList<Integer>(); // 第 30 省的三个人, 和一个别省的人
		for (int age = 24; age < 27; age++) {
			Store.User u = server.addUser("1", age);
			u.province = 30;
			there.add(u.uid);
		}
		// This user's province is left unset, so this user must never appear on the province-30
		// wall.
		server.addUser("1", 30);
		YuanFenControlsActivity wall = open(YuanFenControlsActivity.class, new Intent());
		GridView grid = wall.findViewById(R.id.AlbumGridView);
		waitFor(() -> grid.getAdapter() != null && grid.getCount() == 20);
		waitForTasks(); // 下拉框的第一次选择回调可能晚于第一个回答, 又刷新一次

		((Spinner) wall.findViewById(R.id.spinner_zone)).setSelection(29);
		waitFor(() -> there.contains(uid(grid, 0)));
		waitForTasks(); // 选择回调可能来两次: 翻页前等两次刷新都回来
		// Five flings, each adding 20: 40, 60, 80, 100, 120.
		for (int shown = 40; shown <= 120; shown += 20) {
			flingUpAtEnd(grid);
			int n = shown;
			waitFor(() -> grid.getCount() == n);
		}
		for (int i = 0; i < grid.getCount(); i++) {
			assertTrue(there.contains(uid(grid, i)));
			// Positions below 100 cover five pages of 20, so each entry must match the one three
			// places before it.
			if (i >= 3 && i < 100) // 前五页来自同一个回答 (三人轮流), 每页接着上一页
				assertEquals(uid(grid, i - 3), uid(grid, i));
		}
	}

	@Test
	public void aWallOfFewerThanTwentyPhotosShowsThemAll() throws Exception {
		Store.User me = server.addUser("0", 28);
		me.wallSize = 7; // 人少的省: 服务器只回答 7 张
		signIn(me);
		YuanFenControlsActivity wall = open(YuanFenControlsActivity.class, new Intent());
		GridView grid = wall.findViewById(R.id.AlbumGridView);
		// An answer of 7 photos, fewer than one page of 20, is shown in full.
		waitFor(() -> grid.getAdapter() != null && grid.getCount() == 7);
	}

	@Test
	public void aShortAnswerIsPagedToItsEndAndAnEmptyOneLetsPagingGoOn() throws Exception {
		Store.User me = server.addUser("0", 28);
		me.wallSize = 30;
		signIn(me);
		YuanFenControlsActivity wall = open(YuanFenControlsActivity.class, new Intent());
		GridView grid = wall.findViewById(R.id.AlbumGridView);
		waitFor(() -> grid.getAdapter() != null && grid.getCount() == 20);
		waitForTasks(); // 下拉框的第一次选择回调可能又刷新一次
		flingUpAtEnd(grid);
		waitFor(() -> grid.getCount() == 30); // 回答里剩下的 10 张

		me.wallSize = 0; // 再向服务器要: 空的回答
		View footer = wall.findViewById(R.id.footer_view_flipper);
		flingUpAtEnd(grid);
		// An empty answer hides the loading footer without ending the paging.
		waitFor(() -> footer.getVisibility() == View.GONE);
		me.wallSize = 30;
		flingUpAtEnd(grid);
		// After the empty answer, paging still asks the server again: 30 + 20 = 50.
		waitFor(() -> grid.getCount() == 50);
	}
}

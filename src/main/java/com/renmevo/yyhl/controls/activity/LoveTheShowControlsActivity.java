/*
 * Runs the love-story tab, with a newest-story panel that rotates on its own and a recommend list
 * that supports pull-to-refresh and paging. onCreate binds the views and image loaders, then
 * starts a DoPostDataTask with the "all" flag; its onPostExecute stores page counts, swaps in the
 * newest stories and starts a Timer whose ticks reach handlerUi, and it clears or appends
 * recommend items into recommendListArray, which backs the list adapter. The refresh button,
 * pull-to-refresh and scrolling to the bottom each start a new task. The flags isAllPageOnRefresh,
 * isRecommendListViewOnRefresh and isLoadingMore carry state between those triggers and the task
 * callbacks. Network failures go through publishProgress to onProgressUpdate, which resets the
 * flags and rolls back the page index.
 */
package com.renmevo.yyhl.controls.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.api.LoveTheShowAllData;
import com.renmevo.yyhl.api.LoveTheShowBaseData;
import com.renmevo.yyhl.api.LoveTheShowBaseDataNewest;
import com.renmevo.yyhl.api.LoveTheShowBaseDataRecommend;
import com.renmevo.yyhl.api.PullPushListViewRecommendAdapter;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.api.util.asyncimgloader.AsyncImageLoader;
import com.renmevo.yyhl.api.util.asyncimgloader.ImageCallback;
import com.renmevo.yyhl.util.Tools;
import com.renmevo.yyhl.widget.PullPushListView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * 爱有约界面类
 * 说明： 1、最近更新爱有约显示，自动循环 2、推荐列表，支持下拉刷新和加载更多
 */
public class LoveTheShowControlsActivity extends BaseActivity implements PullPushListView.OnScrollHandler
{

	/**
	 * Sent as the request's flag parameter and also compared in DoPostDataTask to choose between
	 * replacing and appending recommend items.
	 */
	private static final String DO_POST_ARG_FLAG_ALL = "all";
	private static final String DO_POST_ARG_FLAG_RECOMMEND = "recommend";
	/**
	 * Page sizes are kept as strings because they are appended straight into the query string; the
	 * 10 here matches the divide-by-10 page rollback in onProgressUpdate.
	 */
	private static final String RECOMMEND_PER_PAGE_ITEM_NUMS = "10";
	private static final String NEWEST_PER_PAGE_ITEM_NUMS = "5";
	/**
	 * Codes travel in Message.arg1 and are matched by value in handlerUi, so each must differ from
	 * the others.
	 */
	private static int ARG_UPDATE_UI_NEWEST_LOOP = 1;
	private static int ARG_UPDATE_RECOMMEND_LIST_VIEW_ADAPTER = 2;
	private static int ARG_DISAPPEAR_PROGRESS_AND_LISTVIEW_FOOTVIEW = 3;
	private static int ARG_DISPLAY_PROGRESS_AND_LISTVIEW_FOOTVIEW = 4;
	/**
	 * Period in milliseconds passed to Timer.schedule, so a new newest item appears every 10
	 * seconds.
	 */
	private static long NEWEST_LOOP_CYCLE = 10000; // 10s切换
	
	/**
	 * Request code used with startActivityForResult when a recommend item opens its detail screen.
	 */
	public static final int RESQUEST_CODE_REFRESH_LIST = 1;

	private TextView textLoadingFaield = null; // 加载失败提示
	private LinearLayout layoutControlsActivityLoading = null; // 正在加载
	private FrameLayout layoutTabLoveTheShow = null; // 进入爱有约Activity layout

	/**
	 * Overwritten by each response that carries a nonzero value; onScrollStateChanged compares it
	 * with recommendPageAllCount to decide whether more pages exist.
	 */
	private int recommendPageIndex = 1; // 推荐页索引
	private int recommendPageAllCount = 0; // 推荐信最大页数
	private int newestPageIndex = 1; // 最近更新爱有约索引
	private int newestPageAllCount = 0; // 最近更新爱有约最大数

	/**
	 * Replaced by reference with each nonempty response vector; setDisplayingNewestViewsContent
	 * reads it on every timer tick.
	 */
	private Vector<LoveTheShowBaseDataNewest> vNewestDatasCurrent = new Vector<LoveTheShowBaseDataNewest>(0); // 当前循环显示的最近更新数据
	/**
	 * Holds the index of the next item to show, not the one on screen, because
	 * setDisplayingNewestViewsContent post-increments it.
	 */
	private int newestItemIndex = 0; // 当前显示vNewestDatasCurrent中第index个爱有缘最近更新

	private Vector<LoveTheShowBaseDataRecommend> vRecommendDatasCurrent = new Vector<LoveTheShowBaseDataRecommend>(0);
	/**
	 * Changed only in place, through clear and addToRecommendListArray, followed by
	 * notifyDataSetChanged on the adapter that was built from it.
	 */
	private ArrayList<LoveTheShowBaseDataRecommend> recommendListArray = new ArrayList<LoveTheShowBaseDataRecommend>(0); // adapter datas

	private PullPushListViewRecommendAdapter recommendListViewAdapter = null;
	private PullPushListView recommendListView = null; // (*^__^*)爱有缘-推荐
	/**
	 * Set by the pull-to-refresh listener; it tells onPostExecute to clear the list first, and
	 * both completion callbacks reset it.
	 */
	private boolean isRecommendListViewOnRefresh = false; // 下拉刷新
	/**
	 * Set only when the refresh button reloads an empty list; while it is true, further refresh
	 * taps are ignored.
	 */
	private boolean isAllPageOnRefresh = false; // 人工刷新重新初始化
	/**
	 * Created once, lazily, when the first newest data arrives, and cancelled in onDestroy.
	 */
	private Timer timerNewestLoopDisplay = null; // 最近更新爱有约循环

	private AsyncImageLoader asyncMuHeadImageLoader = null, asyncFuHeadImageLoader = null;  
	private ImageView newestImgMuHead = null, newestImgFuHead = null;
	private TextView newestTextStoryTitle = null, newestTextStoryContent = null;

	private ImageView imgBtnRefresh = null;
	private ImageView imgBtnWriteLoveStory = null;
	private Button btnWriteLoveStory = null;
	private int footContentHeight;
	private int footContentWidth;
	/**
	 * Set after a load-more request starts and cleared by either completion callback, so scrolling
	 * cannot queue a second page request.
	 */
	private boolean isLoadingMore = false; // 推荐信息加载判断量

	private LinearLayout newestLayout = null; // 最近更新布局，查看单条爱有缘详情

	public LoveTheShowControlsActivity()
	{

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	/**
	 * The menu popup takes the back key first; only when it is hidden does back offer to exit the
	 * app.
	 */
	@Override
	public void onBackPressed()
	{
		if (mainMenuPop.isShowing())
			mainMenuPop.dismiss();
		else
			Tools.exitAppDialog(this);
		
	}

	@Override
	public void onClick(View v)
	{
		// A second tap during a full reload is dropped because isAllPageOnRefresh stays true until
		// the task finishes.
		if (v == imgBtnRefresh && !isAllPageOnRefresh)
		{ // refresh
			recommendListView.onRefreshComplete();

			newestItemIndex = 0; // 重新显示循环最近更新列表
			recommendPageIndex = 1; // 重新加载，索引为原始第一页
			newestPageIndex = 1;

			// With nothing listed, a full "all" reload shows the central loading view; otherwise
			// the list is put into its own refreshing state.
			if (recommendListArray.isEmpty())
			{
				isAllPageOnRefresh = true;
				new DoPostDataTask(DO_POST_ARG_FLAG_ALL)
						.execute(formatDoPostArg(DO_POST_ARG_FLAG_ALL, recommendPageIndex));
				System.out.println("onClick() imgBtnRefresh ");
			}
			else
			{
				recommendListView.setForceRefreshingState();
			}
			
			// Whatever the branch, the main activity's handler receives a message with what=1
			// whenever it exists.
			if(MainActivity.getInstance()!=null)  //更新夜妹状态
			{
			   Message message=new Message();
			   message.what=1;
			   MainActivity.getInstance().yemei_handler.sendMessage(message);
			}
		}
		else if (v == newestLayout)
		{
			// 点击查看最近更新爱有缘单条详情
			try
			{
				// The tag is set by setDisplayingNewestViewsContent, so a tap before the first
				// story is displayed does nothing.
				if (!vNewestDatasCurrent.isEmpty() && newestLayout.getTag() != null && newestLayout.getTag() instanceof LoveTheShowBaseDataNewest)
				{
					LoveTheShowBaseDataNewest tagData = (LoveTheShowBaseDataNewest) newestLayout.getTag();
					System.out.println("onClick recommendListView item: " + " (" + tagData.blessTitle + ")");
					Intent intent = new Intent(LoveTheShowControlsActivity.this, LoveTheShowDetailedActivity.class);
					// A zero lruId or a null title is treated as absent and left out of the
					// intent.
					if (tagData.lruId != 0)
						intent.putExtra("lru_id", tagData.lruId);
					if (tagData.blessTitle != null)
						intent.putExtra("bless_title", tagData.blessTitle);

					startActivity(intent);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else if (v == imgBtnWriteLoveStory || v == btnWriteLoveStory)
		{ // 跳转到写爱情故事activity
			startActivity(new Intent(LoveTheShowControlsActivity.this, LoveTheShowLoveStoryWriteActivity.class));
		}
		
		// The base class also handles every click, including those matched above.
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tab_love_the_show);

		layoutControlsActivityLoading = (LinearLayout) findViewById(R.id.layoutControlsActivityLoading);
		textLoadingFaield = (TextView) findViewById(R.id.textLoadingFaield);
		layoutTabLoveTheShow = (FrameLayout) findViewById(R.id.layoutTabLoveTheShow);
		layoutTabLoveTheShow.setOnTouchListener(this);
		layoutTabLoveTheShow.setOnClickListener(this);

		initOtherControls();
		initNewestControls();
		initRecommendListView();

		// 最近更新头像加载器
		asyncMuHeadImageLoader = new AsyncImageLoader(true);
		asyncMuHeadImageLoader.setContext(LoveTheShowControlsActivity.this);
		asyncFuHeadImageLoader = new AsyncImageLoader(true);
		asyncFuHeadImageLoader.setContext(LoveTheShowControlsActivity.this);

		// The first load requests page 1 of both newest and recommend data.
		new DoPostDataTask(DO_POST_ARG_FLAG_ALL).execute(formatDoPostArg(DO_POST_ARG_FLAG_ALL, recommendPageIndex)); // 第一次进入，加载
	}

	@Override
	protected void onDestroy()
	{
		// The timer is null if no newest data ever arrived.
		if (timerNewestLoopDisplay != null)
			timerNewestLoopDisplay.cancel(); // 停止最近更新循环
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{ // 菜单栏
			if (!mainMenuPop.isShowing())
			{
				resetMenuSubBackgroundColor(relLayoutMapMainMenu);
				// The menu toggles on each menu-key release and is anchored to the bottom of the
				// tab layout.
				mainMenuPop.showAtLocation((View) findViewById(R.id.layoutTabLoveTheShow), Gravity.BOTTOM, 0, 0);
			}
			else
				mainMenuPop.dismiss();

			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * DoPost请求最近更新和推荐两个内容
	 */
	private class DoPostDataTask extends AsyncTask<String, String, LoveTheShowAllData>
	{

		/**
		 * Decides the UI shown in onPreExecute and how onPostExecute merges recommend results.
		 */
		private String flag = "";

		public DoPostDataTask(String flag)
		{
			this.flag = flag;
		}

		@Override
		protected LoveTheShowAllData doInBackground(String... params)
		{
			LoveTheShowAllData allData = null;
			try
			{
				// params[0] is the query string from formatDoPostArg. An exception becomes
				// publishProgress, so onProgressUpdate runs on the UI thread and onPostExecute
				// then receives null.
				allData = new RenmeVoApiImpl().doPostLoveTheShowDatas(params[0]);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				publishProgress("网络不给力，请设置网络或稍后刷新！");
			}
			return allData;
		}

		@Override
		protected void onPostExecute(LoveTheShowAllData result)
		{
			try
			{

				// A null result skips the data handling, but the shared cleanup below still ends
				// the refresh and clears the flags.
				if (result != null)
				{
					layoutControlsActivityLoading.setVisibility(View.GONE);
					textLoadingFaield.setVisibility(View.GONE);

					// Zero fields in a response count as missing and keep the previous value.
					if (result.newwestPageAllCount != 0)
						newestPageAllCount = result.newwestPageAllCount;

					if (result.newwestPageIndex != 0)
						newestPageIndex = result.newwestPageIndex;

					if (result.recommendPageIndex != 0)
						recommendPageIndex = result.recommendPageIndex;

					if (result.recommendPageAllCount != 0)
						recommendPageAllCount = result.recommendPageAllCount;

					// 最近更新循环更新UI （每10s）
					if (!result.vNewestDatas.isEmpty())
					{
						// The old vector is emptied before the reference moves to the new one.
						vNewestDatasCurrent.clear();
						vNewestDatasCurrent = result.vNewestDatas;

						// 当人工刷新加载时
						if (isAllPageOnRefresh)
						{
							newestItemIndex = 0;
							setDisplayingNewestViewsContent();
						}

						// Only one timer is ever started; later responses only swap the vector it
						// reads.
						if (timerNewestLoopDisplay == null)
						{
							timerNewestLoopDisplay = new Timer();
							// A delay of 0 makes the first tick post a message at once, so the
							// first story appears without waiting 10 seconds.
							timerNewestLoopDisplay.schedule(new NewestTimeTask(), 0, NEWEST_LOOP_CYCLE); // 立即开始，每NEWEST_LOOP_CYCLE循环
						}
					}

					// recommend listview adapter 填充数据
					if (!result.listRecommendDatas.isEmpty())
					{
						// "all" replaces the whole list. "recommend" appends unless a pull refresh
						// is running; for example, 20 items from two pages plus page 3 gives 30
						// items.
						if (flag.equals(DO_POST_ARG_FLAG_ALL))
						{ // 初始化！
							recommendListArray.clear();
							addToRecommendListArray(result.listRecommendDatas);
						}
						else if (flag.equals(DO_POST_ARG_FLAG_RECOMMEND))
						{
							if (isRecommendListViewOnRefresh)
							{ // 下拉刷新，清空
								recommendListArray.clear();
							}

							addToRecommendListArray(result.listRecommendDatas);
						}

						recommendListViewAdapter.notifyDataSetChanged(); // 刷新
						recommendListView.setVisibility(View.VISIBLE); // 第一次显示
					}
				}
				// This cleanup runs for both null and non-null results, hiding the footer progress
				// through handlerUi.
				recommendListView.onRefreshComplete();
				Message message = new Message();
				message.arg1 = ARG_DISAPPEAR_PROGRESS_AND_LISTVIEW_FOOTVIEW;
				handlerUi.sendMessage(message);

				isRecommendListViewOnRefresh = false;
				isAllPageOnRefresh = false;
				
				Log.e("e", "onPostExecute() done!!");
				isLoadingMore = false;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute()
		{
			// Load-more requests show the footer progress; pull refresh uses the list's own header
			// instead.
			if (flag.equals(DO_POST_ARG_FLAG_RECOMMEND) && !isRecommendListViewOnRefresh)
				displayRecommendListViewFootView(); // 当不是下拉刷新，显示加载进度
			
			// The full-screen loading view appears only when there is nothing to show yet.
			if (flag.equals(DO_POST_ARG_FLAG_ALL) || isRecommendListViewOnRefresh)
			{
				if (recommendListArray.isEmpty())
				{ // 空表显示 tips
					layoutControlsActivityLoading.setVisibility(View.VISIBLE);
					textLoadingFaield.setVisibility(View.GONE);
					recommendListView.setSelection(0);
				}
			}
			else if (isLoadingMore)
			{
				recommendListView.setSelection(recommendListView.getChildCount() - 1); // 显示footView
			}

			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(String... values)
		{
			layoutControlsActivityLoading.setVisibility(View.GONE);
			recommendListView.onRefreshComplete();

			// A failed pull refresh leaves the old items, so the page index is recomputed from
			// them: 23 items give (23+9)/10 = 3, and 0 items give max(1, 0) = 1.
			if (isRecommendListViewOnRefresh) // 下拉刷新失败，旧的推荐还在，页码回到已显示的最后一页（每页10条）
				recommendPageIndex = Math.max(1, (recommendListArray.size() + 9) / 10);
			isRecommendListViewOnRefresh = false;
			isAllPageOnRefresh = false;
			// Load-more had already incremented the page before requesting it, so a failure steps
			// back (3 becomes 2) and the next scroll asks for the same page again.
			if (isLoadingMore && recommendPageIndex > 1)
				recommendPageIndex--; // 加载更多失败，页码回退，下次重新请求该页
			isLoadingMore = false;

			Message message = new Message();
			message.arg1 = ARG_DISAPPEAR_PROGRESS_AND_LISTVIEW_FOOTVIEW;
			handlerUi.sendMessage(message);

			// With an empty list the failure text takes the list's place; otherwise a centred
			// toast shows the message passed to publishProgress.
			if (recommendListArray.isEmpty())
				textLoadingFaield.setVisibility(View.VISIBLE);
			else
			{
				Toast toast = Toast.makeText(LoveTheShowControlsActivity.this, values[0], Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

			super.onProgressUpdate(values);
		}

	}

	/**
	 * 组装DoPost请求参数
	 * 
	 * @param flagAll
	 *            : "all"加载最近更新和推荐数据；"recommend"仅加载推荐第page_index页数据
	 * @return 请求参数串
	 */
	private String formatDoPostArg(String flagAll, int page_index)
	{
		// For example, "recommend" with page 3 gives
		// version=…&fid=…&flag=recommend&newest_size=5&recommend_page=3. "all" sends
		// recommend_size instead and ignores page_index, and any other flag gets only version, fid
		// and flag.
		StringBuffer sb = new StringBuffer();
		sb.append("version=" + RenmeVoApplication.getInstance().getVersion());
		sb.append("&fid=" + RenmeVoApplication.getInstance().getFid());
		sb.append("&flag=" + flagAll);
		if (flagAll.equals(DO_POST_ARG_FLAG_ALL))
		{
			sb.append("&newest_size=" + NEWEST_PER_PAGE_ITEM_NUMS);
			sb.append("&recommend_size=" + RECOMMEND_PER_PAGE_ITEM_NUMS);
		}
		else if (flagAll.equals(DO_POST_ARG_FLAG_RECOMMEND))
		{
			sb.append("&newest_size=" + NEWEST_PER_PAGE_ITEM_NUMS);
			sb.append("&recommend_page=" + page_index);
		}

		return sb.toString();
	}

	/**
	 * 最近更新循环定时任务
	 * 
	 */
	private class NewestTimeTask extends TimerTask
	{
		@Override
		public void run()
		{
			// Runs on the Timer's thread, so it only posts a message; handlerUi updates the views
			// on the thread that created the activity.
			Message msg = new Message();
			msg.arg1 = ARG_UPDATE_UI_NEWEST_LOOP;
			handlerUi.sendMessage(msg);
		}
	}

	// 初始化除爱有约推荐外的控件surface
	private void initOtherControls()
	{

		// 刷新
		imgBtnRefresh = (ImageView) findViewById(R.id.imgBtnRefresh);
		// The refresh view and both write-story views send clicks to this activity's onClick.
		imgBtnRefresh.setOnClickListener(this);

		// 写爱情故事
		imgBtnWriteLoveStory = (ImageView) findViewById(R.id.btnWriteLoveStory01);
		imgBtnWriteLoveStory.setOnClickListener(this);

		btnWriteLoveStory = (Button) findViewById(R.id.btnWriteLoveStory02);
		btnWriteLoveStory.setOnClickListener(this);

	}

	private void initNewestControls()
	{
		// Any lookup failure is only printed, which can leave the later newest views null.
		try
		{
			// 最近更新 爱有约显示 
			newestLayout = (LinearLayout) findViewById(R.id.layoutNewestStoryLoop);
			newestLayout.setOnClickListener(this);
			newestLayout.setOnTouchListener(this);
			
			// 循环布控
			newestImgMuHead = (ImageView) findViewById(R.id.imgNewestMuHead);
			newestImgFuHead = (ImageView) findViewById(R.id.imgNewestFuHead);
			newestTextStoryTitle = (TextView) findViewById(R.id.textNewestStoryTitle);
			newestTextStoryContent = (TextView) findViewById(R.id.textNewestStoryContent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 爱有约-推荐
	 */
	private void initRecommendListView()
	{
		try
		{
			// The footer is added before setAdapter, which older ListView versions require.
			recommendListView = (PullPushListView) findViewById(R.id.recommendsPullPushListView);

			// 加载更多 footView layout
			addRecommendListViewFootView();

			recommendListView.setOnTouchListener(this);
			recommendListView.setOnScrollHandler(this); // 加载更多

			recommendListView.setonRefreshListener(new PullPushListView.OnRefreshListener()
			{
				public void onRefresh()
				{
					// Pull refresh always restarts at page 1; because the flag is set,
					// onPostExecute clears the old items before adding the new ones.
					recommendPageIndex = 1; // 下拉刷新，一律都从第一页加载
					isRecommendListViewOnRefresh = true;

					new DoPostDataTask(DO_POST_ARG_FLAG_RECOMMEND).execute(formatDoPostArg(DO_POST_ARG_FLAG_RECOMMEND,
							recommendPageIndex));

					Log.i("i", "执行onRefresh()........");
				}
			});
			recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View menuLayoutView, int position, long resId)
				{
					// The item id, not the position, is the index into recommendListArray; the
					// footer's id of -1 is filtered out.
					if (!recommendListArray.isEmpty() && resId >= 0) // 底部 footView 的 id 为 -1
					{
						LoveTheShowBaseData tagData = recommendListArray.get((int) (resId));
						System.out.println("onItemClick() recommendListView item: " + (int) (resId) + " ("
								+ tagData.blessTitle + ")");

						Intent intent = new Intent(LoveTheShowControlsActivity.this,
								LoveTheShowDetailedActivity.class);

						if (tagData.lruId != 0)
							intent.putExtra("lru_id", tagData.lruId); // 爱有缘详情的关键
						if (tagData.blessTitle != null)
							intent.putExtra("bless_title", tagData.blessTitle);

						startActivityForResult(intent, RESQUEST_CODE_REFRESH_LIST);
					}

				}
			});

			recommendListViewAdapter = new PullPushListViewRecommendAdapter(this, recommendListArray, recommendListView);
			recommendListView.setAdapter(recommendListViewAdapter);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	// 将新加载的推荐数据追加到recommendListArray
	private void addToRecommendListArray(ArrayList<LoveTheShowBaseDataRecommend> listRemDatas)
	{
		// Appends in the given order and keeps duplicates; an empty list changes nothing.
		if (!listRemDatas.isEmpty())
		{
			int length = listRemDatas.size();
			for (int i = 0; i < length; i++)
			{
				recommendListArray.add(listRemDatas.get(i));
			}
		}
	}

	// UI消息处理
	private Handler handlerUi = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Codes other than the three checked here are ignored.
			if (msg.arg1 == ARG_UPDATE_UI_NEWEST_LOOP)
			{
				setDisplayingNewestViewsContent(); // newest更新UI
			}
			else if (msg.arg1 == ARG_DISAPPEAR_PROGRESS_AND_LISTVIEW_FOOTVIEW)
			{
				RemoveProgressViews();
			}
			else if (msg.arg1 == ARG_DISPLAY_PROGRESS_AND_LISTVIEW_FOOTVIEW)
			{
				displayRecommendListViewFootView();
			}

		}
	};

	// 删除正在加载视图！
	private void RemoveProgressViews()
	{
		// Ends the pull-refresh state and hides the footer spinner, but the footer row stays in
		// place.
		recommendListView.onRefreshComplete();

		disappearRecommendListViewfootView();
	}

	// 循环显示下一条最近更新
	private void setDisplayingNewestViewsContent()
	{
		try
		{

			if (!vNewestDatasCurrent.isEmpty())
			{
				// Wrap, then post-increment: with 5 items and index 4, item 4 is shown and the
				// index becomes 5, so the next call wraps to 0.
				newestItemIndex = newestItemIndex >= vNewestDatasCurrent.size() ? 0 : newestItemIndex; // 越界则从头开始
				LoveTheShowBaseDataNewest tagData = vNewestDatasCurrent.elementAt(newestItemIndex++);

				// muHead 图片来源于网络、或缓存！
				if (tagData.muHeadDrawable == null)
				{
					// The drawable is cached on the data object, so later cycles skip the loader.
					// If loadDrawable returns a drawable it is shown at once; otherwise the
					// callback sets the view when the image arrives.
					tagData.muHeadDrawable = asyncMuHeadImageLoader.loadDrawable(tagData.muHead,
							new ImageCallback()
							{
								public void imageLoaded(Drawable img, String imageUrl)
								{
									if (newestImgMuHead != null)
									{
										newestImgMuHead.setImageDrawable(img);
									}
								}
							});
					if (tagData.muHeadDrawable != null)
					{
						newestImgMuHead.setImageDrawable(tagData.muHeadDrawable);
					}
				}
				else
				{
					newestImgMuHead.setImageDrawable(tagData.muHeadDrawable);
				}

				// fuHead 图片来源于网络、或缓存！
				if (tagData.fuHeadDrawable == null)
				{
					// Works the same way as the first head, with its own loader and view.
					tagData.fuHeadDrawable = asyncFuHeadImageLoader.loadDrawable(tagData.fuHead, new ImageCallback()
					{
						public void imageLoaded(Drawable img, String imageUrl)
						{
							if (newestImgFuHead != null)
							{
								newestImgFuHead.setImageDrawable(img);
							}
						}
					});
					if (tagData.fuHeadDrawable != null)
					{
						newestImgFuHead.setImageDrawable(tagData.fuHeadDrawable);
					}
				}
				else
				{
					newestImgFuHead.setImageDrawable(tagData.fuHeadDrawable);
				}

				// A null title or story leaves the previous item's text on screen.
				if (tagData.blessTitle != null)
					newestTextStoryTitle.setText(tagData.blessTitle);

				if (tagData.loveStory != null)
					newestTextStoryContent.setText(tagData.loveStory);
				
				// The tag is set last, so a click on the panel opens the item now shown.
				newestLayout.setTag(tagData); //设置触发消息源数据
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// 加载更多 footView
	private View footView = null;
	private LinearLayout layoutProgress = null;

	private void addRecommendListViewFootView()
	{

		// Inflated without a parent; layoutProgress is the part toggled during loading.
		footView = View.inflate(this, R.layout.foot_look_more_progress, null);

		layoutProgress = (LinearLayout) footView.findViewById(R.id.layoutProgress);

		footContentWidth = footView.getMeasuredWidth();
		footContentHeight = footView.getMeasuredHeight();

		// Added only once the list view has been found.
		if (recommendListView != null)
			recommendListView.addFooterView(footView);

		System.out.println("addRecommendListViewFootView () ");
	}

	private void RemoveRecommendListViewfootView()
	{
		// Called on reaching the last page; no shown code adds the footer back.
		if (footView != null)
			recommendListView.removeFooterView(footView);
	}

	private void disappearRecommendListViewfootView()
	{
		try
		{
			// Hides only the progress part, so the footer row remains in the list.
			if (layoutProgress != null)
				layoutProgress.setVisibility(View.GONE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// 显示progress
	private void displayRecommendListViewFootView()
	{
		if (layoutProgress != null)
			layoutProgress.setVisibility(View.VISIBLE);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		// The adapter's drag flag is true while the list is touched or flinging and false when it
		// is idle.
		switch (scrollState)
		{
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			recommendListViewAdapter.setDragFlag(false);
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			recommendListViewAdapter.setDragFlag(true);

			// 加载更多
			if (!isLoadingMore)
			{
				if (recommendListView.getFooterViewsCount() >= 0
						&& recommendListView.getLastVisiblePosition() == recommendListView.getCount() - 1)
				{

					// Pre-increment requests the next page, so index 2 asks for page 3. When the
					// index reaches the page count (or the count is still 0), the footer is
					// removed and a last-page toast is shown instead.
					if (recommendPageIndex < recommendPageAllCount)
					{
						new DoPostDataTask(DO_POST_ARG_FLAG_RECOMMEND)
								.execute(formatDoPostArg(DO_POST_ARG_FLAG_RECOMMEND, ++recommendPageIndex));

						isLoadingMore = true;
					}
					else
					{
						// 到最后一页
						disappearRecommendListViewfootView();
						RemoveRecommendListViewfootView(); // 删除footView

						Toast toast = Toast.makeText(LoveTheShowControlsActivity.this, "已经到最后一页了！", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
			}

			if (recommendListView.getFirstVisiblePosition() == 0)
			{
				// 到最顶
			}

			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			// Flinging also marks the adapter as dragging, but never triggers load-more.
			recommendListViewAdapter.setDragFlag(true);
			break;
		}

	}

}

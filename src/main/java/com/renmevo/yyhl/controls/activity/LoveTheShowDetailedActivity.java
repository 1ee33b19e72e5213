/*
 * Shows the detail page of one show entry, identified by the lru_id intent extra, as a ListView.
 * Its header holds two profiles (nickname, age/district, avatar), a story text that can be
 * collapsed, a blessing count and a send-blessing button; the list rows are blessers, fetched five
 * per page. onCreate builds the views and the list, then starts DoPostDataTask with the "all" flag
 * for page 1. Each touch-scroll that starts at the bottom row starts another DoPostDataTask with
 * the "love_wish" flag, and its rows are appended. The paging fields, isLoadingMore and
 * wishLoveArrayList (which the adapter also holds) are shared by the scroll listener and both task
 * callbacks. Releasing the send layout starts SendLoveBlessingTask, and tapping an avatar or a row
 * opens that user's space through showPopup.
 */
package com.renmevo.yyhl.controls.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.LoveTheShowDetailAllData;
import com.renmevo.yyhl.api.WebKitPopupData;
import com.renmevo.yyhl.api.WishLoveListViewGiverProfileAdapter;
import com.renmevo.yyhl.api.WishLoveProfileData;
import com.renmevo.yyhl.api.WishLoveSendedResponseData;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.api.util.asyncimgloader.AsyncImageLoader;
import com.renmevo.yyhl.api.util.asyncimgloader.ImageCallback;
import com.renmevo.yyhl.websdk.WebActivity;

import java.util.ArrayList;

/**
 * 幸福秀
 * 
 * <p>
 * 用于幸福秀的幸福宣言详细页面显示的Activity
 */
public class LoveTheShowDetailedActivity extends Activity implements android.view.View.OnClickListener, OnTouchListener {

	/**
	 * Sent as lru_id in the page request and as loverid in the blessing request; it stays 0 unless
	 * the intent carries a nonzero lru_id extra.
	 */
	private int lruId = 0;// 幸福秀内容ID
	private String titleText = null;// 顶部标题显示的文本
	/**
	 * This flag picks the branch in DoPostDataTask: "all" shows the full loading overlay and
	 * replaces the list on success, while "love_wish" shows the footer spinner and appends.
	 */
	private static final String DO_POST_ARG_FLAG_ALL = "all";// doPost api
																// 请求获取数据的类型
																// 标识:获取全部
	private static final String DO_POST_ARG_FLAG_LOVE_WISH = "love_wish";// doPost
																			// api
																			// 请求获取数据的类型
																			// 标识:获取祝福页面
	@SuppressWarnings("unused")
	private int nextLruid = 0;

	/**
	 * Example: a 6-character nickname is shown as its first 4 characters plus "...", while a
	 * nickname of 4 characters or fewer is shown unchanged.
	 */
	private static final int TEXT_MAX_COUNUT_NICKE_NAME = 4;// 显示的呢称最大字造数，如果超过，则显示前4个字+...
	private static final String TEXT_SUSPENSION_POINTS = "...";
	/**
	 * The trimmed story length is compared with this value, and the collapsed text keeps 120 - 3 =
	 * 117 characters so that, with "...", it is exactly 120 long.
	 */
	private static final int TEXT_MAX_COUNT_LOVE_STORY_CONTENT_RETRACTING = 120;// 收起时，显示幸福宣言内容最大字数，如果超过，则显示前117个字+...
	private ListView wishLoveListView = null;// 显示祝福和情感故事ListView

	private ImageView imgBtnBack;// 返回按钮
	private ImageView imgBtnRefresh;// 刷新按钮
	private TextView textLoveBlessingTitle;// 标题

	private ImageView imgFuHead;// 新郎头像
	private ImageView imgMuHead;// 新娘头像

	private TextView textFuNickName;// 男方呢称
	private TextView textMuNickName;// 女方呢称

	private TextView textFuProfile;// 男方资料，如：27/宁波
	private TextView textMuProfile;// 女方资料，如：25/北京

	private TextView TextLoveStoryContentOutspread;// 显示宣言内容--展开
	private TextView TextLoveStoryContentRetracting;// 显示宣言内容--收起

	private ImageView imgLoveStoryContentArrowOutspreadRetracting;// 宣言内容展开和收起按钮
	private TextView textBtnLoveStoryContentOutspreadRetracting;// 宣言内容展开和收起按钮上的文本显示

	private TextView textLoveBlessingNum;// 爱情祝福数量
	private TextView textLoveBlessingDesc;// 爱情祝福描述：如：一个祝福，一份力量

	private ImageView imgLoveBlessing;// 送出爱情祝福 图片

	private View headListViewLoveWishGiver;
	private LinearLayout layoutSendLoveBlessingBtn = null;// 送出爱情祝福文字上的image 和textview 用于添加点击事件
	private LinearLayout layoutLookMoreLoveStoryContent = null;// 查看更多爱情宣言

	private static final String URL_OPEN_USER_SPACE = "/user_info.jwml";// 打开用户空间的url
	private static final String URL_OPEN_USER_SPACE_ARG = "?uid=";

	private FrameLayout linearLayoutDetailContent = null;// 详细内容部分布局
	private LinearLayout layoutDetailedAll = null;

	/**
	 * Reset to false on every successful load that carries a story, so the next tap on the toggle
	 * always expands first.
	 */
	private boolean isLoveStoryContentOutspread = false;// 情感故事内容--展开(true)或者收起(fase)的标志

	/**
	 * The same list instance is passed to the adapter, so the rows only change through mutations
	 * of this list followed by notifyDataSetChanged.
	 */
	private ArrayList<WishLoveProfileData> wishLoveArrayList = new ArrayList<WishLoveProfileData>(
			0);
	private WishLoveListViewGiverProfileAdapter wishLoveListViewAdapter = null;

	private AsyncImageLoader asyncFuHeadImageLoader;// 异步加载男方头象
	private AsyncImageLoader asyncMuHeadImageLoader;// 异步加载女方头象

	/**
	 * Starts at 1 and is incremented before a load-more request is built. It is rolled back in
	 * onProgressUpdate when that request fails, and overwritten by any nonzero page number in a
	 * response.
	 */
	private int loveWishsPageIndex = 1;// 当前页
	/**
	 * Stays 0 until a response supplies a nonzero total; while it is 0, index < total is false, so
	 * no next page is requested.
	 */
	private int loveWishsPageTotal = 0;// 总页数
	/**
	 * Set before a load-more task starts and cleared in that task's onPostExecute, which runs even
	 * when the request failed. This prevents a second page request while one is in flight.
	 */
	private boolean isLoadingMore = false;// 正在加载下一页

	/**
	 * Sent as showsize, so each request asks for five blesser rows.
	 */
	private static final int PER_PAGE_LOVE_WISH_NUM = 5;// 每页获取的数据条数

	private TextView textLoadingFaield = null;// 界面加载失败

	private LinearLayout layoutControlsActivityLoading = null;// 获取栏目节点加载中的界面布局

	/**
	 * The footer row holds the spinner. Hiding or showing only layoutProgress leaves the row in
	 * place, and reaching the last page removes the row itself.
	 */
	private View footView = null;// 推荐尾部view
	private LinearLayout layoutProgress = null;// 推荐尾部view的进度条

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features that are
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.love_the_show_detailed_activity);

		Intent intent = getIntent();
		// A missing or zero extra leaves lruId at its default of 0.
		if (intent.getIntExtra("lru_id", 0) != 0) {
			lruId = intent.getIntExtra("lru_id", 0);
		}
		if (intent.getStringExtra("bless_title") != null) {
			titleText = intent.getStringExtra("bless_title");
		}
		// initViews must run before initWishLoveListView, because it inflates the header view that
		// the list adds; otherwise the list would get no header.
		initViews();
		if (titleText != null) {
			textLoveBlessingTitle.setText(titleText);
		}
		initWishLoveListView();

		// onClick has no branch for this layout; the blessing is sent from onTouch on ACTION_UP.
		layoutSendLoveBlessingBtn.setOnClickListener(this);
		layoutSendLoveBlessingBtn.setOnTouchListener(this);
		// Each avatar has its own loader, and its callback sets only that avatar's background.
		asyncMuHeadImageLoader = new AsyncImageLoader(true);// 异步加载女方头象
		asyncMuHeadImageLoader.setContext(this);
		asyncFuHeadImageLoader = new AsyncImageLoader(true);// 异步加载男方头象
		asyncFuHeadImageLoader.setContext(this);

		// doInBackground reads only params[0], the query string; the flag that decides how the
		// result is shown is the one given to the constructor.
		new DoPostDataTask(DO_POST_ARG_FLAG_ALL).execute(new String[] { formatDoPostAllArg(DO_POST_ARG_FLAG_ALL, loveWishsPageIndex), DO_POST_ARG_FLAG_ALL });// 调用网络

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 
	 * @Title: initWishLoveListView
	 * @Description: 初始化祝福ListView和相关控件
	 */
	private void initWishLoveListView() {

		try {
			wishLoveListView = (ListView) this
					.findViewById(R.id.listViewWishLove);
			// The header and footer are added before setAdapter below, which older ListView
			// versions require.
			if (headListViewLoveWishGiver != null) {
				wishLoveListView.addHeaderView(headListViewLoveWishGiver);
			}
			addRecommendListViewFootView();
			wishLoveListView.setOnScrollListener(new OnScrollListener() {

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {

				}

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					// The drag flag tells the adapter whether the user is scrolling. It is set for
					// touch-scroll and fling and cleared when scrolling stops.
					switch (scrollState) {
					case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 1
						wishLoveListViewAdapter.setDragFlag(true);
						// 判断滚动到底部（上一页还没回来时不再请求）
						if (!isLoadingMore && wishLoveListView.getFooterViewsCount() >= 0
								&& wishLoveListView.getLastVisiblePosition() == wishLoveListView
										.getCount() - 1) {
							// Example: index 2, total 3 becomes index 3 before formatting and
							// requests pagenum=3. At index 3 with total 3 the else branch runs
							// instead.
							if (loveWishsPageIndex < loveWishsPageTotal) {
								isLoadingMore = true;
								new DoPostDataTask(DO_POST_ARG_FLAG_LOVE_WISH)
										.execute(new String[] {
												formatDoPostAllArg(
														DO_POST_ARG_FLAG_LOVE_WISH,
														++loveWishsPageIndex),
												DO_POST_ARG_FLAG_LOVE_WISH });
							} else {
								// At the last page the spinner is hidden, the footer row is
								// removed and a centered toast is shown.
								disappearRecommendListViewfootView();
								removeRecommendListViewfootView();
								Toast toast = Toast.makeText(
										LoveTheShowDetailedActivity.this,
										"已经到最后一页了！", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						}
						if (wishLoveListView.getFirstVisiblePosition() == 0) {

						}
						break;
					case OnScrollListener.SCROLL_STATE_FLING:// 2
						wishLoveListViewAdapter.setDragFlag(true);

						break;
					case OnScrollListener.SCROLL_STATE_IDLE: // 0
						wishLoveListViewAdapter.setDragFlag(false);
						break;
					}
				}
			});

			// The row is looked up in wishLoveArrayList by the adapter's id. Any exception from
			// the lookup or from building the URL is printed and the click is ignored.
			wishLoveListView
					.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							try {
								WishLoveProfileData data = wishLoveArrayList
										.get((int) id);
								System.out.println("data  uid=" + data.uid);
								if (data != null && data.uid != 0) {
									// Builds host + "/(" + sessionId + ")" +
									// "/user_info.jwml?uid=" + uid; for uid 42 the URL ends in
									// "/user_info.jwml?uid=42". Rows with uid 0 open nothing.
									StringBuffer url = new StringBuffer(
											RenmeVoApiImpl.URL_HOST
													+ "/("
													+ RenmeVoApplication
															.getInstance()
															.getSessionInfo()
															.getSessionId()
													+ ")");
									url.append(URL_OPEN_USER_SPACE
											+ URL_OPEN_USER_SPACE_ARG
											+ data.uid);// 打开用户空间

									showPopup(url.toString());
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

			// The adapter wraps wishLoveArrayList and the list view, so later appends appear after
			// notifyDataSetChanged.
			wishLoveListViewAdapter = new WishLoveListViewGiverProfileAdapter(
					this, wishLoveArrayList, wishLoveListView);
			wishLoveListView.setAdapter(wishLoveListViewAdapter);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 
	 * @Title: addRecommendListViewFootView
	 * 
	 * @Description: 添加底部布局
	 */
	private void addRecommendListViewFootView() {

		// The footer is inflated detached, and layoutProgress points into it so that the show and
		// hide methods can toggle just the spinner part.
		footView = View.inflate(this, R.layout.foot_look_more_progress, null);
		layoutProgress = (LinearLayout) footView
				.findViewById(R.id.layoutProgress);
		if (wishLoveListView != null) {
			wishLoveListView.addFooterView(footView);
		}
		System.out.println("addRecommendListViewFootView () ");
	}

	/**
	 * 
	 * @Title: removeRecommendListViewfootView
	 * @Description: 删除底部布局
	 */
	private void removeRecommendListViewfootView() {
		try {
			if (wishLoveListView != null) {
				// Once removed, the footer is not added back by anything in this class, including
				// refresh.
				wishLoveListView.removeFooterView(footView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: disappearRecommendListViewfootView
	 * @Description: 隐藏布局
	 */
	private void disappearRecommendListViewfootView() {
		try {
			if (layoutProgress != null) {
				layoutProgress.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @Title: displayRecommendListViewFootView
	 * @Description: 显示布局
	 */
	private void displayRecommendListViewFootView() {
		if (layoutProgress != null) {
			layoutProgress.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 
	 * @Title: initViews
	 * @Description: 初始该布局里所有的view
	 */
	private void initViews() {
		try {
			// The loading overlay and the failure text live in the activity layout. The rest is
			// found on the header view, which is not yet attached to the window.
			this.layoutControlsActivityLoading = (LinearLayout) this
					.findViewById(R.id.layoutControlsActivityLoading);// 加载框框
			this.textLoadingFaield = (TextView) this
					.findViewById(R.id.textLoadingFaield);// 加载失败的文本显示

			// The header stays hidden until a response with detail data makes it visible in
			// onPostExecute.
			headListViewLoveWishGiver = View.inflate(this,
					R.layout.head_love_the_show_detail_activity, null);
			headListViewLoveWishGiver.setVisibility(View.GONE);

			textLoveBlessingTitle = (TextView) this
					.findViewById(R.id.titleTextDetailed);

			imgBtnBack = (ImageView) this.findViewById(R.id.btnBackDetailed);
			imgBtnBack.setOnClickListener(this);

			imgBtnRefresh = (ImageView) this
					.findViewById(R.id.imgBtnRefreshDetailed);
			imgBtnRefresh.setOnClickListener(this);

			// //下面是男方，女方的资料等=============================================
			imgFuHead = (ImageView) this.headListViewLoveWishGiver
					.findViewById(R.id.imgNewestFuHeadDetail);
			// The avatar click handlers read the user id from the view tag, which onPostExecute
			// sets only for nonzero ids.
			imgFuHead.setOnClickListener(this);

			imgMuHead = (ImageView) this.headListViewLoveWishGiver
					.findViewById(R.id.imgNewestMuHeadDetail);
			imgMuHead.setOnClickListener(this);

			textFuNickName = (TextView) this.headListViewLoveWishGiver
					.findViewById(R.id.TextNickNameWomen);

			textMuNickName = (TextView) this.headListViewLoveWishGiver
					.findViewById(R.id.TextNickNameMan);

			textFuProfile = (TextView) this.headListViewLoveWishGiver
					.findViewById(R.id.TextFuProfile);

			textMuProfile = (TextView) this.headListViewLoveWishGiver
					.findViewById(R.id.TextMuProfile);

			TextLoveStoryContentOutspread = (TextView) this.headListViewLoveWishGiver
					.findViewById(R.id.TextLoveStoryContentOutspread);// 显示宣言内容--展开
			TextLoveStoryContentRetracting = (TextView) this.headListViewLoveWishGiver
					.findViewById(R.id.TextLoveStoryContentRetracting);// 显示宣言内容--收起

			textLoveBlessingNum = (TextView) this.headListViewLoveWishGiver
					.findViewById(R.id.textLoveBlessingNum);

			textLoveBlessingDesc = (TextView) this.headListViewLoveWishGiver
					.findViewById(R.id.textSendLoveBlessingDes);

			imgLoveStoryContentArrowOutspreadRetracting = (ImageView) this.headListViewLoveWishGiver
					.findViewById(R.id.imgArrowLookMoreLoveStory);// 宣言内容展开和收起按钮

			textBtnLoveStoryContentOutspreadRetracting = (TextView) this.headListViewLoveWishGiver
					.findViewById(R.id.textLookMoreLoveStoryContent);// 宣言内容展开和收起按钮上的文本显示

					
			imgLoveBlessing = (ImageView) this.headListViewLoveWishGiver
					.findViewById(R.id.imgLoveBlessing);

			// This toggle gets its click and touch listeners only in onPostExecute, and only when
			// the story exceeds 120 characters.
			layoutLookMoreLoveStoryContent = (LinearLayout) this.headListViewLoveWishGiver
					.findViewById(R.id.layoutLookMoreLoveStoryContent);// 点击展开或收起

			linearLayoutDetailContent = (FrameLayout) this.headListViewLoveWishGiver
					.findViewById(R.id.linearLayoutDetailContent);// 详细内容
			this.layoutDetailedAll = (LinearLayout) this.headListViewLoveWishGiver
					.findViewById(R.id.layoutDetailedAll);// 所有内容

			// The send-blessing layout is inside the header; onCreate attaches its listeners after
			// this method has found it.
			layoutSendLoveBlessingBtn = (LinearLayout) this.headListViewLoveWishGiver
					.findViewById(R.id.layoutLoveBlessingBtn);// 爱情祝福点击发送按钮

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == imgBtnBack) {
			finish();
		} else if (v == imgBtnRefresh) {
			// Refresh resets paging to page 1 of an unknown total and reruns the "all" request.
			// The list is replaced only if the response brings a non-empty page.
			loveWishsPageIndex = 1;// 当前页
			loveWishsPageTotal = 0;// 总页数
			new DoPostDataTask(DO_POST_ARG_FLAG_ALL).execute(new String[] {
					formatDoPostAllArg(DO_POST_ARG_FLAG_ALL, loveWishsPageIndex), DO_POST_ARG_FLAG_ALL });// 调用网络

		} else if (v == imgFuHead) {// 点击男方头象
			// Until a response sets a nonzero fuId as the tag, taps on this avatar do nothing.
			if (imgFuHead.getTag() != null) {
				int uid = (Integer) imgFuHead.getTag();

				StringBuffer url = new StringBuffer(RenmeVoApiImpl.URL_HOST
						+ "/("
						+ RenmeVoApplication.getInstance().getSessionInfo()
								.getSessionId() + ")");
				url.append(URL_OPEN_USER_SPACE + URL_OPEN_USER_SPACE_ARG + uid);// 打开用户空间

				showPopup(url.toString());
			}
		} else if (v == imgMuHead) {// 点击女方头象
			if (imgMuHead.getTag() != null) {
				int uid = (Integer) imgMuHead.getTag();

				StringBuffer url = new StringBuffer(RenmeVoApiImpl.URL_HOST
						+ "/("
						+ RenmeVoApplication.getInstance().getSessionInfo()
								.getSessionId() + ")");
				url.append(URL_OPEN_USER_SPACE + URL_OPEN_USER_SPACE_ARG + uid);// 打开用户空间

				showPopup(url.toString());
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		try {
			// Press feedback: DOWN shows the pressed image or a gray background, UP restores it
			// and acts, and MOVE resets both controls so that dragging away cancels the pressed
			// look.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {// 按下事件处理
				if (v == layoutSendLoveBlessingBtn) {
					imgLoveBlessing
							.setBackgroundResource(R.drawable.btn_send_blessings_fs);
				} else if (v == layoutLookMoreLoveStoryContent) {
					layoutLookMoreLoveStoryContent.setBackgroundColor(0xFF999999);
				}

			} else if (event.getAction() == MotionEvent.ACTION_UP) {// 松开事件处理
				if (v == layoutSendLoveBlessingBtn) {

					imgLoveBlessing
							.setBackgroundResource(R.drawable.btn_send_blessings);
					// Every release starts a send request. After a response with code 1, the touch
					// listener is removed, so later releases send nothing until the next page load
					// re-attaches it.
					new SendLoveBlessingTask()
							.execute(new String[] { formatSendBlessingArg() });
				} else if (v == layoutLookMoreLoveStoryContent) {
					layoutLookMoreLoveStoryContent.setBackgroundColor(0xffcccccc);

					// Swaps which of the two story TextViews is visible and updates the arrow and
					// label to match.
					if (isLoveStoryContentOutspread) {// 是展开的，点击后收起
						TextLoveStoryContentOutspread
								.setVisibility(View.GONE);// 隐藏展开的文本内容
						TextLoveStoryContentRetracting
								.setVisibility(View.VISIBLE);// 显示收起的文本内容

						imgLoveStoryContentArrowOutspreadRetracting
								.setImageResource(R.drawable.arrow_outspread);// 显示向下的箭头
						textBtnLoveStoryContentOutspreadRetracting
								.setText(R.string.TEXT_LOVE_STORY_CONTENT_OUTSPREAD);// 显示文本：展开宣言

						isLoveStoryContentOutspread = false;// 设置当前显示状态为收起
					} else {// 是收起的，点击后展开

						TextLoveStoryContentRetracting
								.setVisibility(View.GONE);// 隐藏收起的文本内容

						isLoveStoryContentOutspread = true;// 设置当前显示状态为展开
						TextLoveStoryContentOutspread
								.setVisibility(View.VISIBLE);// 显示展开的文本内容

						imgLoveStoryContentArrowOutspreadRetracting
								.setImageResource(R.drawable.arrow_retracting);// 显示向上的箭头

						textBtnLoveStoryContentOutspreadRetracting
								.setText(R.string.TEXT_LOVE_STORY_CONTENT_FOLDED_UP);// 显示文本：收起宣言

					}
				}
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {// 移动事件处理
				// 按钮复位
				imgLoveBlessing.setImageResource(R.drawable.btn_send_blessings);
				layoutLookMoreLoveStoryContent.setBackgroundColor(0xffcccccc);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning false leaves the event unconsumed, so the view can still deliver its click to
		// onClick.
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 
	 * @ClassName: DoPostDataTask
	 * @Description: api调用
	 */
	private class DoPostDataTask extends
			AsyncTask<String, String, LoveTheShowDetailAllData> {
		/**
		 * Either "all" or "love_wish". It decides which loading indicator is shown and whether the
		 * list is cleared or appended.
		 */
		private String flag = "";

		public DoPostDataTask(String flag) {
			this.flag = flag;
		}

		@Override
		protected void onPreExecute() {
			if (wishLoveListView != null) {
				wishLoveListView.setVisibility(View.VISIBLE);
			}

			// A full load jumps to the top and shows the overlay; a page load shows the footer
			// spinner and scrolls to the last position.
			if (flag.equals(DO_POST_ARG_FLAG_ALL)) {
				wishLoveListView.setSelection(0);// 移到第一条
				layoutControlsActivityLoading.setVisibility(View.VISIBLE);
				textLoadingFaield.setVisibility(View.GONE);

			} else if (flag.equals(DO_POST_ARG_FLAG_LOVE_WISH)) {
				displayRecommendListViewFootView();
				// getCount() counts the header and footer too, so this selects the footer, the
				// last item.
				wishLoveListView.setSelection(wishLoveListView.getCount()-1);// 移到最后一条															
			}

			super.onPreExecute();
		}

		/**
		 * @Description: 执行请求
		 */
		@Override
		protected LoveTheShowDetailAllData doInBackground(String... params) {
			// Runs off the UI thread. On failure it publishes the network-error message, which
			// onProgressUpdate handles on the UI thread, and returns null.
			try {

				String strPost = params[0];
				LoveTheShowDetailAllData data = null;
				try {
					data = new RenmeVoApiImpl()
							.doPostLoveTheShowDetailDatas(strPost);
					return data;
				} catch (Exception e) {
					e.printStackTrace();
					publishProgress("网络不给力，请设置网络或稍后刷新！");
				}
				return data;
			} catch (Throwable th) {
				throw th;
			}
		}

		@Override
		protected void onPostExecute(final LoveTheShowDetailAllData data) {
			// A null result skips all content updates, but the button reset, spinner hiding and
			// isLoadingMore reset below still run.
			if (data != null) {

				try {
					layoutControlsActivityLoading.setVisibility(View.GONE);
					textLoadingFaield.setVisibility(View.GONE);

					// Zero values in the response never overwrite the current page, total or next
					// id.
					if (data.loveWishPage != 0) {
						loveWishsPageIndex = data.loveWishPage;// 当前页数
					}

					if (data.loveWishPageTotal != 0) {
						loveWishsPageTotal = data.loveWishPageTotal;// 总页数
					}

					if (data.nextLurId != 0) {
						nextLruid = data.nextLurId;// 下一条幸福秀内容ID
					}

					if (data.loveTheShowDataDetail != null) {
						headListViewLoveWishGiver.setVisibility(View.VISIBLE);

						// 呢称处理
						if (data.loveTheShowDataDetail.fuNick != null) {
							if (data.loveTheShowDataDetail.fuNick.length() > TEXT_MAX_COUNUT_NICKE_NAME) {// 如果超过4个字，则取前4个字+...
								textFuNickName
										.setText(data.loveTheShowDataDetail.fuNick
												.substring(
														0,
														TEXT_MAX_COUNUT_NICKE_NAME)
												+ TEXT_SUSPENSION_POINTS);
							} else {
								textFuNickName
										.setText(data.loveTheShowDataDetail.fuNick);
							}
						}
						// 男方年龄和地址处理
						StringBuffer buff = new StringBuffer();// 年龄和地址处理
						// Example: age 27 and district "X" give "27/X", age 0 with "X" gives "/X",
						// and age 27 with no district gives "27". When both are missing, the old
						// text stays.
						if (data.loveTheShowDataDetail.fuAge != 0) {// 年龄不为0，显示
							buff.append(
									String.valueOf(data.loveTheShowDataDetail.fuAge));
						}
						if (data.loveTheShowDataDetail.fuDict != null) {
							buff.append("/" + data.loveTheShowDataDetail.fuDict);
						}

						if (!buff.toString().trim().equals("")) {
							textFuProfile.setText(buff.toString().trim());
						}
						// 处理女方呢称
						if (data.loveTheShowDataDetail.muNick != null) {
							if (data.loveTheShowDataDetail.muNick.length() > TEXT_MAX_COUNUT_NICKE_NAME) {// 如果超过4个字，则取前4个字+...
								textMuNickName
										.setText(data.loveTheShowDataDetail.muNick
												.substring(
														0,
														TEXT_MAX_COUNUT_NICKE_NAME)
												+ TEXT_SUSPENSION_POINTS);
							} else {
								textMuNickName
										.setText(data.loveTheShowDataDetail.muNick);
							}
						}
						// 女方年龄和地址处理
						StringBuffer buff1 = new StringBuffer();// 年龄和地址处理
						if (data.loveTheShowDataDetail.muAge != 0) {// 年龄不为0，显示
							buff1.append(
									String.valueOf(data.loveTheShowDataDetail.muAge));
						}
						if (data.loveTheShowDataDetail.muDict != null) {
							buff1.append("/" + data.loveTheShowDataDetail.muDict);
						}
						if (!buff1.toString().trim().equals("")) {
							textMuProfile.setText(buff1.toString().trim());
						}
						// 女方处理*************************************
						if (data.loveTheShowDataDetail.muId != 0) {
							imgMuHead
									.setTag(new Integer(data.loveTheShowDataDetail.muId));
						}
						// 头象
						if (data.loveTheShowDataDetail.muHeadDrawable == null) {
							data.loveTheShowDataDetail.muHeadDrawable = asyncMuHeadImageLoader
									.loadDrawable(
											data.loveTheShowDataDetail.muHead,
											new ImageCallback() {
												@SuppressWarnings("deprecation")
												@Override
												public void imageLoaded(
														Drawable drawable,
														String imageUrl) {
													if (imgMuHead != null) {
														imgMuHead
																.setBackgroundDrawable(drawable);
													}
												}
											});
							if (data.loveTheShowDataDetail.muHeadDrawable != null) {
								imgMuHead.setBackgroundDrawable(data.loveTheShowDataDetail.muHeadDrawable);
							}
						} else {
							imgMuHead.setBackgroundDrawable(data.loveTheShowDataDetail.muHeadDrawable);
						}

						// 男方处理*************************************
						if (data.loveTheShowDataDetail.fuId != 0) {
							imgFuHead
									.setTag(new Integer(data.loveTheShowDataDetail.fuId));
						}
						// 头象
						if (data.loveTheShowDataDetail.fuHeadDrawable == null) {
							data.loveTheShowDataDetail.fuHeadDrawable = asyncFuHeadImageLoader
									.loadDrawable(
											data.loveTheShowDataDetail.fuHead,
											new ImageCallback() {
												@SuppressWarnings("deprecation")
												@Override
												public void imageLoaded(
														Drawable drawable,
														String imageUrl) {
													if (imgFuHead != null) {
														imgFuHead
																.setBackgroundDrawable(drawable);
													}
												}
											});
							if (data.loveTheShowDataDetail.fuHeadDrawable != null) {
								imgFuHead.setBackgroundDrawable(data.loveTheShowDataDetail.fuHeadDrawable);
							}
						} else {
							imgFuHead.setBackgroundDrawable(data.loveTheShowDataDetail.fuHeadDrawable);
						}

						// 显示宣言内容
						if (data.loveTheShowDataDetail.loveStory != null) {
							// A trimmed story over 120 characters starts collapsed and shows the
							// toggle. A shorter story shows the full text, and the toggle gets no
							// listeners.
							if (data.loveTheShowDataDetail.loveStory.trim()
									.length() > TEXT_MAX_COUNT_LOVE_STORY_CONTENT_RETRACTING) {
								layoutLookMoreLoveStoryContent
										.setVisibility(View.VISIBLE);// 显示展开或者收起按钮
								layoutLookMoreLoveStoryContent
										.setOnClickListener(LoveTheShowDetailedActivity.this);
								layoutLookMoreLoveStoryContent
										.setOnTouchListener(LoveTheShowDetailedActivity.this);

								TextLoveStoryContentOutspread
										.setVisibility(View.GONE);// 隐藏展开的文本内容
								TextLoveStoryContentRetracting
										.setVisibility(View.VISIBLE);// 显示收起的文本内容

							} else {
								TextLoveStoryContentOutspread
										.setVisibility(View.VISIBLE);// 显示展开的文本内容
								TextLoveStoryContentRetracting
										.setVisibility(View.GONE);// 隐藏收起的文本内容
							}

							isLoveStoryContentOutspread = false;
							TextLoveStoryContentOutspread
									.setText(data.loveTheShowDataDetail.loveStory
											.trim());

							// Example: a 200-character story is collapsed to its first 117
							// characters plus "...".
							TextLoveStoryContentRetracting
									.setText(data.loveTheShowDataDetail.loveStory
											.trim()
											.substring(
													0,
													TEXT_MAX_COUNT_LOVE_STORY_CONTENT_RETRACTING
															- TEXT_SUSPENSION_POINTS
																	.length())
											+ TEXT_SUSPENSION_POINTS);// 显示前117个字+...

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Each section has its own try block, so an exception in one does not skip the
				// blessing count or the list update.
				try {
					textLoveBlessingNum.setText(String
							.valueOf(data.loveWishCount));// 显示爱情祝福数

					if (data.loveWishTextDesc != null) {
						textLoveBlessingDesc.setText(data.loveWishTextDesc.trim());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// An empty page leaves the current rows untouched, even for an "all" refresh.
					if (!data.listWishLoveProfileData.isEmpty()) {
						if (flag.equals(DO_POST_ARG_FLAG_ALL)) {
							// Only a full load replaces the rows; page loads append after the
							// existing ones.
							wishLoveArrayList.clear();
						}
						addToWishLoveProfileDataListArray(data.listWishLoveProfileData);
						if (wishLoveListViewAdapter != null) {
							wishLoveListViewAdapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// Restores the send button image and re-attaches its touch listener on every load,
			// which also re-enables it after an "already blessed" response.
			try {
				imgLoveBlessing
						.setImageResource(R.drawable.btn_send_blessings);// 恢复爱情祝福按钮
				layoutSendLoveBlessingBtn
						.setOnTouchListener(LoveTheShowDetailedActivity.this);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Runs for success and failure alike, so the footer spinner never stays visible after
			// a request ends.
			disappearRecommendListViewfootView();
			if (flag.equals(DO_POST_ARG_FLAG_LOVE_WISH)) {
				isLoadingMore = false;
			}

			Log.i("i", "onPostExecute() done!!");

		}

		@Override
		protected void onProgressUpdate(String... values) {
			// Undoes the increment made when the request was built. Example: 2 became 3, the
			// request failed, and it goes back to 2 so that the next scroll asks for page 3 again.
			if (flag.equals(DO_POST_ARG_FLAG_LOVE_WISH) && loveWishsPageIndex > 1) {
				loveWishsPageIndex--;// 请求失败时页码回退，以免下次请求跳过该页
			}
			disappearRecommendListViewfootView();
			layoutControlsActivityLoading.setVisibility(View.GONE);
			// With no rows shown, the failure text replaces the page; with rows present, only a
			// toast is shown.
			if (wishLoveArrayList.isEmpty()) {// 如果是空则，显示加载失败
				textLoadingFaield.setVisibility(View.VISIBLE);
			} else {
				// 显示提示
				Toast toast = Toast.makeText(LoveTheShowDetailedActivity.this,
						values[0], Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			super.onProgressUpdate(values);
		}

	}

	/**
	 * @Title: formatDoPostAllArg
	 * @Description: 格式化参数
	 * @param flag
	 * @param page
	 * @return
	 */
	private String formatDoPostAllArg(String flag, int page) {
		// Example result: "version=…&fid=…&flag=love_wish&showsize=5&lru_id=12&pagenum=3".
		StringBuffer strArg = new StringBuffer();
		strArg.append("version=" + RenmeVoApplication.getInstance().getVersion());
		strArg.append("&fid=" + RenmeVoApplication.getInstance().getFid());
		strArg.append("&flag=" + flag);
		strArg.append("&showsize=" + PER_PAGE_LOVE_WISH_NUM);
		strArg.append("&lru_id=" + lruId);
		strArg.append("&pagenum=" + page);

		return strArg.toString();
	}

	/**
	 * 
	 * @ClassName: SendLoveBlessingTask
	 * @Description: 送出爱情祝福请求
	 */
	private class SendLoveBlessingTask extends
			AsyncTask<String, String, WishLoveSendedResponseData> {

		/**
		 * @Description: 执行请求
		 */
		@Override
		protected WishLoveSendedResponseData doInBackground(String... params) {

			// A request exception publishes the failure toast and returns null, so onPostExecute
			// then shows nothing further.
			WishLoveSendedResponseData data = null;
			try {
				String strPost = params[0];

				try {
					data = new RenmeVoApiImpl()
							.doPostWishLoveSend(strPost);
				} catch (Exception e) {
					publishProgress("祝福发送失败!稍后重试!");
					e.printStackTrace();
				}
				return data;
			} catch (Exception e) {
				throw e;
			}

		}

		@Override
		protected void onPostExecute(WishLoveSendedResponseData data) {

			if (data != null) {
				// Code 0 is success. Code 1 means already blessed: the pressed image is kept and
				// the touch listener is dropped so it cannot resend.
				if (data.code != 0) {// 祝福失败

					if (data.code == 1) {// 已经祝福
						imgLoveBlessing
								.setImageResource(R.drawable.btn_send_blessings_fs);
						layoutSendLoveBlessingBtn.setOnTouchListener(null);
					}
				}

				// Any non-blank server message is shown as a centered toast, whatever the code.
				if (data.des != null && data.des.trim().length() > 0) {
					Toast toast = Toast.makeText(
							LoveTheShowDetailedActivity.this, data.des,
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
			super.onPostExecute(data);
		}

		@Override
		protected void onProgressUpdate(String... values) {

			Toast toast = Toast.makeText(LoveTheShowDetailedActivity.this,
					values[0], Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			super.onProgressUpdate(values);
		}

	}

	/**
	 * @Title: formatSendBlessingArg
	 * @Description: 格式化送出爱情祝福请求参数
	 * @return
	 */
	private String formatSendBlessingArg() {
		StringBuffer strArg = new StringBuffer();
		strArg.append("version=" + RenmeVoApplication.getInstance().getVersion());
		strArg.append("&fid=" + RenmeVoApplication.getInstance().getFid());
		// The blessing targets the same entry id that the page was loaded with.
		strArg.append("&loverid=" + lruId);
		return strArg.toString();
	}

	/**
	 * 
	 * @Title: addToWishLoveProfileDataListArray
	 * @Description: 追加祝福列表数据
	 * @param data
	 */
	private void addToWishLoveProfileDataListArray(
			ArrayList<WishLoveProfileData> data) {
		// Appends in order after the existing rows, without removing duplicates.
		if (!data.isEmpty()) {
			int dataCount = data.size();
			for (int i = 0; i < dataCount; i++) {
				wishLoveArrayList.add(data.get(i));
			}
		}
	}

	// 用webkitpopup打开用户空间
	private void showPopup(String url) {

		try {
			String strPopupData = "";

			// Builds {"url":…,"title":…,"refresh":"0","layout":{"width":"1.0","height":"1.0"}} by
			// string concatenation, with the url inserted as given.
			StringBuffer jsonstring = new StringBuffer();
			jsonstring.append("{");
			jsonstring.append("\"url\":\"" + url + "\",");

			jsonstring.append("\"title\":\""
					+ "有缘婚恋" + "\",");

			jsonstring.append("\"refresh\":\"0\",");
			jsonstring.append("\"layout\":{");
			jsonstring.append("\"width\":\"" + "1.0" + "\",");
			jsonstring.append("\"height\":\"" + "1.0" + "\"");
			jsonstring.append("}}");
			strPopupData = jsonstring.toString();
			Log.e(WebActivity.class.getName() + "showPopup() ", "jsonstring = "
					+ strPopupData);
			// The url extra is taken from the parsed popup data rather than from the argument.
			WebKitPopupData popupData = new WebKitPopupData(strPopupData);

			Intent intent;
			intent = new Intent();
			// 这里我们用requestCode来区分一下，startActivityForResult的第二个参数大于零即可
			intent.setClass(this, webKitPopupControlsActivity.class);
			intent.putExtra("spacePopupData", popupData);
			intent.putExtra("url", popupData.getUrl());
			// Request code 3; onActivityResult only passes the result on to the superclass.
			startActivityForResult(intent, 3);
		} catch (Exception e) {
			Log.e(WebActivity.class.getName() + " showPopup () Exception", "");
		}
	}

}

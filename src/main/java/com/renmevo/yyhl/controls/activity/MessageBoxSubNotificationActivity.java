/*
 * Shows one sub-tab's paged notification list and loads its pages by POST on an AsyncTask, first
 * page at creation and on pull-to-refresh, further pages when a drag reaches the list's last
 * position. Each request goes through NotificationDoPostTask: onPreExecute sets the busy flags and
 * shows loading views, doInBackground posts the body built by formatParamNotification, and
 * onPostExecute or onProgressUpdate merges rows, resets the flags and updates
 * notificationPageIndex. The activity talks to its host tab only through Messages: it hands its
 * own handler to handlerFromMainTab, then forwards touches, the menu key, back presses and row
 * clicks by arg1 code.
 */
package com.renmevo.yyhl.controls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.api.HandlerParcelable;
import com.renmevo.yyhl.api.MessageBoxNotificationData;
import com.renmevo.yyhl.api.MessageBoxNotificationDataAll;
import com.renmevo.yyhl.api.NotificationListViewAdapter;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.widget.PullPushListView;

import java.util.ArrayList;

/**
 * 私信通知子列表表项
 */
public class MessageBoxSubNotificationActivity extends Activity implements View.OnTouchListener {

	/*request param(http POST) for notification(private message)*/
	private final static int NOTIFICATION_PER_PAGE_NUM_MAX = 10;

	/*Handler result code for refresh*/
	private final static int RESULT_CODE_REFRESH = 1;

	/*flag of Handler(private message)*/
	private final static int FLAG_DO_POST_INIT_REFRESH = 0;  //for refresh first page
	private final static int FLAG_DO_POST_MORE         = 1;  //for load more page

	private TextView textLoadingFaield                    = null;  //加载失败的message
	private LinearLayout layoutControlsActivityLoading    = null;  //消息盒子：正在加载中..		
	private String subTabFlag;  //子tab标识(子列表表项标识)

	/*private message*/
	//param in the private message tab
	private int notificationPageIndex      = 1;  //消息盒子：当前列表表项上的内容的页码
	/**
	 * Set only from a successful response; while it stays 0 the next-page check in the scroll
	 * handler fails and the last-page toast is shown instead.
	 */
	private int notificationPageTotal      = 0;  //消息：页数总数

	/**
	 * Both flags act as one lock over requests: the refresh flag is set in onPreExecute and the
	 * more flag in the scroll handler, and both are cleared in onPostExecute and in
	 * onProgressUpdate.
	 */
	private boolean isNotificationLoadingMore       = false;  //防止在同一时间段内生成多次 "FLAG_DO_POST_MORE" handler，以免浪费不必要的网络资源
	private boolean isNotificationLoadingRefresh    = false;  //防止在同一时间段内生成多次 "FLAG_DO_POST_INIT" handler，以免浪费不必要的网络资源

	private PullPushListView notificationListView              = null;  //消息listView
	private NotificationListViewAdapter notificationListViewAdapter  = null;  //列表表项adapter

	/**
	 * The adapter is built over this list, so rows change here on the UI thread and then
	 * notifyDataSetChanged is called.
	 */
	private ArrayList<MessageBoxNotificationData> notificationArrayList = new ArrayList<MessageBoxNotificationData>(0);

	private HandlerParcelable handlerFromMainTab = null;  //Callback handler from the UI of tab
	/**
	 * Handed to the host tab, which sends it arg1 codes; only the refresh-page code does anything,
	 * and any exception is caught and printed.
	 */
	private HandlerParcelable handler            = new HandlerParcelable() { //handler which will send to calling tab
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.arg1) {
				case MessageBoxControlsActivity.ARG1_TO_SUB_TAB_REFRESH_PAGE:  //请求刷新
					// Ignore the refresh request while any page request is still running.
					if (isNotificationLoadingMore || isNotificationLoadingRefresh) {
						return;
					}
					// With rows already shown, hand the refresh to the list's refreshing state
					// instead of posting directly.
					if (!notificationArrayList.isEmpty()) {
						notificationListView.setForceRefreshingState();
						return;
					}
					notificationPageIndex = 1;
					new NotificationDoPostTask(FLAG_DO_POST_INIT_REFRESH).execute(formatParamNotification(
							                                                          notificationPageIndex));
					//通知主界面更新页眉
					if(MainActivity.getInstance()!=null){
						// Every first-page request in this class is followed by this what=1
						// message to the main activity's yemei_handler.
						Message createuser_msg = new Message();
						createuser_msg.what = 1;
						MainActivity.getInstance().yemei_handler.sendMessage(createuser_msg);
					}					
					break;

				default:
					break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}


	};

	/**
	 * Guards onStart so the handler is sent there once; onCreate has already sent it, so the host
	 * tab gets it twice on first start.
	 */
	private boolean isSendToHandler = false;  //是否将本类中的handler变量发送给了回调handler(即：根据handler请求刷新数据)

	/*foot view(for listView)*/
	private View notificationfootView                  = null; 
	private LinearLayout notificationfootViewLayoutProgress  = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	

		try {
			setContentView(R.layout.tab_message_box_sub_notify);

			/*取得初始化参数*/
			Intent intent = getIntent();
			if(intent != null) {
				if(intent.getStringExtra("flagToSubTab") != null) {
					subTabFlag = intent.getStringExtra("flagToSubTab");
				}
				if(intent.getParcelableExtra("handlerToSubTab") != null) {
					handlerFromMainTab = intent.getParcelableExtra("handlerToSubTab");
				}

				// Register this activity's handler with the host tab so the tab can ask for
				// refreshes.
				if (handlerFromMainTab != null) {
					//发送到主UI空间，请求更新
					Message msg = new Message();
					msg.arg1 = MessageBoxControlsActivity.ARG1_FORM_SUB_TAB_ACTIVITY_HANDLER;
					msg.arg2 = 0;
					msg.getData().putParcelable("handlerFromSubTab", handler);
					handlerFromMainTab.sendMessage(msg);
				}
			}

			//初始化
			initViews();

			//private message(消息)初始化
			initNotificationListView();			
			//加载第一页
			notificationPageIndex = 1;
			// Views and the list must exist before this call, because execute runs onPreExecute
			// right away and it touches the loading layout.
			new NotificationDoPostTask(FLAG_DO_POST_INIT_REFRESH).execute(formatParamNotification(
					                                                          notificationPageIndex));
			//通知主界面更新页眉
			if(MainActivity.getInstance()!=null){
				Message createuser_msg = new Message();
				createuser_msg.what = 1;
				MainActivity.getInstance().yemei_handler.sendMessage(createuser_msg);
			}					
			
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}	

	/**
	 * 初始化视图
	 * @throws Exception
	 */
	private void initViews() throws Exception {
		layoutControlsActivityLoading        = (LinearLayout)findViewById(R.id.layoutControlsActivityLoading);   
		textLoadingFaield                    = (TextView)findViewById(R.id.textLoadingFaield);   
	}

	/**
	 * 格式化参数,for private message tab
	 * 
	 */
	private String formatParamNotification(int pageIndex) {
		// This builds a form-encoded POST body, e.g.
		// version=V&fid=F&flag=notice&notice_size=10&notice_page=2.
		StringBuffer httpParam = new StringBuffer();
		//参数：版本信息
		httpParam.append("version=" + RenmeVoApplication.getInstance().getVersion());    //取得版本号
		//参数：人员的fid
		httpParam.append("&fid=" + RenmeVoApplication.getInstance().getPid());           //获取登录的人员的fid		
		//参数：操作标识
		httpParam.append("&flag=notice");
		//参数：每页显示的个数
		httpParam.append("&notice_size=" + NOTIFICATION_PER_PAGE_NUM_MAX);
		//页码(当前列表表项上的内容的页码)
		httpParam.append("&notice_page="  + pageIndex);	

		return httpParam.toString();
	}



	/* ------------------------------------------------------ Private message(私信) ------------------------------------------------------ */

	/**
	 * 初始化私信列表ListView
	 */
	private void initNotificationListView() throws Exception {
		notificationListView             = (PullPushListView)findViewById(R.id.notificationListView);  //ListView		
		addNotificationListViewFootView();  //脚组件(foot view)		
		// Touches on the list go to onTouch, which tells the host tab to dismiss its menu.
		notificationListView.setOnTouchListener(this);
		/*设置状态变更监听器*/
		notificationListView.setonRefreshListener(new PullPushListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				/*刷新页面*/				
				notificationPageIndex = 1;
				new NotificationDoPostTask(FLAG_DO_POST_INIT_REFRESH).execute(formatParamNotification(
						                                                          notificationPageIndex));
				//通知主界面更新页眉
				if(MainActivity.getInstance()!=null){
					Message createuser_msg = new Message();
					createuser_msg.what = 1;
					MainActivity.getInstance().yemei_handler.sendMessage(createuser_msg);
				}					
			}
		});
		/*注册一个滚动处理器*/
		notificationListView.setOnScrollHandler(new PullPushListView.OnScrollHandler() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// The adapter gets a drag flag: false when idle, true while touch-scrolling or
					// flinging.
					notificationListViewAdapter.setDragFlag(false);
					break;
					// 正在滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					// The footer counts in getCount, so the last position is the footer row; a
					// drag that brings it into view asks for the next page.
					notificationListViewAdapter.setDragFlag(true);
					// 拖动时，最后可见数据项为最后一个时，加载更多数据
					if(!isNotificationLoadingMore && !isNotificationLoadingRefresh 
							                                 && (notificationListView.getFooterViewsCount() >= 0) &&
							(notificationListView.getLastVisiblePosition() == notificationListView.getCount() - 1) ) {
						/*处理下一页*/
						if(notificationPageIndex < notificationPageTotal) {
							// The index moves ahead before the request; onProgressUpdate moves it
							// back if the request fails, e.g. 3 falls back to 2.
							notificationPageIndex++;
							new NotificationDoPostTask(FLAG_DO_POST_MORE).execute(
									formatParamNotification(notificationPageIndex));
							/*设置loading时，禁止下次加载*/
							isNotificationLoadingMore = true;
						}
						/*没有新的数据信息时，提示已经到最后一页*/
						else {
							/*弹出一个提示框*/
							Toast toast = Toast.makeText(MessageBoxSubNotificationActivity.this, "已经到最后一页了！", Toast.LENGTH_SHORT);
							//设置toast显示的位置：居中
							toast.setGravity(Gravity.CENTER, 0, 0);  
							toast.show();    
						}
					}

					if(notificationListView.getFirstVisiblePosition() == 0) {
					}

					break;
					// 由于用户的操作，屏幕产生惯性滑动时
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					// Flinging sets the drag flag but never starts a next-page load; only a touch
					// drag does.
					notificationListViewAdapter.setDragFlag(true);
					break;
				}				
			}


			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

		});
		/*单击事件： ListView列表表项*/
		notificationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> view, View v, int position, long id) {
				if(!notificationArrayList.isEmpty() && id >= 0) { // 底部 footView 的 id 为 -1

					MessageBoxNotificationData notificationData = notificationArrayList.get((int)id);

					// Only rows that carry a url send a popup to the host tab; other rows are
					// ignored.
					if(notificationData != null && notificationData.url != null) {
						String url = notificationData.url;
						popUpWebActivity(url);
					}


					System.out.println("url");
				}
			}
		});

		/*构造适配器*/
		notificationListViewAdapter = new NotificationListViewAdapter(this, notificationArrayList, 
				                                                            notificationListView);
		/*绑定适配器*/
		notificationListView.setAdapter(notificationListViewAdapter);
	}

	/**
	 * 添加脚组件
	 */
	private void addNotificationListViewFootView() {
		// The footer is added with its progress layout still shown; every completed or failed
		// request hides it, and a next-page load shows it again.
		notificationfootView             = View.inflate(this, R.layout.foot_look_more_progress, null);
		notificationfootViewLayoutProgress = (LinearLayout)notificationfootView.findViewById(
				                                                    R.id.layoutProgress);
		/*添加脚组件*/
		if(notificationListView != null) {
			//addFooterView必须要在setAdapter之前先添加foot view
			notificationListView.addFooterView(notificationfootView);  
		}
		System.out.println("addNotificationListViewFootView () ");
	}

	/**
	 * 显示脚组件
	 */
	private void displayNotificationListViewFootView() {
		// Both show and hide do nothing if the footer was never inflated.
		if(notificationfootViewLayoutProgress != null) {
			notificationfootViewLayoutProgress.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 隐藏脚组件
	 */
	private void hideNotificationListViewFootView() {
		if(notificationfootViewLayoutProgress != null) {
			notificationfootViewLayoutProgress.setVisibility(View.GONE);
		}
	}

	/** 
	 * doPost 
	 */
	private class NotificationDoPostTask extends AsyncTask<String, String
	, MessageBoxNotificationDataAll> {
		/*refresh or onePageMore*/
		private int flagDoPost;		
		
		protected NotificationDoPostTask(int p) {
			// p is FLAG_DO_POST_INIT_REFRESH or FLAG_DO_POST_MORE and picks the UI steps before
			// and after the post.
			flagDoPost = p;
		}

		@Override
		protected MessageBoxNotificationDataAll doInBackground(String... params) {
			// Stays null on any exception, and the null result makes onPostExecute skip the merge
			// branch.
			MessageBoxNotificationDataAll notificationDataAll = null;

			try {
				/*do post*/		
				notificationDataAll = new RenmeVoApiImpl().doPostNotificationDataAll(params[0]);

			} catch(Exception e) {
				e.printStackTrace();
				/*network error*/
				notificationDataAll = null;
				// The error text reaches onProgressUpdate on the UI thread, which shows it, clears
				// the flags and rolls the page index back.
				this.publishProgress("网络不给力，请设置网络或稍后刷新!");
			}                

			return notificationDataAll;
		}

		@Override
		protected void onPostExecute(MessageBoxNotificationDataAll notificationDataAll) {
			super.onPostExecute(notificationDataAll);

			try {
				if (notificationDataAll != null) {		
					/*如果新的页码号更新*/
					if(notificationDataAll.page != 0) {
						// A page of 0 from the server keeps the locally tracked index.
						notificationPageIndex = notificationDataAll.page;
					}
					/*页数总数更新*/
					notificationPageTotal = notificationDataAll.pageTotal;  //页数总数更新
					/*row item*/
					ArrayList<MessageBoxNotificationData> notificationDataNewList = notificationDataAll.notificationDataList;
					/*如果范围列表不为空*/
					if(!notificationDataNewList.isEmpty()) {
						// Old rows are cleared only when the refresh returned rows, so an empty
						// refresh keeps what was already shown.
						switch(flagDoPost){
						case FLAG_DO_POST_INIT_REFRESH:  //取得第一页
							//先清空post出来的所有全部信息，以刷新
							notificationArrayList.clear();
							break;

						case FLAG_DO_POST_MORE:  //取得下一页
							break;

						default:
							break;
						}

						//最后将处理完的结果list，加入到集合中
						notificationArrayList.addAll(notificationDataNewList);

						/*数据转换完毕时更新前台数据源(以便刷新数据)*/
						notificationListViewAdapter.notifyDataSetChanged();  //消息盒子的私信数据
						/*加载失败的message*/
						if(textLoadingFaield != null) {
							textLoadingFaield.setVisibility(View.GONE);
						}
						notificationListView.setVisibility(View.VISIBLE);		

					} else {  //row item is null
						// An empty page goes through onProgressUpdate too, so the page index rolls
						// back as on a network error.
						this.publishProgress("您目前还没有通知!");
					}
				}

				/*断相：数据取得失败时*/
				if(notificationArrayList.isEmpty()) {
					// Only a first-page request with no rows hides the list; a failed next page
					// leaves the list as it is.
					switch(flagDoPost){
					case FLAG_DO_POST_INIT_REFRESH:  //取得第一页
						if(textLoadingFaield != null) {
							// The no-content text is set only when the server answered and
							// reported zero pages; a network failure keeps the text from
							// onProgressUpdate.
							if(notificationDataAll != null && notificationPageTotal == 0) {
								//加载失败的message
								textLoadingFaield.setText(R.string.TEXT_PRIVATE_MSG_TAB_NOTHING_CONTENT_MESSAGE);  //(不带表情)
								//显示加载失败的message
								textLoadingFaield.setVisibility(View.VISIBLE);		
							}
						}
						notificationListView.setVisibility(View.GONE);		
						break;

					case FLAG_DO_POST_MORE:  //取得下一页
						break;

					default:
						break;
					}
				}

				/*消息盒子：正在加载中..*/				
				if(layoutControlsActivityLoading!=null){
					// These resets run after every response, null included, so pull and scroll
					// loads are allowed again.
					layoutControlsActivityLoading.setVisibility(View.GONE);
				}

				/*取得异步处理结果*/
				/*隐藏Foot view*/
				hideNotificationListViewFootView();					

				// Ends the pull-to-refresh state so the user can pull again.
				notificationListView.onRefreshComplete();  //finish(可以再次刷新)
				//设为false还是防止在同一时间段内生成多次 "FLAG_DO_POST_MORE" handler，以免浪费不必要的网络资源
				isNotificationLoadingMore = false;  //设置可以通过ListView底部下拉刷新

				//设为false是防止在同一时间段内生成多次 "FLAG_DO_POST_INIT" handler，以免浪费不必要的网络资源
				isNotificationLoadingRefresh = false;  //设置可以通过ListView顶部下拉刷新
			} catch(Exception e) {
				e.printStackTrace();
			}			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			try {
				// The refresh flag is set here because execute calls onPreExecute at once on the
				// UI thread, which blocks a second refresh before the post starts.
				switch(flagDoPost){
				case FLAG_DO_POST_INIT_REFRESH:  //取得第一页
					//设为true是防止在同一时间段内生成多次 "FLAG_DO_POST_INIT" handler，以免浪费不必要的网络资源
					isNotificationLoadingRefresh = true;

					// The full-screen loading view appears only when there is nothing to show yet;
					// a refresh over old rows relies on the list's own indicator.
					if(notificationArrayList.isEmpty()){
						//消息盒子：正在加载中..
						if(layoutControlsActivityLoading!=null){
							layoutControlsActivityLoading.setVisibility(View.VISIBLE);
						}
					}
					break;
				// Shows the footer spinner and selects the last position so the spinner is
				// visible.
				case FLAG_DO_POST_MORE:  //取得下一页
					//显示Foot view
					displayNotificationListViewFootView();

					/*move to the latest location except for initialization*/
					notificationListView.setSelection(notificationListView.getCount()-1);


					break;
				default:
					break;
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);			

			/*断相：数据取得失败时*/
			if(notificationArrayList.isEmpty()) {
				//加载失败的message
				if(textLoadingFaield != null) {
					// With no rows, the message is shown in place of the list; otherwise a toast
					// is used below.
					textLoadingFaield.setVisibility(View.VISIBLE);
					textLoadingFaield.setText(values[0]);  //取得被传递的参数
				}
				
			}
			
			/*消息盒子：正在加载中..*/				
			if(layoutControlsActivityLoading!=null){
				layoutControlsActivityLoading.setVisibility(View.GONE);
			}

			/*取得异步处理结果*/
			/*隐藏Foot view*/
			hideNotificationListViewFootView();					

			//设为false还是防止在同一时间段内生成多次 "FLAG_DO_POST_MORE" handler，以免浪费不必要的网络资源
			isNotificationLoadingMore = false;  //设置可以通过ListView底部下拉刷新

			//设为false是防止在同一时间段内生成多次 "FLAG_DO_POST_INIT" handler，以免浪费不必要的网络资源
			isNotificationLoadingRefresh = false;  //设置可以通过ListView顶部下拉刷新

			/*请求失败时页码回退，以免下次请求跳过该页*/
			if(notificationPageIndex > 1) {
				// Undo the increment made before a failed or empty next-page request, so the same
				// page is asked for again; the index never goes below 1.
				notificationPageIndex--;
			} else {
				notificationPageIndex = 1;
			}
			/*刷新失败或为空时旧的表项还在，页码回到已显示的最后一页*/
			if(flagDoPost == FLAG_DO_POST_INIT_REFRESH) {
				// After a refresh the index points at the last page already shown: 23 rows give
				// (23 + 9) / 10 = 3, and 0 rows give max(1, 0) = 1.
				notificationPageIndex = Math.max(1, (notificationArrayList.size() + NOTIFICATION_PER_PAGE_NUM_MAX - 1) / NOTIFICATION_PER_PAGE_NUM_MAX);
			}

			// Empty lists already show the text above, so the toast appears only over existing
			// rows.
			if(!notificationArrayList.isEmpty()) {
				/*弹出一个提示框*/
				Toast toast = Toast.makeText(MessageBoxSubNotificationActivity.this, values[0], Toast.LENGTH_SHORT);
				//设置toast显示的位置：居中
				toast.setGravity(Gravity.CENTER, 0, 0);  
				toast.show();    
			}
		}

	}
	
	public boolean onTouch(View v, MotionEvent event) {
		// Only the initial press is forwarded, and only when a host tab handler exists.
		if(event.getAction() == MotionEvent.ACTION_DOWN && handlerFromMainTab != null) {
			Message msg = new Message();
			msg.arg1 = MessageBoxControlsActivity.ARG1_DO_TAB_DISMISS_MENU;
			handlerFromMainTab.sendMessage(msg);
		}
		
		// Returns false so the list still gets the touch for scrolling and clicks.
		return false;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_MENU && handlerFromMainTab != null) {
			Message msg = new Message();
			msg.arg1 = MessageBoxControlsActivity.ARG1_DO_TAB_ONKEYUP;
			handlerFromMainTab.sendMessage(msg);
		}
		
		// Returns false so the key goes on to default handling after the host tab is told.
		return false;
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so back only informs the host tab and does not finish this activity
		// here.
		if(handlerFromMainTab != null) {
			Message msg = new Message();
			msg.arg1 = MessageBoxControlsActivity.ARG1_DO_TAB_ONBACKPRESSED;
			handlerFromMainTab.sendMessage(msg);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// isSendToHandler starts false, so this runs on the first onStart only.
		if(!isSendToHandler) {
			isSendToHandler = true;
			if (handlerFromMainTab != null) {
				//发送到主UI空间，请求更新
				Message msg = new Message();
				msg.arg1 = MessageBoxControlsActivity.ARG1_FORM_SUB_TAB_ACTIVITY_HANDLER;
				msg.arg2 = 0;
				msg.getData().putParcelable("handlerFromSubTab", handler);
				handlerFromMainTab.sendMessage(msg);
			}
		}
	}
	
	/**
	 * 显示WebActivity
	 */
	private void popUpWebActivity(String url) {
		try{
			// Without a host tab handler the url is dropped; any exception is caught and printed.
			if(handlerFromMainTab != null) {//页面打开
				Message msg = new Message();
				msg.arg1 = MessageBoxControlsActivity.ARG1_DO_TAB_POPUP_WEBKIT;
				Bundle _data = new Bundle();
				_data.putCharSequence("url", url);
				msg.setData(_data);
				handlerFromMainTab.sendMessage(msg);
			}	
		} catch(Exception e) {
			e.printStackTrace();
		}	
	}

}

/*
 * Shows a grid of user profiles for a chosen province, fetched in the background and paged from a
 * local copy of the result. onCreate wires a province spinner, a refresh button and a
 * pull-to-refresh grid, then starts a GetUserInfoTask; its onPostExecute keeps the whole result in
 * userInfoResult, shows the first 20 entries and sets addDataCount to 1. Reaching the bottom after
 * an upward fling copies the next 20 entries from userInfoResult after 500 ms, or fetches again
 * once those pages run out. While a page loads, pull-down, province switching and the refresh
 * button are disabled, and fetch errors arrive through progress updates.
 */
package com.renmevo.yyhl.controls.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.activity.webKitPopupDialogActivity;
import com.renmevo.yyhl.adapter.AlbumGridAdapter;
import com.renmevo.yyhl.api.UserInfo;
import com.renmevo.yyhl.api.WebKitPopupData;
import com.renmevo.yyhl.api.RenmeVoApi;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.api.util.remoteimgloader.cache.ImageLoader;
import com.renmevo.yyhl.util.Tools;
import com.renmevo.yyhl.widget.PullPushGridView;
import com.renmevo.yyhl.widget.PullPushGridView.OnRefreshListener;
import com.renmevo.yyhl.widget.PullPushGridView.OnScrollHandler;

public class YuanFenControlsActivity extends BaseActivity implements
		OnScrollHandler, OnTouchListener {
	/**
	 * Tag used for the log output of this activity and its task.
	 */
	private final String TAG = "YuanFenClientActivity";
	
	private PullPushGridView albumGridView;
	private AlbumGridAdapter mAlbumGridAdapter;
	private ViewFlipper mFooterProgressBar;
	private TextView ErrorTie;
	private Button btnFresh;
	/**
	 * Whole result of the last non-empty fetch; later pages are copied out of it by the scroll
	 * handler.
	 */
	private UserInfo[] userInfoResult;
	private Handler handler;
	/**
	 * Index of the next page to copy from userInfoResult; reset to 1 after each non-empty fetch
	 * because page 0 is already shown, and incremented after each copied page.
	 */
	private int addDataCount;
	/**
	 * Page size, used both for the first display after a fetch and for each page copied from
	 * userInfoResult.
	 */
	private int addDataNum = 20;
	/**
	 * Sole argument of every fetch; 0 until a spinner pick sets it to position + 1 or a fetch
	 * result overwrites it.
	 */
	private int provinceId;
	/*城市数组*/
	private static final String[] zoneChoiceItems = { "北京", "上海", "天津", "重庆",
			"安徽", "湖南", "湖北", "江苏", "浙江", "四川", "贵州", "甘肃", "青海", "山西", "山东",
			"陕西", "河南", "黑龙江", "河北", "福建", "云南", "江西", "广东", "辽宁", "吉林", "内蒙古",
			"广西", "新疆", "西藏", "宁夏", "海南", "台湾", "澳门", "香港" }; 
	/*城市下拉列表*/
	private Spinner zoneChoiceSpinner;
	/*城市列表适配器*/
	private ArrayAdapter<String> adapter;
	
	/**
	 * Child 0 is restored by the refresh button when leaving child 2, child 1 is shown once data
	 * arrives, and child 2 is the error page for a failed first load.
	 */
	private ViewFlipper mViewFlipper;
	
	private LinearLayout head;
	
	/**
	 * Vertical distance of the last fling, negative when the finger moved up; reset to 0 on every
	 * touch-down so only a fresh upward fling can trigger bottom loading.
	 */
	private float moveY;
	
	private GestureDetector gestureDetector;
	
	
    @Override
    public void onBackPressed() {
		// mainMenuPop comes from the base activity; back closes it if open, otherwise it asks
		// whether to exit.
		if(mainMenuPop.isShowing()){
			mainMenuPop.dismiss();
		}else{
			Tools.exitAppDialog(this);	
		}
    }
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);   
        // 去掉标题
 		requestWindowFeature(Window.FEATURE_NO_TITLE);
 		
        setContentView(R.layout.tab_yuanfen);

        Boolean new_ = getIntent().getBooleanExtra("new", false);
        // Launching with "new" set clears the "key" flag, so the guide popup can appear again
        // after the next fetch that reports guide_bar 1.
        if(new_){
			SharedPreferences userInfo = getSharedPreferences("SP", 0);
			
			SharedPreferences.Editor editor = userInfo.edit();
			editor.putBoolean("key", false);
			editor.commit();
        }
        
        //初始化下拉菜单
        zoneChoiceSpinner = (Spinner) findViewById(R.id.spinner_zone);
        //将字符串添加到ArrayAdapter中
        adapter = new ArrayAdapter<String>(YuanFenControlsActivity.this,
        		R.layout.zone_spinner_item, zoneChoiceItems);
        //设置菜单列表项的样式
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //设置显示在下拉列表中的适配器
        zoneChoiceSpinner.setAdapter(adapter);
        //设置默认选中项；
        zoneChoiceSpinner.setSelection(0);
        //为列表项添加事件监听
        zoneChoiceSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

        	public void onItemSelected(AdapterView<?> parent, View view,
        			int position, long id) {
        		// Selections made before the first fetch has built the adapter are ignored.
        		// Position 0 maps to provinceId 1, so the ids sent are 1-based.
        		if(albumGridView != null && mAlbumGridAdapter != null){		
        			provinceId = (position + 1);
        			albumGridView.setForceRefreshingState();
        		}
        	}

        	public void onNothingSelected(AdapterView<?> parent) {}
        });
        // Hidden until the first task completes; onPostExecute makes it visible whether or not the
        // fetch succeeded, and the same holds for btnFresh.
        zoneChoiceSpinner.setVisibility(View.INVISIBLE);
        
        // 错误提示
        ErrorTie = (TextView) findViewById(R.id.ErrorTie);	
        //错误刷新按钮
        btnFresh = (Button) findViewById(R.id.btn_fresh);
        btnFresh.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Leaves the error page for child 0 before forcing a refresh, then sends message 1
				// to the main activity's handler if an instance exists.
				if(mViewFlipper.getDisplayedChild() == 2){
					mViewFlipper.setDisplayedChild(0);
				}
				albumGridView.setForceRefreshingState();
				if(MainActivity.getInstance() != null){
					Message m = new Message();
					m.what = 1;
					MainActivity.getInstance().yemei_handler.sendMessage(m);
				}
			} 
        });
        btnFresh.setVisibility(View.INVISIBLE);
        // Assigned after the refresh listener is created, which works because the listener only
        // reads it when clicked.
        mViewFlipper = (ViewFlipper) findViewById(R.id.photo_view_flipper);
    	
        albumGridView = (PullPushGridView)findViewById(R.id.AlbumGridView);
        albumGridView.setOnTouchListener(YuanFenControlsActivity.this);
        albumGridView.setOnScrollHandler(YuanFenControlsActivity.this);
        albumGridView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				Log.e(TAG, "<-- 下拉刷新 -->");
        		// true makes the result replace the list and reset the pull-down header.
        		new GetUserInfoTask(true).execute(new Integer[] {provinceId});
			}
		});  
        
        head = (LinearLayout)findViewById(R.id.head);
        
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // The view returned by the grid is added to the head layout at full width, centered.
        head.addView(albumGridView.getView(), frameLayoutParams);
        
        albumGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				int 	userid  = mAlbumGridAdapter.getList().get(position).userId;
				String currentPageUrl = RenmeVoApplication.getInstance().getSessionInfo().getHostUrl();
				// The detail URL puts the session id in parentheses after the host, for example
				// host h, session s and user 7 give h/(s)/user_info.jwml?uid=7.
				String popupAddr = currentPageUrl + "/(" + RenmeVoApplication.getInstance().getSessionInfo().getSessionId() + ")/user_info.jwml?uid=" + userid;
				
				Intent intent = new Intent(YuanFenControlsActivity.this, CommonPopUpWebViewActivity.class);
				intent.putExtra("loadlocal", "0");
				intent.putExtra("url", popupAddr);
				intent.putExtra("hostUrl", currentPageUrl);
				startActivity(intent);
			}
    	});
        // 启动新的异步线程读取网上数据

		new GetUserInfoTask(false).execute(new Integer[] {provinceId});
		
		gestureDetector = new GestureDetector(this, onGestureListener);
		
        handler = new Handler();
        
        // Assigned last, which still works: the first task's onPostExecute reads it on the main
        // thread, after onCreate has returned.
        mFooterProgressBar = (ViewFlipper)findViewById(R.id.footer_view_flipper);
    }
    
    /**
     * 手势
     */
    GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener(){
    	public boolean onFling(MotionEvent e1, MotionEvent e2,float velocityX, float velocityY) {
    	    // e2 minus e1, so an upward fling gives a negative value; returning false leaves the
    	    // fling unconsumed.
    	    moveY = e2.getY() - e1.getY();
    	    Log.e("<---- moveY ---->", moveY+"");
    	    return false;
    	}
    };
    
    private void showPopup(String url, String title){
    	// Builds the popup description as JSON with the url, the title, a layout of width 1.0 and
    	// height 0.9, and refresh 0, which WebKitPopupData then parses.
    	String popupJson = "{\"url\":\"" + url + "\",\"title\":\"" + title
    			+ "\",\"layout\":{\"width\":\"1.0\",\"height\":\"0.9\"},\"refresh\":0}";
    	WebKitPopupData wevkitPopData = new WebKitPopupData(popupJson);
    	Intent intent = new Intent();
		intent.setClass(YuanFenControlsActivity.this, webKitPopupDialogActivity.class);
		intent.putExtra("spacePopupData", wevkitPopData);
    	intent.putExtra("url",wevkitPopData.getUrl());
        startActivity(intent);
    }
    
	@Override
	protected void onDestroy() {
		// Clears the adapter's image cache, if any, before the base teardown.
		if (this.mAlbumGridAdapter != null) {
			ImageLoader mLoader = this.mAlbumGridAdapter.getImageLoader();
			if (mLoader != null){
				mLoader.clearCache();
			}
		}
		super.onDestroy();
	}
	
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	boolean ret = false;
		// The menu key toggles the popup menu anchored at the bottom of the tab and is consumed;
		// every other key goes to the base class.
		if( keyCode == KeyEvent.KEYCODE_MENU){
			if(!mainMenuPop.isShowing()){
				resetMenuSubBackgroundColor(relLayoutMapMainMenu);
				mainMenuPop.showAtLocation(
						(View) findViewById(R.id.layoutTabYuanFen), Gravity.BOTTOM,
						0, 0);
			}else{
				mainMenuPop.dismiss();
			}
			ret = true;
		}else{
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}
	
    @Override 
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Counts as reaching the bottom only when the last item is visible and the last fling was
		// upward.
		if(moveY < 0 && view.getLastVisiblePosition() == view.getCount() -1 ){
			Log.e(TAG, "<--- 屏幕滚动到底部  --->");
			// 状态3：当前没有进行下拉刷新
			if(albumGridView.getState() != 3 ){
				Log.e(TAG, "<--- 如果正执行‘下拉刷新’操作，底部加载暂不执行  --->");
				return;
			}
			// A gone footer, or one showing child 1, means no page load is running; while child 0
			// shows, a second bottom hit is ignored.
			if(mFooterProgressBar.getVisibility() == View.GONE || mFooterProgressBar.getDisplayedChild() == 1){
				// The first five pages of 20 are served from the cached userInfoResult while it
				// has entries left; the last of them may be shorter. For example, addDataCount 1
				// copies indices 20 to 39.
				if(addDataCount < 5 && addDataCount * addDataNum < userInfoResult.length){
					Log.e(TAG, "<--- 加载20条数据 --->");
					mFooterProgressBar.setVisibility(View.VISIBLE);
					mFooterProgressBar.setDisplayedChild(0) ;
					// 分页加载数据过程中，不允许下拉刷新
					albumGridView.setRefleshable(false);
					// 分页加载数据过程中，不允许切换省份
					zoneChoiceSpinner.setClickable(false);
					// 分页加载数据过程中，不允许按刷新按钮
					btnFresh.setClickable(false);
					
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// For example, with 45 entries and addDataCount 2 this is min(20, 5) =
							// 5 entries, copied from indices 40 to 44.
							UserInfo[] pageUserInfos = new UserInfo[Math.min(addDataNum, userInfoResult.length - addDataCount * addDataNum)];
							for(int i = 0, j = addDataCount * addDataNum ; i < pageUserInfos.length; i++, j ++){
								pageUserInfos[i] = new UserInfo();
								pageUserInfos[i].userId = userInfoResult[j].userId;
								pageUserInfos[i].age = userInfoResult[j].age;
								pageUserInfos[i].stature = userInfoResult[j].stature;
								pageUserInfos[i].imgUrl = userInfoResult[j].imgUrl;
							}
							// Advanced before appending, so the next bottom hit copies the
							// following page.
							addDataCount++;
							mAlbumGridAdapter.addList(pageUserInfos);
							mFooterProgressBar.setVisibility(View.GONE);
							albumGridView.setRefleshable(true);
							zoneChoiceSpinner.setClickable(true);
							btnFresh.setClickable(true);
						}
					}, 500);
						
				}else{
					mFooterProgressBar.setVisibility(View.VISIBLE);
					mFooterProgressBar.setDisplayedChild(0) ;
					// 分页加载数据过程中，不允许下拉刷新
					albumGridView.setRefleshable(false);
					// 分页加载数据过程中，不允许切换省份
					zoneChoiceSpinner.setClickable(false);
					// 分页加载数据过程中，不允许按刷新按钮
					btnFresh.setClickable(false);
					// Past five pages, or once the copy is used up, fetches anew with false; the
					// result is then appended to the existing list and addDataCount starts again
					// at 1.
					new GetUserInfoTask(false).execute(new Integer[] {provinceId});
				}
			}

		}
	}
	
    //异步线程
	private class GetUserInfoTask extends AsyncTask<Integer, Exception, UserInfo[]>{
		private boolean pullDownFresh;
	    public GetUserInfoTask(boolean pullDownFresh){
	    	this.pullDownFresh = pullDownFresh;
	    }
	    /*
		异步读取用户数据
		 */
		@Override
		protected UserInfo[] doInBackground(Integer... params) {
			// A new API object is made per task; params[0] is the provinceId passed to execute.
			RenmeVoApi api = new RenmeVoApiImpl();
			UserInfo[] userList = null;
			try {
				Log.e(TAG, "获取100个用户的信息");
				userList = api.getUserInfo(params[0]);
			} catch (Exception e) {
				// The exception goes to onProgressUpdate on the UI thread, and the null result
				// then sends onPostExecute to its empty branch.
				publishProgress(e);
			}
			return userList;
		}
	    /*
		读取完后执行动作：
		1.异步读取完用户数据，再将前面addDataNum个数据存放到userListShow数组中显示到图片框中。
		2.如果异步读取时设定为下拉刷新，则刷新完调用 onRefreshComplete() 恢复状态，否则直接显示图片。
		 */
		@Override
		public void onPostExecute(UserInfo[] userList){
			super.onPostExecute(userList);
			if(zoneChoiceSpinner.getVisibility() == View.INVISIBLE){
				zoneChoiceSpinner.setVisibility(View.VISIBLE);
			}
			if(btnFresh.getVisibility() == View.INVISIBLE){
				btnFresh.setVisibility(View.VISIBLE);
			}
			// 解除对"地区切换"、"刷新"操作的禁止
			zoneChoiceSpinner.setClickable(true);
			btnFresh.setClickable(true);
			
			if(userList != null && userList.length > 0){
				// After every non-empty fetch, provinceId takes the province of the first returned
				// user.
				provinceId = userList[0].province;
				Log.e(TAG, "<-- proviceID -->" + provinceId);
				userInfoResult = userList;
				if(mAlbumGridAdapter == null){
					mAlbumGridAdapter = new AlbumGridAdapter(YuanFenControlsActivity.this);
				}
				// Only the first addDataNum entries (or all, if fewer) are shown now. The remaining
				// entries are paged from userInfoResult.
				UserInfo[] userListShow = new UserInfo[Math.min(addDataNum, userList.length)];
				for(int i = 0; i < userListShow.length; i++){
					userListShow[i] = new UserInfo();
					userListShow[i].userId = userList[i].userId;
					userListShow[i].age = userList[i].age;
					userListShow[i].stature = userList[i].stature;
					userListShow[i].imgUrl = userList[i].imgUrl;
				}
				if(pullDownFresh){
					mAlbumGridAdapter.setList(userListShow);
					albumGridView.onRefreshComplete();
				}else{
					// A non-pull fetch sets the list on first load and appends when called from
					// the scroll handler.
					if(mAlbumGridAdapter.getList().size() == 0){
						mAlbumGridAdapter.setList(userListShow);
					}else{
						mAlbumGridAdapter.addList(userListShow);
					}
				}
				// The adapter is attached to the grid once, on the first non-empty result.
				if(albumGridView.getAdapter() == null){
					albumGridView.setAdapter(mAlbumGridAdapter);
				}	
				mAlbumGridAdapter.setAdapterView(albumGridView);
				// 第一页已经显示，下一页从索引 1 开始
				addDataCount = 1;
				
				mViewFlipper.setDisplayedChild(1);
				
				SharedPreferences userInfo = getSharedPreferences("SP", 0);
				Boolean mBoolean=userInfo.getBoolean("key", false);
				
				// The guide opens only while the flag is false and the server marks guide_bar 1;
				// the flag is saved as true before showing, so it opens once.
				if(!mBoolean && userList[0].guide_bar == 1){
					SharedPreferences.Editor editor = userInfo.edit();
					editor.putBoolean("key", true);
					editor.commit();
					
					showPopup("file:///android_asset/guide.html", "新手-追爱必杀技");
				}
				
				// On success, the footer is hidden and pull-down re-enabled only if a page load
				// had shown it.
				if(mFooterProgressBar.getVisibility() == View.VISIBLE){
					mFooterProgressBar.setVisibility(View.GONE);
					albumGridView.setRefleshable(true);
				}
			}else{
				// After an empty or failed pull-down, the header must still be reset. Otherwise
				// the grid stays in refreshing state. A page load's footer goes and pull-down is
				// allowed again.
				if(pullDownFresh){
					albumGridView.onRefreshComplete();				
				}
				mFooterProgressBar.setVisibility(View.GONE);
				albumGridView.setRefleshable(true);
			}	        
		}
		
		@Override
		protected void onProgressUpdate(Exception... e){
			super.onProgressUpdate(e);
			// With no data shown yet, the error page appears with a network or server message
			// chosen by the connectivity check; otherwise the footer is hidden and the same
			// message is shown as a centered toast.
			if(mAlbumGridAdapter == null || mAlbumGridAdapter.getList().size() <= 0){
				Log.e("缘分页首次获取用户数据异常", e[0].toString());
				if(!Tools.checkNetworkInfo(YuanFenControlsActivity.this)){
					ErrorTie.setText("网络不给力，请设置网络或稍候再试！");
				}else{
					ErrorTie.setText("服务器出错，请重新刷新页面！");
				}
				mViewFlipper.setDisplayedChild(2);
			}else{
				if(mFooterProgressBar.getVisibility() == View.VISIBLE){
					mFooterProgressBar.setVisibility(View.GONE);
				}
				String error_info;
				if(!Tools.checkNetworkInfo(YuanFenControlsActivity.this)){
					error_info = "网络不给力，请设置网络或稍候再试！";
				}else{
					error_info = "服务器出错，请重新刷新页面！";
				}
				Toast toast = Toast.makeText(YuanFenControlsActivity.this, error_info, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}

    }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			// Each new gesture starts with moveY 0, so a tap or a slow drag without a fling never
			// triggers bottom loading.
			moveY = 0;
		}
		return gestureDetector.onTouchEvent(event);  
	}
	
}

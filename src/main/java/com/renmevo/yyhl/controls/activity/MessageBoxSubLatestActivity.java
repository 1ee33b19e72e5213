/*
 * Shows one sub-tab of the message box: a list of latest entries fetched from the server ten at a
 * time and shown inside a parent tab activity. The parent and this activity swap parcelable
 * handlers through the intent and messages. The parent can ask for a refresh, while this activity
 * forwards menu, back, touch and link clicks to the parent. Every load runs in LatestDoPostTask,
 * started on creation, on pull-to-refresh, on a parent refresh request or on reaching the list
 * bottom. The two busy flags and the page index are shared by all these entry points and are reset
 * when each task succeeds or fails.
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
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.api.HandlerParcelable;
import com.renmevo.yyhl.api.LatestListViewAdapter;
import com.renmevo.yyhl.api.MessageBoxLatestData;
import com.renmevo.yyhl.api.MessageBoxLatestDataAll;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.widget.PullPushListView;
import com.renmevo.yyhl.widget.PullPushListView.OnRefreshListener;
import com.renmevo.yyhl.widget.PullPushListView.OnScrollHandler;

import java.util.ArrayList;

public class MessageBoxSubLatestActivity extends Activity implements OnTouchListener{
		
	/**
	 * Mode for a load of page 1 whose rows replace the list once data arrives.
	 */
	private static final int FLAG_DO_POST_INIT_REFRESH = 0;
	
	/**
	 * Mode for a load of the next page whose rows are appended.
	 */
	private static final int FLAG_DO_POST_MORE = 1;
	
	/**
	 * Rows asked for per request; also the divisor used to recount the page index from the row
	 * count after a failed refresh.
	 */
	private static final int LATEST_PER_PAGE_NUM_MAX = 10;
	
	private static final int RESULT_CODE_REFRESH = 1;
	
	private String subTabFlag;
			
	private TextView textLoadingFaield = null;
	
	private LinearLayout layoutControlsActivityLoading = null; 
	
	/**
	 * 1-based page last requested; load-more raises it before the request and onProgressUpdate
	 * steps it back on failure.
	 */
	private int latestPageIndex = 1;
	
	/**
	 * Page count reported by the server; it stays 0 until a response carries one, so until then
	 * reaching the bottom only shows the last-page toast.
	 */
	private int latestPageTotal = 0;
	
	/**
	 * This flag and the next one block a second load while one is in flight; onPostExecute and
	 * onProgressUpdate clear both.
	 */
	private boolean isLatestLoadingMore = false;
	
	private boolean isLatestListViewRefresh = false;
	
	private PullPushListView latestListView = null;
	
	private LatestListViewAdapter latestListViewAdapter = null;
	
	/**
	 * The adapter is built on this same list object, so every change here must be followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<MessageBoxLatestData> latestArrayList = new ArrayList<MessageBoxLatestData>(0);
	
	/**
	 * Handed to the parent tab so the parent can ask this sub-tab to reload.
	 */
	private HandlerParcelable handler = new HandlerParcelable() {
		
		@Override
		public void handleMessage(Message msg) {
			try{
				
				switch(msg.arg1){
				
					case MessageBoxControlsActivity.ARG1_TO_SUB_TAB_REFRESH_PAGE:
						
						// Requests that arrive during a load are dropped.
						if( isLatestLoadingMore || isLatestListViewRefresh ){//正在加载更多
							
						}else{
							// With no rows, a page-1 load starts directly; otherwise the list's
							// forced refreshing state is used and the existing rows stay on
							// screen.
							if( latestArrayList.isEmpty() ){
								
								latestPageIndex = 1;
								
								new LatestDoPostTask(FLAG_DO_POST_INIT_REFRESH).execute( formatParamLatest(latestPageIndex) );
					    		
					    		// Sends a message with what set to 1 to the main activity's
					    		// handler on each page-1 load, as onCreate and onRefresh also do.
					    		if(MainActivity.getInstance() != null){
									Message _msg = new Message();
									_msg.what = 1;
									MainActivity.getInstance().yemei_handler.sendMessage(_msg); 
								}
								
							}else{
								latestListView.setForceRefreshingState();
							}
						}
				
						break;
				
				}
				
				
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Keeps onStart from sending the handler to the parent more than once.
	 */
	private boolean isSendToHandler = false;
	
	private HandlerParcelable handlerFromMainTab = null;
	
	private View latestfootView = null;
	
	private LinearLayout latestLayoutProgress = null;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			
			setContentView(R.layout.tab_message_box_sub_latest);
			
			Intent it = getIntent();
			if(it != null){
				
				if(it.getStringExtra("flagToSubTab") != null)
					subTabFlag = it.getStringExtra("flagToSubTab");
				
				if(it.getParcelableExtra("handlerToSubTab") != null)
					handlerFromMainTab = it.getParcelableExtra("handlerToSubTab");//主
				
				// Passes this sub-tab's handler to the parent under the key handlerFromSubTab so
				// the parent can send it refresh requests.
				if(handlerFromMainTab != null){//主 
					Message msg=new Message();
					msg.arg1 = MessageBoxControlsActivity.ARG1_FORM_SUB_TAB_ACTIVITY_HANDLER;
					msg.arg2=2;
					msg.getData().putParcelable("handlerFromSubTab", handler);//子
					handlerFromMainTab.sendMessage(msg);
				}
				
			}
			
			// Views and the adapter must exist before the first task starts, since its
			// onPreExecute and onPostExecute use them.
			initViews();
			
			initLatestListView();
			
			latestPageIndex = 1;
			
			new LatestDoPostTask(FLAG_DO_POST_INIT_REFRESH).execute( formatParamLatest(latestPageIndex) );
			
    		if(MainActivity.getInstance() != null){
				Message msg = new Message();
				msg.what = 1;
				MainActivity.getInstance().yemei_handler.sendMessage(msg); 
			}
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The footer holds the load-more spinner; it stays in the list and only its progress layout is
	 * shown or hidden.
	 */
	private void addLatestListViewFootView(){
		latestfootView = View.inflate(this, R.layout.foot_look_more_progress, null);
		latestLayoutProgress = (LinearLayout) latestfootView.findViewById(R.id.layoutProgress);
		if(latestListView != null){
			latestListView.addFooterView(latestfootView);
		}
		System.out.println("addLatestListViewFootView () ");
	}
	
	private void displayMsgListViewFootView(){
		if(latestLayoutProgress != null)
			latestLayoutProgress.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Builds the form body; for page 2 it ends with &flag=latest&latest_size=10&latest_page=2
	 * after the version and fid pairs.
	 */
	private String formatParamLatest(int targetLatestPageIndex){
		
		StringBuffer paramContent = new StringBuffer();
		
		paramContent.append("version=" + RenmeVoApplication.getInstance().getVersion());
		paramContent.append("&fid=" + RenmeVoApplication.getInstance().getPid());
		paramContent.append("&flag=latest");
		paramContent.append("&latest_size=" + LATEST_PER_PAGE_NUM_MAX);
		paramContent.append("&latest_page=" + targetLatestPageIndex);
		
		return paramContent.toString();
	}
	
	/**
	 * Runs one request: doInBackground posts the body off the UI thread. On an exception it
	 * publishes the network error text and returns no data, so a null result means failure.
	 */
	private class LatestDoPostTask extends AsyncTask<String, String, MessageBoxLatestDataAll>{

		private int flagDoPost = FLAG_DO_POST_INIT_REFRESH;
		
		protected LatestDoPostTask(int flagDoPost) {
			super();
			this.flagDoPost = flagDoPost;
		}

		@Override
		protected MessageBoxLatestDataAll doInBackground(String... params) {
			MessageBoxLatestDataAll userLatestDataAll = null;
			try{
				
				userLatestDataAll = new RenmeVoApiImpl().doPostLatestDataAllData(params[0]);
				
			}catch(Exception e){
				e.printStackTrace();
				
				this.publishProgress("网络不给力，请设置网络或稍后刷新!");
			}
			
			return userLatestDataAll;
		}

		@Override
		protected void onPostExecute(MessageBoxLatestDataAll userLatestDataAll) {
			super.onPostExecute(userLatestDataAll);
			
			// A null result skips all list updates; onProgressUpdate shows the failure itself.
			if(userLatestDataAll != null){
				
				// Zero page fields keep the previous values.
				if(userLatestDataAll.page != 0)
					latestPageIndex = userLatestDataAll.page;
				if(userLatestDataAll.pageTotal != 0)
					latestPageTotal = userLatestDataAll.pageTotal;
				
				if( ! userLatestDataAll.latestDataList.isEmpty() ){
					
					// Old rows are cleared only when the refresh brought new ones, so an empty
					// reply never wipes what is on screen.
					switch(flagDoPost){
					case FLAG_DO_POST_INIT_REFRESH:
						latestArrayList.clear();
						latestListViewAdapter.notifyDataSetChanged();
						break;
					}
					
					latestArrayList.addAll(userLatestDataAll.latestDataList);
					latestListViewAdapter.notifyDataSetChanged();
					
				}else{
					// publishProgress queues onProgressUpdate on the UI thread, so it runs after
					// this method and steps the page index back as it does for a failure.
					this.publishProgress("您还没有给别人写过私信哦!");
				}
				
				
			}
			
			// Stops the pull-refresh header whatever the outcome.
			latestListView.onRefreshComplete();
			
			// The "nothing here" text and hidden list apply only to an initial or pull refresh
			// that left the list empty; after a failed request the text keeps the network error.
			if( latestArrayList.isEmpty() ){
			
				switch(flagDoPost){
				case FLAG_DO_POST_INIT_REFRESH:
					if(textLoadingFaield != null && userLatestDataAll != null){
						textLoadingFaield.setText(R.string.TEXT_PRIVATE_MSG_TAB_NOTHING_CONTENT_MESSAGE);
						textLoadingFaield.setVisibility(View.VISIBLE);
					}
					latestListView.setVisibility(View.GONE);
					break;
				}
				
			}
			
			if(layoutControlsActivityLoading != null)
				layoutControlsActivityLoading.setVisibility(View.GONE);
			
			hideMsgListViewFootView();
			
			// Clearing both flags here lets the next refresh or load-more start.
			isLatestLoadingMore = false;
			isLatestListViewRefresh = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			try{
				switch(flagDoPost){
				// The full-screen loading layout shows only when there are no rows; otherwise
				// existing rows stay visible during the load.
				case FLAG_DO_POST_INIT_REFRESH:
					isLatestListViewRefresh = true;
					if(latestArrayList.isEmpty())
						if(layoutControlsActivityLoading != null)
							layoutControlsActivityLoading.setVisibility(View.VISIBLE);
					break;
				case FLAG_DO_POST_MORE:
					//是加载更多 
					displayMsgListViewFootView();
					latestListView.setSelection( latestListView.getCount() - 1 );
					break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		
			// The message goes into the text view only when no rows exist; when there are rows it
			// becomes a centred toast below.
			if( latestArrayList.isEmpty() ){ 
				if(textLoadingFaield != null){
					textLoadingFaield.setVisibility(View.VISIBLE);
					textLoadingFaield.setText(values[0]);
				}
			}
			
			if(layoutControlsActivityLoading != null)
				layoutControlsActivityLoading.setVisibility(View.GONE);
			
			hideMsgListViewFootView();
			
			latestListView.onRefreshComplete();
			
			isLatestLoadingMore = false;
			isLatestListViewRefresh = false;
			
			// Load-more raised the index before the request, so the change is undone: a failed
			// page 3 load leaves it at 2, and the minimum is 1. For a page-1 load the next line
			// recounts it instead: 23 rows give (23 + 9) / 10 = 3, and no rows give 1.
			latestPageIndex = latestPageIndex > 1 ? latestPageIndex - 1 : 1;
			// A failed or empty refresh keeps the rows on screen, so the index goes back to the
			// last page shown (rows come 10 to a page).
			if(flagDoPost == FLAG_DO_POST_INIT_REFRESH)
				latestPageIndex = Math.max(1, (latestArrayList.size() + LATEST_PER_PAGE_NUM_MAX - 1) / LATEST_PER_PAGE_NUM_MAX);
			
			if(! latestArrayList.isEmpty()){
				Toast toast = Toast.makeText(MessageBoxSubLatestActivity.this, values[0], Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
		
	}
	
	private void hideMsgListViewFootView(){
		if(latestLayoutProgress != null)
			latestLayoutProgress.setVisibility(View.GONE);
	}
	
	private void initViews()throws Exception{
		
		layoutControlsActivityLoading = (LinearLayout) findViewById(R.id.layoutControlsActivityLoading);
		textLoadingFaield = (TextView) findViewById(R.id.textLoadingFaield);
		
	}
	
	private void initLatestListView()throws Exception{
		//latest
		latestListView = (PullPushListView)findViewById(R.id.latestListView);
		// Touches on the list are passed to onTouch so the parent can close its menu.
		latestListView.setOnTouchListener(this);
		
		addLatestListViewFootView();
		
		// Pull-to-refresh always reloads from page 1.
		latestListView.setonRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				
				latestPageIndex = 1;
				
	    		new LatestDoPostTask(FLAG_DO_POST_INIT_REFRESH).execute( formatParamLatest(latestPageIndex) );
	    		
	    		if(MainActivity.getInstance() != null){
					Message msg = new Message();
					msg.what = 1;
					MainActivity.getInstance().yemei_handler.sendMessage(msg); 
				}
	    		
			}
		});
		
		latestListView.setOnScrollHandler(new OnScrollHandler() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				// setDragFlag tells the adapter whether the list is moving or at rest.
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_FLING:
					latestListViewAdapter.setDragFlag(true);
					break;
				case OnScrollListener.SCROLL_STATE_IDLE:
					latestListViewAdapter.setDragFlag(false);
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					latestListViewAdapter.setDragFlag(true);
					
					if( isLatestLoadingMore || isLatestListViewRefresh ){//正在加载更多
						
					}else{
						
						if( latestListView.getFooterViewsCount() >= 0 ){
							// Load-more starts when a touch scroll begins with the last row, the
							// footer, visible and no load running.
							if(latestListView.getLastVisiblePosition() == ( latestListView.getCount() - 1 ) ){//到达底端了 
								
								// With 3 pages in total and page 3 shown, the index is not below
								// the total, so the last-page toast shows and no request is made.
								if(latestPageIndex < latestPageTotal){
									new LatestDoPostTask(FLAG_DO_POST_MORE).execute( formatParamLatest(++latestPageIndex) );
									// execute has already run onPreExecute on this thread; setting
									// the flag here blocks further loads until the task finishes.
									isLatestLoadingMore = true;
								}else{
									Toast toast = Toast.makeText(MessageBoxSubLatestActivity.this, "已经到最后一页了！", Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								}
								
							}

						}

					}
					
					if(latestListView.getFirstVisiblePosition() == 0){//到达头部了 
						
						
						
					}
					
					break;
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				
				
			}

		});
		
		
		latestListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The id is used as the index into latestArrayList, so the adapter's item ids must
				// match row positions.
				if( ! latestArrayList.isEmpty() && id >= 0 ){ // 底部 footView 的 id 为 -1
					MessageBoxLatestData targetMsgLatestData = latestArrayList.get( (int) id );
					
					if(targetMsgLatestData != null){
						// Rows without a url open nothing.
						if(targetMsgLatestData.url != null){
							String url = targetMsgLatestData.url;
							popUpWebActivity(url);
						}
					}
					
					System.out.println("url");
				}
			}
			
		});
		
		// Set after addLatestListViewFootView, since older Android versions require footers to be
		// added before the adapter is set.
		latestListViewAdapter = new LatestListViewAdapter(this, latestArrayList, latestListView);
		latestListView.setAdapter(latestListViewAdapter);
	}
		
	@Override
	protected void onStart() {
		super.onStart();
		
		// On the first start only, the handler is sent to the parent once more, after the send
		// already made in onCreate.
		if( ! isSendToHandler ){
			isSendToHandler = true;
			
			if(handlerFromMainTab != null){//主 
				Message msg=new Message();
				msg.arg1 = MessageBoxControlsActivity.ARG1_FORM_SUB_TAB_ACTIVITY_HANDLER;
				msg.arg2=2;
				msg.getData().putParcelable("handlerFromSubTab", handler);//子
				handlerFromMainTab.sendMessage(msg);
			}
		}
		
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		switch(keyCode){
		
		// The menu key is forwarded to the parent; returning false leaves the event unconsumed.
		case KeyEvent.KEYCODE_MENU:
			if(handlerFromMainTab != null){
			
				Message msg = new Message();
				msg.arg1 = MessageBoxControlsActivity.ARG1_DO_TAB_ONKEYUP;
				handlerFromMainTab.sendMessage(msg);
				
			}
			break;
		
		}
		
		return false;
	}

	@Override
	public void onBackPressed() {
		
		// super is not called, so back does not finish this activity; the parent handles the back
		// message.
		if(handlerFromMainTab != null){
			
			Message msg = new Message();
			msg.arg1 = MessageBoxControlsActivity.ARG1_DO_TAB_ONBACKPRESSED;
			handlerFromMainTab.sendMessage(msg);
			
		}
		
	}
	
	/**
	 * The parent opens the url; with no parent handler the click does nothing.
	 */
	private void popUpWebActivity(String _url){
		try{
			
			if(handlerFromMainTab != null){
				
				Message msg = new Message();
				msg.arg1 = MessageBoxControlsActivity.ARG1_DO_TAB_POPUP_WEBKIT;
				
				Bundle b = new Bundle();
				b.putCharSequence("url", _url);
				
				msg.setData(b);
				
				handlerFromMainTab.sendMessage(msg);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Each touch-down tells the parent to dismiss its menu; returning false lets the list
		// still handle the touch.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			
			if(handlerFromMainTab != null){
				Message msg = new Message();
				msg.arg1 = MessageBoxControlsActivity.ARG1_DO_TAB_DISMISS_MENU;
				handlerFromMainTab.sendMessage(msg);
			}
		
		}
		
		return false;
	}
	
}

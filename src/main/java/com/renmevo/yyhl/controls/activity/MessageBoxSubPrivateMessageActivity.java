/*
 * Shows the signed-in user's private messages as a paged list inside a tab, loading pages in the
 * background through PrivateMessageDoPostTask and appending or replacing rows in one list that the
 * adapter renders. The hosting tab passes in a handler; onStart sends it this screen's own handler
 * back, so the host can order a refresh and this screen can hand back-key, menu-key, touch and
 * web-popup events to the host. Pull-to-refresh, forced refreshes and the first load always
 * request page 1, while a touch-scroll at the last row requests the next page. Two flags stop a
 * new request from starting while a refresh or load-more is still in flight, and the task's
 * callbacks clear them.
 */
package com.renmevo.yyhl.controls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.api.HandlerParcelable;
import com.renmevo.yyhl.api.MessageBoxMessageData;
import com.renmevo.yyhl.api.MessageBoxMessageDataAll;
import com.renmevo.yyhl.api.PrivateMessageListViewAdapter;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.widget.PullPushListView;

import java.util.ArrayList;

public class MessageBoxSubPrivateMessageActivity extends Activity implements OnTouchListener
{
	/**
	 * Decides what the task does with its result: the refresh mode clears the list before adding
	 * rows, and the load-more mode appends to it.
	 */
	private final static int FLAG_DO_POST_INIT_REFRESH = 0;
	private final static int FLAG_DO_POST_MORE = 1;
	private static final int REQUEST_CODE_REFRESH = 1;
	
	/**
	 * Rows requested per page; also used to turn a row count back into a page number after a
	 * failed refresh.
	 */
	private final static int PRIVATE_MESSGE_PER_PAGE_NUM_MAX = 10;
	
	private MessageBoxSubPrivateMessageActivity instance = null;
	private TextView textLoadingFaield = null;
	private LinearLayout layoutControlsActivityLoading = null;

	/**
	 * 标记 当前页码
	 */
	private int privateMessagePageIndex = 1;
	/**
	 * Stays 0 until a response reports a non-zero total, so before that the load-more check fails
	 * and only the last-page toast shows.
	 */
	private int privateMessagePageTotal = 0;
	/**
	 * Only the scroll handler sets this, right after starting a load-more; the task's callbacks
	 * clear it.
	 */
	private boolean isPrivateMsgLoadingMore = false;
	/**
	 * 标记 是否在刷新加载数据
	 */
	private boolean isPrivateMsgListViewRefresh = false;
	
	private String subTabFlag;

	private PullPushListView privateMessageListView = null;
	private PrivateMessageListViewAdapter privateMessageListViewAdapter = null;
	/**
	 * The adapter receives this list at creation, and each change to it is followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<MessageBoxMessageData> privateMessageArrayList = new ArrayList<MessageBoxMessageData>(0);
	
	/**
	 * Handed to the host tab in onStart so the host can ask for a refresh; requests that arrive
	 * while a load is running are ignored.
	 */
	private HandlerParcelable handlerTo = new HandlerParcelable(){
		@Override
		public void handleMessage(Message message)
		{
			Log.i("i", String.valueOf(message.arg1));
			try
			{
				switch(message.arg1)
				{
					case MessageBoxControlsActivity.ARG1_TO_SUB_TAB_REFRESH_PAGE:
						if(!isPrivateMsgLoadingMore && !isPrivateMsgListViewRefresh)
						{  
							// With no rows yet, this loads page 1 and shows the full loading
							// layout; with rows present it reloads while keeping them on screen.
							if(privateMessageArrayList.isEmpty())
							{
								privateMessagePageIndex = 1;
								new PrivateMessageDoPostTask(FLAG_DO_POST_INIT_REFRESH).execute(formatParamPrivateMessage(privateMessagePageIndex));
								if (MainActivity.getInstance() != null)
								{
									Message msg1 = new Message();
									msg1.what = REQUEST_CODE_REFRESH;
									MainActivity.getInstance().yemei_handler.sendMessage(msg1);
								}
							}
							else
							{
								forceRefreshListView();
							}
							break;
						}
			 		break;
					default:
			 		break;
				}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Ensures the handler is sent to the host only once, even though onStart runs on every return
	 * to the foreground.
	 */
	private boolean isSendToHandler = false;
	private HandlerParcelable handlerFromMainTab = null;

	private View privateMsgfootView = null;
	private LinearLayout privateMsgLayoutProgress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			setContentView(R.layout.tab_message_box_sub_private_message);
			instance = this;
			Intent intent = getIntent();
			if(intent != null)
			{
				if (intent.getStringExtra("flagToSubTab") != null)
					subTabFlag = intent.getStringExtra("flagToSubTab");

				if(intent.getParcelableExtra("handlerToSubTab") != null)
					handlerFromMainTab = intent.getParcelableExtra("handlerToSubTab");
			}
			// The views must be found and the list set up before the first task starts, because
			// onPreExecute and onPostExecute use them.
			initViews();
			initPrivateMsgListView();	
			
			privateMessagePageIndex = 1;
			new PrivateMessageDoPostTask(FLAG_DO_POST_INIT_REFRESH).execute(formatParamPrivateMessage(privateMessagePageIndex));
			if (MainActivity.getInstance() != null)
			{
				Message msg1 = new Message();
				msg1.what = REQUEST_CODE_REFRESH;
				MainActivity.getInstance().yemei_handler.sendMessage(msg1);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		} 
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		if(!isSendToHandler)
		{
			isSendToHandler = true;
			
			if(handlerFromMainTab != null)
			{
				Message message = new Message();
				message.arg1 = MessageBoxControlsActivity.ARG1_FORM_SUB_TAB_ACTIVITY_HANDLER;
				message.arg2 = 1;
				// arg2 is set to 1, and the host gets back handlerTo under "handlerFromSubTab".
				message.getData().putParcelable("handlerFromSubTab", handlerTo);
				handlerFromMainTab.sendMessage(message);
			}
		}
	}
	
	private void initViews() throws Exception{

		layoutControlsActivityLoading = (LinearLayout)findViewById(R.id.layoutControlsActivityLoading);
		textLoadingFaield = (TextView)findViewById(R.id.textLoadingFaield);
	}

	/**
	 * 添加 私信列表 view 底部 进度条
	 * @throws Exception
	 */
	private void addPrivateMsgListViewFootView() throws Exception{
		
		
		// The footer holds a progress bar that stays hidden until a load-more starts and is hidden
		// again when that load ends.
		privateMsgfootView = View.inflate(this, R.layout.foot_look_more_progress, null);
		privateMsgLayoutProgress = (LinearLayout)privateMsgfootView.findViewById(R.id.layoutProgress);
		
		if (privateMessageListView != null)
		{
			privateMessageListView.addFooterView(privateMsgfootView);
		}
		System.out.println("addPrivateMsgListViewFootView () ");
	}

	private void displayMsgListViewFootView(){
		
		if (privateMsgLayoutProgress != null) 
		{
			privateMsgLayoutProgress.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideMsgListViewFootView(){
		
		if (privateMsgLayoutProgress != null) 
		{
			privateMsgLayoutProgress.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 强制 刷新
	 */
	private void forceRefreshListView(){
		
		// Does nothing while any load is running, so two requests never fill the list at the same
		// time.
		if(!isPrivateMsgLoadingMore && !isPrivateMsgListViewRefresh)
		{
			if (!privateMessageArrayList.isEmpty())
			{
				// Puts the list into its refreshing state only when there are rows to keep on
				// screen; an empty list gets only the background load.
				privateMessageListView.setForceRefreshingState();
			}
			privateMessagePageIndex = 1;
			// This replaces the list from page 1.
			new PrivateMessageDoPostTask(FLAG_DO_POST_INIT_REFRESH).execute(formatParamPrivateMessage(privateMessagePageIndex));
		}
	}
	
	private void initPrivateMsgListView() throws Exception{
		
		privateMessageListView = (PullPushListView)findViewById(R.id.messagePrivateListView);
		privateMessageListView.setOnTouchListener(this);
		
		// The footer is added before setAdapter further down, since ListView needs footers added
		// before the adapter on older platform versions.
		addPrivateMsgListViewFootView();
		
		PullPushListView.OnRefreshListener onRefreshListener = new PullPushListView.OnRefreshListener()
		{
			@Override
			public void onRefresh()
			{
				privateMessagePageIndex = 1;
				new PrivateMessageDoPostTask(FLAG_DO_POST_INIT_REFRESH).execute(formatParamPrivateMessage(privateMessagePageIndex));
				if (MainActivity.getInstance() != null)
				{
					Message msg1 = new Message();
					msg1.what = REQUEST_CODE_REFRESH;
					MainActivity.getInstance().yemei_handler.sendMessage(msg1);
				}
			}
		};
		
		PullPushListView.OnScrollHandler onScrollHandler = new PullPushListView.OnScrollHandler()
		{
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// The adapter's drag flag is true while the user drags or flings and false once
				// scrolling stops.
				switch(scrollState)
				{
					case OnScrollListener.SCROLL_STATE_IDLE:
						privateMessageListViewAdapter.setDragFlag(false);
						break;
					case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						privateMessageListViewAdapter.setDragFlag(true);
						
						if(!isPrivateMsgLoadingMore && !isPrivateMsgListViewRefresh)
						{            
							if (privateMessageListView.getFooterViewsCount() >= 0)
							{     
								// Load-more starts only when a touch-scroll begins with the last
								// position visible, not on every scroll event.
								if (privateMessageListView.getLastVisiblePosition() == privateMessageListView.getCount()-1) 
								{  
									if(privateMessagePageIndex < privateMessagePageTotal)
									{
										// The index is bumped before the request, so with index 1
										// and total 3 page 2 is fetched; if it fails,
										// onProgressUpdate moves the index back to 1.
										new PrivateMessageDoPostTask(FLAG_DO_POST_MORE).execute(formatParamPrivateMessage(++privateMessagePageIndex));
										isPrivateMsgLoadingMore = true;
									}else
									{
										Toast toast = Toast.makeText(MessageBoxSubPrivateMessageActivity.this, "已经到最后一页了！", Toast.LENGTH_SHORT);
										toast.setGravity(Gravity.CENTER, 0, 0);
										toast.show();
									}
								}
							}
						}
						
						if(privateMessageListView.getFirstVisiblePosition() == 0);
						
					break;
					case OnScrollListener.SCROLL_STATE_FLING:
						privateMessageListViewAdapter.setDragFlag(true);
						break;
				}
			}
		};
		
		privateMessageListView.setonRefreshListener(onRefreshListener);
		privateMessageListView.setOnScrollHandler(onScrollHandler);
		
		privateMessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The item id is used as an index into the message list, so this lookup depends on
				// the adapter's ids matching list positions.
				if(privateMessageArrayList.isEmpty() || id < 0) // 底部 footView 的 id 为 -1
					return;
				
				MessageBoxMessageData data = privateMessageArrayList.get((int)id);
				if(data!=null && data.url!=null)
				{
					String url = data.url;
					popUpWebActivity(url);
				}
				System.out.println("url");
			}
		});  
		
		privateMessageListViewAdapter = new PrivateMessageListViewAdapter(this, privateMessageArrayList, privateMessageListView);    
		privateMessageListView.setAdapter(privateMessageListViewAdapter);

	}
	
	/**
	 * Builds a form-style parameter string with the values added as they are, e.g. for page 2
	 * "version=…&fid=…&flag=message&message_size=10&message_page=2".
	 */
	private String formatParamPrivateMessage(int page){
		
		StringBuffer buffer = new StringBuffer();

		buffer.append("version=" + RenmeVoApplication.getInstance().getVersion()) 
		.append("&fid=" + RenmeVoApplication.getInstance().getPid()) 
		.append("&flag=message") 
		.append("&message_size=" + PRIVATE_MESSGE_PER_PAGE_NUM_MAX)
		.append("&message_page=" + page);

		return buffer.toString();
	}
	
	/**
	 * Appends the given rows in order; an empty list adds nothing.
	 */
	private void addToMessageBoxMessageData(ArrayList<MessageBoxMessageData> messageDataList) {
		
		if(!messageDataList.isEmpty())
		{
			int size = messageDataList.size();
			
			for (int i = 0 ; i < size; i++) 
			{
				privateMessageArrayList.add(messageDataList.get(i));
			}
		}
	}
	
	/**
	 * Opening the page is left to the host tab, which gets the url under the key "url"; without a
	 * host handler nothing happens.
	 */
	private void popUpWebActivity( String url) 
	{
		try
		{
			if(handlerFromMainTab != null)
			{
				Message message = new Message();
				message.arg1 = MessageBoxControlsActivity.ARG1_DO_TAB_POPUP_WEBKIT;
				
				Bundle bundle = new Bundle();
				bundle.putCharSequence("url", url);
				message.setData(bundle);
				handlerFromMainTab.sendMessage(message);
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// super is not called, so the back key is handed entirely to the host tab and this
		// activity does not finish itself.
		if(handlerFromMainTab != null)
		{
			Message message = new Message();
			message.arg1 = MessageBoxControlsActivity.ARG1_DO_TAB_ONBACKPRESSED;
			handlerFromMainTab.sendMessage(message);
		}
	}
	  
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_MENU && handlerFromMainTab != null)
		{
			Message message = new Message();
			message.arg1 = MessageBoxControlsActivity.ARG1_DO_TAB_ONKEYUP;
			handlerFromMainTab.sendMessage(message);
		}
		// Returning false leaves the key event unconsumed, so normal handling still runs.
		return false;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		switch(event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// A finger touching the list asks the host to close its menu; returning false lets
				// the list still scroll and take clicks.
				if(handlerFromMainTab != null)
				{
					Message message = new Message();
					message.arg1 = MessageBoxControlsActivity.ARG1_DO_TAB_DISMISS_MENU;

					handlerFromMainTab.sendMessage(message);
				}
				break;
			default:
				break;
		}
		return false;
	}
	
	/**
	 * A fresh task is built for each request; flagDoPost picks between refresh mode and load-more
	 * mode, and all callbacks except doInBackground change the activity's fields on the UI thread.
	 */
	private class PrivateMessageDoPostTask extends AsyncTask<String, String, MessageBoxMessageDataAll>{
		
		private int flagDoPost = 0;
		
		protected PrivateMessageDoPostTask(int flagDoPost)
		{
			this.flagDoPost = flagDoPost;
		}
		@Override
		protected MessageBoxMessageDataAll doInBackground(String... params){
			
			MessageBoxMessageDataAll messagePrivateDataAll = null;
			try
			{
				// Runs off the UI thread; on any exception it reports the network-failure text
				// through onProgressUpdate and returns null.
				messagePrivateDataAll = new RenmeVoApiImpl().doPostMessageDataAll(params[0]);
			}catch(Exception e)
			{
				e.printStackTrace();
				this.publishProgress("网络不给力，请设置网络或稍后刷新!");
				messagePrivateDataAll = null;
			}

			return messagePrivateDataAll;
		}
		@Override
		protected void onPostExecute(MessageBoxMessageDataAll result) {
			
			super.onPostExecute(result);

			try
			{
				if (result != null)
				{
					
					// Zero page numbers in the response are ignored, so the earlier total and
					// index stay as they were.
					if(result.pageTotal != 0)
					{
						privateMessagePageTotal = result.pageTotal;	
					}
					
					if(result.page != 0)
					{
						privateMessagePageIndex = result.page;	
					}
					
					if (!result.messageDataList.isEmpty())
					{
						switch(flagDoPost){
							// The list is cleared only when new rows arrived, so an empty or
							// failed refresh leaves the old rows visible.
							case FLAG_DO_POST_INIT_REFRESH:
								privateMessageArrayList.clear();
								privateMessageListViewAdapter.notifyDataSetChanged();
								break;
							default:
								break;
						}
						privateMessageArrayList.addAll(result.messageDataList);
						Log.i("i", "privateMessageArrayList size=" + privateMessageArrayList.size());	
						
						privateMessageListViewAdapter.notifyDataSetChanged();
						if(textLoadingFaield != null)
							textLoadingFaield.setVisibility(View.GONE);
						privateMessageListView.setVisibility(View.VISIBLE);
					}
					else
					{
						this.publishProgress("您还没有私信哦，去看看TA们，多打几个招呼吧!");
					}
				}
				
				privateMessageListView.onRefreshComplete();
				// An empty list after a refresh swaps the list view for the "no content" text; a
				// load-more with no rows leaves the screen as it is.
				if(privateMessageArrayList.isEmpty())
				{
					switch(flagDoPost)
					{
						case FLAG_DO_POST_INIT_REFRESH:
							if(textLoadingFaield != null)
							{
								textLoadingFaield.setText(R.string.TEXT_PRIVATE_MSG_TAB_NOTHING_CONTENT_MESSAGE);
								textLoadingFaield.setVisibility(View.VISIBLE);
							}
							privateMessageListView.setVisibility(View.GONE);
							break;
						default:
				 		break;
					}
				}
				
				if(layoutControlsActivityLoading != null)
					layoutControlsActivityLoading.setVisibility(View.GONE);
				hideMsgListViewFootView();

				privateMessageListView.onRefreshComplete();
				
				// These are cleared last so that no new request can start until this result has
				// been applied to the list.
				isPrivateMsgLoadingMore = false;
				isPrivateMsgListViewRefresh = false;
				
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			try
			{
				switch (flagDoPost)
				{
					// Only refresh mode sets its flag here; the full-screen loading layout appears
					// only when there are no rows yet.
					case FLAG_DO_POST_INIT_REFRESH:
						isPrivateMsgListViewRefresh = true;
						
						if (privateMessageArrayList.isEmpty() && layoutControlsActivityLoading != null)
						{
							layoutControlsActivityLoading.setVisibility(View.VISIBLE);
						}
						break;
					case FLAG_DO_POST_MORE:
						displayMsgListViewFootView();
						// Jumps to the last row so the footer progress bar comes into view.
						privateMessageListView.setSelection(privateMessageListView.getCount()-1);
						break;
					default:
						break;
				}
				
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		@Override
		protected void onProgressUpdate(String... str) 
		{
			super.onProgressUpdate(str);
			try
			{
				// Called for a network failure or an empty result; it ends any loading UI and
				// clears both flags, as onPostExecute does.
				if (privateMessageArrayList.isEmpty() && textLoadingFaield != null)
				{
					privateMessageListView.setVisibility(View.GONE);			
				}
				
				if(layoutControlsActivityLoading != null)
					layoutControlsActivityLoading.setVisibility(View.GONE);
				hideMsgListViewFootView();

				privateMessageListView.onRefreshComplete();
				
				isPrivateMsgLoadingMore = false;
				isPrivateMsgListViewRefresh = false;
				
				// Undoes the pre-increment from a load-more, e.g. a failed request for page 3 puts
				// the index back to 2, but never below 1.
				privateMessagePageIndex = (privateMessagePageIndex > 1)? privateMessagePageIndex - 1:1;
				// A failed or empty refresh keeps the rows on screen, so the index goes back to the
				// last page shown.
				if(flagDoPost == FLAG_DO_POST_INIT_REFRESH)
					privateMessagePageIndex = Math.max(1, (privateMessageArrayList.size() + PRIVATE_MESSGE_PER_PAGE_NUM_MAX - 1) / PRIVATE_MESSGE_PER_PAGE_NUM_MAX);
				
				// str[0] is the message passed to publishProgress: the network-failure text or the
				// no-messages text.
				Toast toast = Toast.makeText(MessageBoxSubPrivateMessageActivity.this, str[0], Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}

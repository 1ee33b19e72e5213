package com.renmevo.yyhl.controls.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.activity.MainActivity;
import com.renmevo.yyhl.api.HandlerParcelable;
import com.renmevo.yyhl.api.MessageBoxAdvertisementData;
import com.renmevo.yyhl.api.impl.YeMeiBrodcastObj;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.util.Tools;

//消息盒子


public class MessageBoxControlsActivity extends ControlsTabHostBaseActivity {
	
	private static final String TAB_SPEC_STRS[] = {"notify", "message", "latest"};
	
	
	/**
	 * These indices must follow the addTab order in initTabWidget, since TabHost numbers tabs by
	 * insertion. TAB_SPEC_STRS, handlerTotabSubActivity and setTabSubBottomLine use the same
	 * numbering.
	 */
	private static final int TAB_INDEX_NOTIFICATION = 0;
	private static final int TAB_INDEX_PRIVATE_MESSAGE = 1;
	private static final int TAB_INDEX_LATEST = 2;
	
	public static final String KEY_HANDLER_FROM_SUB_TAB = "handlerFromSubTab";
	public static final String KEY_HANDLER_TO_SUB_TAB = "handlerToSubTab";
	public static final String KEY_FLAG_TO_SUB_TAB = "flagToSubTab";
	public static final int ARG1_FORM_SUB_TAB_ACTIVITY_HANDLER = 1;//保存SUB ACTIVITY HANDLER
	public static final int ARG1_TO_SUB_TAB_REFRESH_PAGE = 2;//要求子 TAB 刷新页面
	
	public static final int ARG1_DO_TAB_ONBACKPRESSED = 3;
	public static final int ARG1_DO_TAB_ONKEYUP = 4;
	public static final int ARG1_DO_TAB_POPUP_WEBKIT = 5;
	public static final int ARG1_DO_TAB_DISMISS_MENU = 6;
	

	
	private HandlerParcelable handlerToMain = null;
	
	private HandlerParcelable handlerToMainTab = new HandlerParcelable() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = null;
			int arg1 = msg.arg1;
			// This local tabIndex is a different variable from the field of the same name.
			int tabIndex = homeTabHost.getCurrentTab(); boolean flagRefresh = false;
			YeMeiBrodcastObj yeMeiBrodcastObj = null; boolean flagAutoSkip = false;
			switch (msg.arg2 != 0 ? msg.arg2 : arg1) {
				// arg1 1 and 2 force the notification or private message tab. MainActivity's flag in
				// arg2 wins: 100 (and its refresh request, arg1 6) keeps the tab now showing and
				// refreshes it. Any other value only updates the two badges.
				case 1: tabIndex = TAB_INDEX_NOTIFICATION; flagRefresh = true; flagAutoSkip = true; break;
				case 2: tabIndex = TAB_INDEX_PRIVATE_MESSAGE; flagRefresh = true; flagAutoSkip = true; break;
				case MainActivity.SWITCH_TAB_REFRESH_CURRENT_PAGE: case MainActivity.SWITCH_TAB_SUB_FLAG_REFRESH_FIST_PAGE: flagRefresh = true; flagAutoSkip = true; break;
			}
			bundle = msg.getData();
			if (bundle != null && bundle.getSerializable("YeMeiBrodcastObj") != null) {
				yeMeiBrodcastObj = (YeMeiBrodcastObj) bundle.getSerializable("YeMeiBrodcastObj");
				if (yeMeiBrodcastObj != null) {
					setNotificationNum(yeMeiBrodcastObj.notifyMsgNum);
					setPrivateMsgNum(yeMeiBrodcastObj.personalMsgNum);
				}
			}
			// Nothing switches or refreshes until the target sub tab has registered its handler,
			// so a push that arrives before that sub activity exists only updates the badges.
			if (flagAutoSkip && handlerTotabSubActivity[tabIndex] != null) {
				homeTabHost.setCurrentTab(tabIndex);
				setTabSubFoucs(tabIndex);
				MessageBoxControlsActivity.this.tabIndex = tabIndex;
				if (flagRefresh) {
					Message msgToSub = new Message();
					msgToSub.arg1 = ARG1_TO_SUB_TAB_REFRESH_PAGE;
					handlerTotabSubActivity[tabIndex].sendMessage(msgToSub);
				}
			}
		}
	};
	
	/**
	 * 处理 TAB 子页面 返回的顶层消息
	 */
	private HandlerParcelable handlerFormSub = new HandlerParcelable() {
		@Override
		public void handleMessage(Message msg) {
			try {
				int msgType = msg.arg1;
				int indexTab = 0;
				switch (msgType) {
					case ARG1_DO_TAB_DISMISS_MENU: { if (mainMenuPop.isShowing()) mainMenuPop.dismiss(); } break;
					case ARG1_DO_TAB_POPUP_WEBKIT : {
						Bundle bundle = msg.getData();
						if (bundle != null && bundle.getCharSequence("url") != null) {
							popUpWebActivity(bundle.getCharSequence("url").toString());
						}
					} break;
					// onKeyUp never reads the event for KEYCODE_MENU, so passing null here does
					// not reach it.
					case ARG1_DO_TAB_ONKEYUP : { MessageBoxControlsActivity.this.onKeyUp(KeyEvent.KEYCODE_MENU, null); } break;
					case ARG1_DO_TAB_ONBACKPRESSED: { MessageBoxControlsActivity.this.onBackPressed(); } break;
					// arg2 must be a tab index from 0 to 2, and the bundle must carry the handler.
					// If either is wrong, the exception is swallowed by the catch below.
					case ARG1_FORM_SUB_TAB_ACTIVITY_HANDLER: {
						indexTab = msg.arg2;
						Bundle bundle = msg.getData();
						handlerTotabSubActivity[indexTab] = bundle.getParcelable(KEY_HANDLER_FROM_SUB_TAB);
					} break;
				}
			} catch (Exception e) { e.printStackTrace(); }
		}
	};
	
	
	/**
	 * Indexed by tab index, so it holds exactly one slot per entry of TAB_SPEC_STRS. A slot stays
	 * null until that sub tab sends its handler back.
	 */
	private HandlerParcelable [] handlerTotabSubActivity = new HandlerParcelable[3];
	
	
	private ImageView cursorOne,cursorTwo,cursorThree;
	private TextView textNumNotification,textNumMessage;//新通知 和 信息数量
	private TabHost homeTabHost;
	private TabWidget tabWidget;
	private TabMessageBoxOnClickListener tabSpecOnClickListener;
	private TabHost.TabSpec tabSpecLatest,tabSpecPrivateMsg,tabSpecNotification ;
	
	private View tabChildLatest,tabChildPrivateMsg,tabChildNotify;
	
	private LinearLayout layoutTabMsgBox;
	private ImageView imgBtnRefresh;
	
	/**
	 * Starts on the private message tab to match the tab selected in onCreate.
	 */
	private int tabIndex = TAB_INDEX_PRIVATE_MESSAGE;//当前 TAB 页面
	private int tabIndexPrive = TAB_INDEX_PRIVATE_MESSAGE;
	
	Button btnAdvertisement = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.tab_message_box);//设置页面内容
			this.initView();//初始化视图
			new AdvertisementDoPostTask().execute();
			this.initTabWidget();
			// Tabs must exist before registering with MainActivity, because handlerToMainTab reads
			// homeTabHost. If MainActivity has no instance, the catch below absorbs it.
			this.homeTabHost.setCurrentTab(TAB_INDEX_PRIVATE_MESSAGE);
			setTabSubFoucs(TAB_INDEX_PRIVATE_MESSAGE);
			MainActivity.getInstance().setPushHandlerInstance(MainActivity.TAB_TAG_INDEX_MSG_BOX, handlerToMainTab);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private String formatPramAdvertisement() {
		String pram = null;
		StringBuffer sb = new StringBuffer();
		// The values are joined without URL encoding. For example, version "1.0" and pid "10" give
		// "version=1.0&fid=10&flag=ad".
		sb.append("version=" + RenmeVoApplication.getInstance().getVersion()).append("&fid=" + RenmeVoApplication.getInstance().getPid()).append("&flag=ad");
		pram = sb.toString();
		return pram;
	}
	
	private class AdvertisementDoPostTask extends AsyncTask<String, String, MessageBoxAdvertisementData> {
		@Override
		protected MessageBoxAdvertisementData doInBackground(String... params) {
			MessageBoxAdvertisementData adInfo = null;
			try {
				RenmeVoApiImpl renmevoApi = new RenmeVoApiImpl();  
			    adInfo = renmevoApi.doPostAdvertisementData(formatPramAdvertisement());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null when the request throws, and onPostExecute then leaves the button unchanged.
			return adInfo;
		}
		@Override
		protected void onPostExecute(MessageBoxAdvertisementData result) {
			super.onPostExecute(result);
			if (result != null) {
				// The tag is what onClick later reads back. The caption is replaced only when the
				// result carries text.
				btnAdvertisement.setTag(result);
				if (result.text != null) btnAdvertisement.setText(result.text);
				
				
			}
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}
		
	}
	
	/**
	 * 初始化视图
	 * @throws Exception
	 */
	private void initView() throws Exception {
		this.layoutTabMsgBox = (LinearLayout) this.findViewById(R.id.layoutTabMsgBox);
		// This activity itself is the listener, so every click lands in onClick below.
		this.layoutTabMsgBox.setOnClickListener(this);
		
		btnAdvertisement = (Button) this.findViewById(R.id.btnAdvertisement);
		btnAdvertisement.setOnClickListener(this);
		
		imgBtnRefresh = (ImageView) this.findViewById(R.id.imgBtnRefresh);
		imgBtnRefresh.setOnClickListener(this);
	}
	
	private void initTabWidget() throws Exception {
		this.tabSpecOnClickListener = new TabMessageBoxOnClickListener();
		this.homeTabHost = this.getTabHost();
		this.tabWidget = homeTabHost.getTabWidget();
		this.tabWidget.setOnTouchListener(this);
		
		Intent intentMessageBoxSubNotification = new Intent(this, MessageBoxSubNotificationActivity.class);
		// The sub activity receives its own index as a string, plus handlerFormSub to register its
		// handler and send commands back.
		intentMessageBoxSubNotification.putExtra(KEY_FLAG_TO_SUB_TAB, String.valueOf(TAB_INDEX_NOTIFICATION));
		intentMessageBoxSubNotification.putExtra(KEY_HANDLER_TO_SUB_TAB, handlerFormSub);
		this.tabSpecNotification = homeTabHost.newTabSpec(TAB_SPEC_STRS[TAB_INDEX_NOTIFICATION]);
		View tabViewNotify = View.inflate(this, R.layout.tab_message_box_notification_tab_weidget, null);//加载LabelView布局
		tabSpecNotification.setIndicator(tabViewNotify);
		tabSpecNotification.setContent(intentMessageBoxSubNotification);
		homeTabHost.addTab(tabSpecNotification);

		// The last child is the indicator just added, so this must run right after each addTab and
		// before the next one.
		tabChildNotify = tabWidget.getChildAt(tabWidget.getChildCount() - 1);// 获取最新的 TAB
		this.tabChildNotify.setOnClickListener(this.tabSpecOnClickListener);
		cursorOne = (ImageView) tabChildNotify.findViewById(R.id.cursorOne);//标签样式1的底部游标
		this.textNumNotification = (TextView) tabChildNotify.findViewById(R.id.textViewNewNotifyCount);
		
		Intent intentMessageBoxSubPrivateMessage = new Intent(this, MessageBoxSubPrivateMessageActivity.class);
		intentMessageBoxSubPrivateMessage.putExtra(KEY_FLAG_TO_SUB_TAB, String.valueOf(TAB_INDEX_PRIVATE_MESSAGE));
		intentMessageBoxSubPrivateMessage.putExtra(KEY_HANDLER_TO_SUB_TAB, handlerFormSub);
		this.tabSpecPrivateMsg = homeTabHost.newTabSpec(TAB_SPEC_STRS[TAB_INDEX_PRIVATE_MESSAGE]);
		View tabViewMessage = View.inflate(this, R.layout.tab_message_box_private_msg_tab_weidget, null);//加载LabelView布局
		tabSpecPrivateMsg.setIndicator(tabViewMessage);
		tabSpecPrivateMsg.setContent(intentMessageBoxSubPrivateMessage);
		homeTabHost.addTab(tabSpecPrivateMsg);

		tabChildPrivateMsg = tabWidget.getChildAt(tabWidget.getChildCount() - 1);// 获取最新的 TAB
		this.tabChildPrivateMsg.setOnClickListener(this.tabSpecOnClickListener);
		cursorTwo = (ImageView) tabChildPrivateMsg.findViewById(R.id.cursorTwo);//标签样式2的底部游标
		this.textNumMessage = (TextView) tabChildPrivateMsg.findViewById(R.id.textViewNewMsgCount);
		
		
		Intent intentMessageBoxSubLatest = new Intent(this, MessageBoxSubLatestActivity.class);
		intentMessageBoxSubLatest.putExtra(KEY_FLAG_TO_SUB_TAB, String.valueOf(TAB_INDEX_LATEST));
		intentMessageBoxSubLatest.putExtra(KEY_HANDLER_TO_SUB_TAB, handlerFormSub);
		this.tabSpecLatest = homeTabHost.newTabSpec(TAB_SPEC_STRS[TAB_INDEX_LATEST]);
		View tabViewLatest = View.inflate(this, R.layout.tab_message_box_latest_tab_weidget, null);//加载LabelView布局
		tabSpecLatest.setIndicator(tabViewLatest);
		tabSpecLatest.setContent(intentMessageBoxSubLatest);
		homeTabHost.addTab(tabSpecLatest);

		tabChildLatest = tabWidget.getChildAt(tabWidget.getChildCount() - 1);// 获取最新的 TAB
		this.tabChildLatest.setOnClickListener(this.tabSpecOnClickListener);
		cursorThree = (ImageView) tabChildLatest.findViewById(R.id.cursorThree);//标签样式3的底部游标
		
	}
		
	/**
	 * 弹出新页面
	 */
	private void popUpWebActivity(String url) {
		try {
			Intent intent = new Intent();
			intent.setClass(this, webKitPopupControlsActivity.class);
			intent.putExtra("url", url);
			// onActivityResult does not check this request code. Any RESULT_OK result triggers the
			// refresh there.
			this.startActivityForResult(intent, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置 小通知 个数
	 * @param notificationNum 
	 */
	private void setNotificationNum(int notificationNum) {
		if (this.textNumNotification != null) {
			// Zero or a negative count hides the badge instead of showing a number.
			if (notificationNum <= 0) this.textNumNotification.setVisibility(View.GONE);
			else {
				this.textNumNotification.setText(String.valueOf(notificationNum));
				this.textNumNotification.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 设置 私信 消息 数量
	 * @param privateMsgNum 
	 */
	private void setPrivateMsgNum(int privateMsgNum) {
		if (this.textNumMessage != null) {
			if (privateMsgNum <= 0) this.textNumMessage.setVisibility(View.GONE);
			else {
				this.textNumMessage.setText(String.valueOf(privateMsgNum));
				this.textNumMessage.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	
	/**
	 * Setting a listener on each indicator view means the tab switch is done here. A view other
	 * than the three indicators keeps the previous tabIndex.
	 */
	private class TabMessageBoxOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			try {
				if (v == MessageBoxControlsActivity.this.tabChildLatest) MessageBoxControlsActivity.this.tabIndex = TAB_INDEX_LATEST;
				else if (v == MessageBoxControlsActivity.this.tabChildPrivateMsg) MessageBoxControlsActivity.this.tabIndex = TAB_INDEX_PRIVATE_MESSAGE;
				else if (v == MessageBoxControlsActivity.this.tabChildNotify) MessageBoxControlsActivity.this.tabIndex = TAB_INDEX_NOTIFICATION;
				// Queued on the handler rather than run inside the click. It reads tabIndex when
				// it runs, not when it is posted.
				handlerFormSub.post(new Runnable() {
					@Override
					public void run() {
						homeTabHost.setCurrentTab(tabIndex);
						setTabSubFoucs(tabIndex);
					}
				});
			} catch (Exception e) { e.printStackTrace(); }
		}
	}
	 
	
	/**
	 * 设置 指定 TAB 为 焦点 
	 * @param tabIndex  TAB 索引
	 */
	private void setTabSubFoucs(int tabIndex) {
		try {
			setTabSubBottomLine(tabIndex, View.VISIBLE);
			// An index outside 0 to 2 matches no case in setTabSubBottomLine, so all three cursors
			// end up hidden.
			for (int i = 0; i < TAB_SPEC_STRS.length; i++) { if (tabIndex != i) { setTabSubBottomLine(i, View.GONE); } }
		} catch (Exception e) { e.printStackTrace(); }
	}
	
	private void setTabSubBottomLine(int tabIndex, int visiblitity) {
		switch (tabIndex) {
		case TAB_INDEX_NOTIFICATION: {  cursorOne.setVisibility(visiblitity); } break;
		case TAB_INDEX_PRIVATE_MESSAGE: { cursorTwo.setVisibility(visiblitity); } break;
		case TAB_INDEX_LATEST: { cursorThree.setVisibility(visiblitity); }  break;
		}
		
	}
	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) { 
		boolean flag = false;
		// A touch down while the menu is open is consumed only to close the menu.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			if (mainMenuPop.isShowing()) { mainMenuPop.dismiss(); return true; } else flag = super.onTouchEvent(event);
		} else flag = super.onTouchEvent(event); 
		return flag;
	}
	
	/**
	 * back键触发 事件 前，对、menuPopup进行了判断和处理
	 */
	@Override
    public void onBackPressed() {
		// An open menu is closed first. The exit dialog appears only when no menu is showing.
		if (mainMenuPop.isShowing()) mainMenuPop.dismiss();
		else { Tools.exitAppDialog(this); } 
    } 
	
	/**
     * menu键触发 事件  前，对menuPopup进行了判断和处理
     */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key is always reported as handled, so the superclass never sees it.
			flag = true;
			if (!mainMenuPop.isShowing()) {
				resetMenuSubBackgroundColor(this.relLayoutMapMainMenu);
				mainMenuPop.showAtLocation((View) MessageBoxControlsActivity.this.findViewById(R.id.layoutTabMsgBox), Gravity.BOTTOM, 0, 0);
			} else mainMenuPop.dismiss();
		} else flag = super.onKeyUp(keyCode, event);
		return flag;
	}
	
	/**
	 * 从 popupwindow中返回到 此Activity
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			try {
				// Refreshes whichever tab tabIndex names and then sends what = 1 to MainActivity,
				// if an instance exists.
				if (this.handlerTotabSubActivity[this.tabIndex] != null) { // 子 tab 刷新页面
					Message msgSub = new Message();
					msgSub.arg1 = ARG1_TO_SUB_TAB_REFRESH_PAGE;
					this.handlerTotabSubActivity[this.tabIndex].sendMessage(msgSub);
				}
				if (MainActivity.getInstance() != null) {
					Message msgMain = new Message();
					msgMain.what = 1;
					MainActivity.getInstance().yemei_handler.sendMessage(msgMain);
				}
			} catch (Exception e) { e.printStackTrace(); }
		} 
	}

	
	@Override
	public void onClick(View v) {
		try {
			if (v == this.btnAdvertisement && btnAdvertisement.getTag() != null) {
				MessageBoxAdvertisementData adInfo = (MessageBoxAdvertisementData) btnAdvertisement.getTag();
			} else if (v == this.imgBtnRefresh) {
				if (this.handlerTotabSubActivity[this.tabIndex] != null) { // 子 tab 刷新页面
					Message msgSub = new Message();
					msgSub.arg1 = ARG1_TO_SUB_TAB_REFRESH_PAGE;
					this.handlerTotabSubActivity[this.tabIndex].sendMessage(msgSub);
				}
			}
		} catch (Exception e) { e.printStackTrace(); }
		// Runs for every clicked view after the local branches, even when one of them threw.
		super.onClick(v);
	}
	
}

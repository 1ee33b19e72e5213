/*
 * Hosts the five-tab home screen as a TabActivity. It builds one tab per entry in the session's
 * tab list, slides a cursor image under the chosen tab, and sends commands to the tab activities
 * through the handlers they register in handlerPushArray. The static instance field keeps one live
 * home screen: a later launch passes its intent payload to the existing instance and then finishes
 * itself. Two request tasks report back through the InfoHandler callbacks, which update the
 * message badge or post notifications while the app is in the background. A header box of JSON
 * notices is shown as clickable rows, scrolled by a repeating runnable, and kept in step with the
 * tabs through a broadcast receiver.
 */
package com.renmevo.yyhl.activity;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.HandlerParcelable;
import com.renmevo.yyhl.api.HandlerSerializable;
import com.renmevo.yyhl.api.InfoHandler;
import com.renmevo.yyhl.api.InteractiveInfo;
import com.renmevo.yyhl.api.MessageInfo;
import com.renmevo.yyhl.api.SessionInfo;
import com.renmevo.yyhl.api.TabInfo;
import com.renmevo.yyhl.api.VoiceRecordFileOperator;
import com.renmevo.yyhl.api.impl.InteractiveInfoRequestTask;
import com.renmevo.yyhl.api.impl.MessageInfoRequestTask;
import com.renmevo.yyhl.api.impl.YeMeiBrodcastObj;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.controls.activity.CommonPopUpWebViewActivity;
import com.renmevo.yyhl.controls.activity.MessageBoxControlsActivity;
import com.renmevo.yyhl.util.LocalDataOperator;
import com.renmevo.yyhl.util.TempCacheOperator;
import com.renmevo.yyhl.util.Tools;
import com.renmevo.yyhl.websdk.WebActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends TabActivity implements InfoHandler{

	/**
	 * Codes put in Message.arg1 when commanding a tab's handler. Code 5 goes to a tab that is
	 * clicked again after its first click; codes 3 and 4 go to the tab being left, either for
	 * another tab or for the background.
	 */
	public static final int CLICKED_TAB_SUB_FLAG_BACK_FIST_PAGE = 5;
	public static final int SWITCH_TAB_SUB_FLAG_BACK_FIST_PAGE = 1;
	public static final int SWITCH_TAB_SUB_FLAG_OPEN_NEW_PAGE = 2;
	public static final int SWITCH_TAB_SUB_FLAG_CANCEL_SHAKE_PHONE_LISTENER = 3;
	public static final int APP_RUN_BACK_GROUND_FLAG_CANCEL_SHAKE_PHONE_LISTENER = 4;
	/**
	 * Values of appTrueRunningBackgroudFlag. While it holds 1, onUserLeaveHint does not treat
	 * leaving the screen as going to the background.
	 */
	private static final int APP_NOT_TRUE_RUNNING_BACKGROUND_FLAG = 1;
	private static final int APP_RESET_TRUE_RUNNING_BACKGROUND_FLAG = 0;
	
	/**
	 * Codes put in Message.arg2 next to a back-to-first-page command, telling the tab whether to
	 * reload that page.
	 */
	public static final int SWITCH_TAB_SUB_FLAG_REFRESH_FIST_PAGE = 100;
	public static final int SWITCH_TAB_SUB_FLAG_NO_REFRESH_FIST_PAGE = 200;
	public static final int SWITCH_TAB_SUB_FLAG_NO_REFRESH_FIST_PAGE_WEBKIT = 201;
	public static final int SWITCH_TAB_REFRESH_CURRENT_PAGE = 6;
	
	/**
	 * Tab positions in the order onCreate adds the tabs. They index TAB_SUB_TAGS,
	 * handlerPushArray, the flag arrays and the tab widget's children, so every index must stay
	 * within 0 to 4.
	 */
	private static final int TAB_TAG_INDEX_YUANFEN = 0;
	public static final int TAB_TAG_INDEX_SEARCH_LOVE = 1;
	public static final int TAB_TAG_INDEX_MSG_BOX = 2;
	private static final int TAB_TAG_INDEX_SPACE = 3;
	private static final int TAB_TAG_INDEX_MORE = 4;
	
	/**
	 * Request code used by popupPage and matched in onActivityResult.
	 */
	private final int RQUEST_CODE_POPUP_PAGE_BACK_OPERATOR_TAB_ACTIVITY = 1;
	
	/**
	 * The one live home screen. onCreate sets it for the first copy and onDestroy clears it for
	 * that copy only. Every other copy compares itself against it and finishes.
	 */
	private static MainActivity instance = null;
	/**
	 * Left margin that centres the cursor image inside one tab slot. initCursorAnimationRes fills
	 * it together with cursorW and tabSubW.
	 */
	private float offset = 0; // 偏移量
	private float cursorW = 0;
	private float tabSubW = 0;
	//动画图片
	private ImageView imgCursor;
	// 第一次Float x值
	float startCursorX = 0;
	// 移动Float x值
	float endCursorX = 0;
	/**
	 * Shared click handler attached to every tab indicator by setTabSubOnListener.
	 */
	private TabOnClickListener tabOnClickListener;
	private TabHost homeTabHost;
	private TabWidget tabWidget;
	private String hostUrl="";
	/**
	 * Guard that lets switchAllTab or switchToYuanFenTab select the starting tab only once per
	 * instance.
	 */
	private boolean isSwitchTabFoucs = false;
	/**
	 * Starting tab, taken from the "pos" extra in onCreate. It stays 0 when the extra is missing
	 * or not a number.
	 */
	private int tabIndexFoucs=0;
	/**
	 * Tab selected last. It receives the cancel-shake message when the user picks another tab or
	 * the app goes to the background.
	 */
	private int tabIndexPrive;
	private boolean isDoneGetLocation=false;//是否已经获取坐标
	/**
	 * Created on the main thread along with the activity, so setMsgTextViewNum can be called from
	 * any thread and still touch the badge view safely.
	 */
	private Handler handlerUpdateView = new Handler();
	/**
	 * Unread-count badge inside the message box tab indicator. It is hidden whenever the count is
	 * 0 or that tab is opened.
	 */
	TextView msgCount;
	/**
	 * Per-tab switch. While it is true, a repeat click sends a refresh code in arg2; while it is
	 * false, arg2 stays 0.
	 */
	private boolean[] clickTabRefreshFistPageFlags = new boolean[]{true,true,true,true,true};
	/**
	 * The first click on a tab only sets its entry here. Later clicks send the back-to-first-page
	 * command.
	 */
	private boolean[] tabSubIsTouchedFirst = new boolean[]{false,false,false,false,false};
	private SessionInfo sessionInfo = null;
	MessageInfoRequestTask messageInfoRequestTask;
	InteractiveInfoRequestTask interactiveInfoRequestTask;
	/**
	 * Filled by the tab activities through setPushHandlerInstance. A slot stays null until its tab
	 * registers, which is why most sends check for null first.
	 */
	private Handler[] handlerPushArray = new Handler[5];
	/**
	 * Tab tags, in tab order. The array length also sets how many slots the screen width is split
	 * into.
	 */
	private static final String[] TAB_SUB_TAGS = {"yuanfen","searchLove","msgBox","space","more"};
	private static final int TAB_SUB_TEXT_FOUCS_COLOR = 0xFFFE7C91;
	private static final int TAB_SUB_TEXT_COLOR = 0xFFB2B2B2;
	TabHost.TabSpec tabSpecYuanfen;
	TabHost.TabSpec tabSpecSearchLove;
	TabHost.TabSpec tabSpecMsgBox;
	TabHost.TabSpec tabSpecSpace;
	TabHost.TabSpec tabSpecMore;
	/**
	 * Launch intent kept when it carries "notifyBgIntent". onStart hands it to popupBgNotify once
	 * and then clears it.
	 */
	private Intent receiveNotifyIntent;
	View yuanfen;
	View searchLove;
	View msgBox;
	View space;
	View more;
	private int appTrueRunningBackgroudFlag = APP_RESET_TRUE_RUNNING_BACKGROUND_FLAG;
	/**
	 * Set by onUserLeaveHint and cleared by onResume and by a relaunch. handlerInteractiveInfo
	 * posts notifications only while it is true.
	 */
	private boolean isRunningBackground = false;
	
	/**
	 * Handler that ignores every message it receives.
	 */
	private HandlerParcelable handlerToMain = new HandlerParcelable(){
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	/**
	 * Handed to each tab in its "handler" extra. arg1 carries the tab index. A Boolean obj returns
	 * that tab to its first page, with a refresh when the value is true. A String obj opens that
	 * URL in the tab. Any other obj is ignored. The work goes through the static instance, so
	 * nothing happens once no live home screen exists.
	 */
	private HandlerSerializable handlerReceiveWebKit = new HandlerSerializable(){
		@Override
		public void handleMessage(Message msg) {
			int tabIndex = msg.arg1;
			Object objParam = msg.obj;
			
			if(objParam!=null && objParam instanceof Boolean){
				boolean isRefresh = ((Boolean) msg.obj).booleanValue();
				if(MainActivity.instance != null)instance.switchTabSubFirstPage(tabIndex,isRefresh);
			}else if(objParam!=null && objParam instanceof String){
				String url = (String) msg.obj;
				if(MainActivity.instance != null)instance.switchTabSubNewPage(tabIndex,url);
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Starts HideWebActivity with the session's hidden-webview URL in a new task kept out of
	 * recents. It does nothing when that URL is null or blank, and it logs any failure instead of
	 * throwing.
	 */
	private class InitHideWebkitThread extends Thread{
		Context context;
		SessionInfo sessionInfo;
		protected InitHideWebkitThread(Context context,SessionInfo sessionInfo){
			this.context = context;
			this.sessionInfo =sessionInfo;
		}
		
		public void run(){
			try{
				if(sessionInfo!=null && sessionInfo.getHideWebviewUrl()!=null 
						&& !sessionInfo.getHideWebviewUrl().trim().equals("")){
					Intent intent = new Intent();
					intent.putExtra("url", sessionInfo.getHideWebviewUrl().trim());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | 
							Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					
					intent.setClass(context, HideWebActivity.class); 
					context.startActivity(intent);
				}
			}catch(Exception e){
				Log.e(getClass().getName(), e.getMessage());
			}
		}
	}
	
	
	/**
	 * Sets one tab's repeat-click refresh switch. An index outside 0 to 4 throws
	 * ArrayIndexOutOfBoundsException, which is caught and logged, so the call has no effect.
	 */
	public void setClickTabRefreshFistPageFlag(int currentTabIndex,boolean flag){
		try{
			clickTabRefreshFistPageFlags[currentTabIndex] = flag;
			Log.e(getClass().getName()+" setClickTabRefreshFistPageFlag() ","  clickTabRefreshFistPageFlags["+currentTabIndex+"]="+clickTabRefreshFistPageFlags[currentTabIndex]);
		}catch(Exception e){
			Log.e(getClass().getName()+" setClickTabRefreshFistPageFlag() exception",e.getMessage());
		}
	}

	/**
	 * Marks the next user leave as not a real trip to the background. onResume resets the mark.
	 */
	public void setAppNotTrueRunningBackgroundFlag(){
		appTrueRunningBackgroudFlag = APP_NOT_TRUE_RUNNING_BACKGROUND_FLAG;
	}
	
	public void resetAppNotTrueRunningBackgroundFlag(){
		appTrueRunningBackgroudFlag = APP_RESET_TRUE_RUNNING_BACKGROUND_FLAG;
	}
	
	/**
	 * Returns the live home screen. It may be null before the first onCreate or after that copy's
	 * onDestroy.
	 */
	public static MainActivity getInstance(){
		return instance;
	}
	
	//打印正在运行的进程信息
	private void checkAppListBackGround(){
		// Only logs each running process's fields. Nothing is changed.
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
		for(int i=0;i<runningAppProcesses.size();i++){
			ActivityManager.RunningAppProcessInfo processInfo = runningAppProcesses.get(i);
			Log.d(i+"App Running Info","processName="+processInfo.processName+" lru="+processInfo.lru+" uid="+processInfo.uid+
					" describeContents="+processInfo.describeContents()+" ReasonCode="+processInfo.importanceReasonCode+
					" ReasonPid="+processInfo.importanceReasonPid);
		}
	}
	
	/**
	 * Stops both request tasks through setIsDoTask(false), drops the message task reference and
	 * cancels every notification. onDestroy calls it only for the live instance.
	 */
	public void destroyPreporty(){
		if(messageInfoRequestTask!=null){
			messageInfoRequestTask.setIsDoTask(false);
		}
		messageInfoRequestTask= null;
		if(interactiveInfoRequestTask!=null){
			interactiveInfoRequestTask.setIsDoTask(false);
		}
		
		if(RenmeVoApplication.getInstance().getNotificationManager()!=null){
			RenmeVoApplication.getInstance().getNotificationManager().cancelAll();
		}
	}
	@Override
	public void finish() {
		super.finish();
		if(instance==this){
		}
	}

	
	/**
	 * Works out where the cursor sits. Example: a 720 px screen split into 5 slots gives tabSubW
	 * 144; a 64 px cursor image gives offset (144-64)/2 = 40, so the cursor starts 40 px into slot
	 * 0.
	 */
	private void initCursorAnimationRes() {
		try {
			
			imgCursor = (ImageView) findViewById(R.id.cursor);
			//获取屏幕宽度
			DisplayMetrics dm = new DisplayMetrics();   
			this.getWindowManager().getDefaultDisplay().getMetrics(dm);  
			int screenW = dm.widthPixels;//宽度
			// The width is divided as integers before the float cast, so any remainder is dropped;
			// for example, 722/5 gives 144.
			tabSubW = (float)(screenW/TAB_SUB_TAGS.length);
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.tabfoucs);
			cursorW = (float) bmp.getWidth(); // 获取图片宽度

			offset = (tabSubW - cursorW) / 2; // 计算偏移量

			startCursorX = offset;
			
			Matrix matrix = new Matrix();
			matrix.postTranslate(offset, 0);
			imgCursor.setImageMatrix(matrix); // 设置动画初始位置
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	
	/**
	 * Slides the cursor to tab endXIndex. The target x is offset + endXIndex * tabSubW, so with
	 * the numbers above tab 2 ends at 40 + 2*144 = 328. Any exception is printed rather than
	 * thrown.
	 */
	private void onCursorAnimationStart(int endXIndex) {
		try {
			if(tabWidget!=null){
			Log.i("i"," tabWidget.w="+tabWidget.getWidth()+
							" tabWidget.paddingLeft="+tabWidget.getPaddingLeft()+
							" tabWidget.paddingRight="+tabWidget.getPaddingRight()
					);
			}
			
			Log.i("i","yuanfen.width="+yuanfen.getWidth());
			Log.i("i","searchLove.width="+searchLove.getWidth());
			Log.i("i","space.width="+space.getWidth());
			Log.i("i","msgBox.width="+msgBox.getWidth());
			Log.i("i","more.width="+more.getWidth());
			Log.i("i","tabSubW="+tabSubW+" cursorW="+cursorW+" offset="+offset);
			
			endCursorX = offset + endXIndex * tabSubW;

			// 平移动画
			Animation translateAnimation = new TranslateAnimation(startCursorX,
					endCursorX, 0, 0);
			// 动画终止时停留在最后一帧~不然会回到没有执行前的状态
			translateAnimation.setFillAfter(true); 
			translateAnimation.setDuration(200); // 动画持续时间
			imgCursor.startAnimation(translateAnimation); // 执行动画
			// The next animation must start from where this one ended. Without this line, every
			// slide would start from the first position.
			startCursorX = endCursorX;
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	
	/**
	 * Acts on a saved notification launch intent. A guest-notice class name opens notifyUrl in tab
	 * 0. A dialog class name starts BGSNofifyDialogServiceActivity with the URL and hostUrl. The
	 * message class name and unknown names start nothing. A null intent or a missing class name is
	 * ignored.
	 */
	private void popupBgNotify(Intent data){		
		if(data!=null){
			Intent intent =null;
			String classNameString = data.getStringExtra("classname");
			String notifyUrl = data.getStringExtra("notifyUrl");
			
			if(classNameString!=null){	
				try{	
				// The stored class name must match a full class name exactly; only the class side
				// is trimmed before comparing.
				if(classNameString.equals(BGSNofifyNotificationServiceMsgActivity.class.getName().trim())){

				}else if(classNameString.equals(BGSNofifyNotificationServiceGuestActivity.class.getName().trim())){
					switchTabSubNewPage(TAB_TAG_INDEX_YUANFEN,notifyUrl);
				}else if(classNameString.equals(BGSNofifyDialogServiceActivity.class.getName().trim())){
					intent =new Intent(this,BGSNofifyDialogServiceActivity.class);
				}
				
				if(intent!=null){
					intent.putExtra("url", notifyUrl);
					intent.putExtra("hostUrl", hostUrl);
				    // These flags start the dialog in a task with other activities above it
				    // cleared. It is also kept out of recents and dropped when the task is reset.
				    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					
					startActivity(intent);
				}
				}catch(Exception e){
					Log.e("",e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Every launch of this activity passes through here. The first copy becomes instance and
	 * builds the tabs, or it goes to login when no session is present. Later copies forward their
	 * payload to the live instance and finish.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		// The cursor metrics must exist before onCursorAnimationStart runs further down.
		initCursorAnimationRes();
		
		// Each copy registers its own receiver, and each copy's onDestroy unregisters it, even for
		// copies that finish at once.
		yemeiMsgBox = (RelativeLayout) findViewById(R.id.mbx);
		yemeiBroadcastReceiver = new YeMeiBroadcastReceiver();
		IntentFilter filter = new IntentFilter(YeMeiBrodcastObj.YeMeiBrodcastIntentFilter);
		registerReceiver(yemeiBroadcastReceiver, filter);
		
		RenmeVoApplication.getInstance().doGetLonLatLocation();
		try{			
			// Returning to the home screen stops the background service, clears its notifications
			// and closes any open popup dialog activity. A failure here is printed and start-up
			// goes on.
			RenmeVoApplication.getInstance().stopBackGroundService();
			RenmeVoApplication.getInstance().getNotificationManager().cancelAll();
			
			if(BGSNotifyPopupDialogActivity.getInstance()!=null){
				BGSNotifyPopupDialogActivity.getInstance().finish();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		Intent intent = getIntent();
		SessionInfo sessionInfo = (SessionInfo) intent.getSerializableExtra("session");
		
		// A "pos" value that is not a number throws NumberFormatException, which is caught, so
		// tabIndexFoucs keeps 0.
		if(intent.getStringExtra("pos")!=null){
			try{
			String pos=intent.getStringExtra("pos");
			tabIndexFoucs = Integer.valueOf(pos);
			}catch(Exception e){
				e.printStackTrace();
			}
		}	
		if(intent.getStringExtra("arg")!=null){
			String arg=intent.getStringExtra("arg");
			RenmeVoApplication.getInstance().setArg(arg.trim());
		}
		
		
		if(sessionInfo!=null && sessionInfo.getHostUrl()!=null){
			this.hostUrl = sessionInfo.getHostUrl();
		}
		
		// Only the first copy builds the UI. When instance is already set, the else branch hands
		// the intent payload to it.
		if(instance==null){
			instance=this;
			
			if(intent.getStringExtra("notifyBgIntent")!=null){
				receiveNotifyIntent = intent;
			}
			
			tabOnClickListener = new TabOnClickListener();
			resetAppNotTrueRunningBackgroundFlag();
			
			// Tabs are built only with a session. Without one, the login screen is started and
			// this copy finishes.
			if(sessionInfo!=null ){
				instance.sessionInfo = sessionInfo;
				instance.homeTabHost = getTabHost();
				instance.tabWidget = instance.homeTabHost.getTabWidget();
				Intent itemIntent=null;
				
				//缘分
				TabInfo subTabInfo = null;
				String url;
				String loadlocal;
				// url and loadlocal are locals with no start value, so this first catch must
				// assign them before they are used. In the later tabs' catches, a failed lookup
				// leaves the previous tab's url and loadlocal in place.
				try{
					subTabInfo = instance.sessionInfo.getTabInfoArray().get(TAB_TAG_INDEX_YUANFEN);
				    url = subTabInfo.url;
				    loadlocal = subTabInfo.loadlocal;
				}catch(Exception e){
					url=null;
					loadlocal=null;
					Log.e("onCreate() exception:",e.getMessage());
				}
				itemIntent = new Intent(this, YuanFenActivity.class);
				itemIntent.putExtra("loadlocal", loadlocal);			
				itemIntent.putExtra("url", url);
				itemIntent.putExtra("hostUrl",hostUrl);
				itemIntent.putExtra("tabIndex", String.valueOf(TAB_TAG_INDEX_YUANFEN));
				// HandlerSerializable can travel as an intent extra, which gives the tab a way to
				// call back into MainActivity.
				itemIntent.putExtra("handler", handlerReceiveWebKit);
				instance.tabSpecYuanfen = instance.homeTabHost.newTabSpec(TAB_SUB_TAGS[TAB_TAG_INDEX_YUANFEN]);
				View yuanfenTabSpecView = View.inflate(this, R.layout.tabicon_yuanfen,null);
				instance.tabSpecYuanfen.setIndicator(yuanfenTabSpecView);
				instance.tabSpecYuanfen.setContent(itemIntent);
				instance.homeTabHost.addTab(instance.tabSpecYuanfen);
				// The indicator just added is the last child. TabOnClickListener compares clicked
				// views against these references to find the tab index.
				yuanfen = tabWidget.getChildAt(tabWidget.getChildCount()-1);

				
				//搜爱
				try{
					subTabInfo = instance.sessionInfo.getTabInfoArray().get(TAB_TAG_INDEX_SEARCH_LOVE);
				    url = subTabInfo.url;
				    loadlocal = subTabInfo.loadlocal;
				}catch(Exception e){
					Log.e("onCreate() exception:",e.getMessage());
				}
				itemIntent = new Intent(this, SearchLoveActivity.class);
				itemIntent.putExtra("loadlocal", loadlocal);				
				itemIntent.putExtra("url", url);
				itemIntent.putExtra("hostUrl",hostUrl);
				itemIntent.putExtra("tabIndex", String.valueOf(TAB_TAG_INDEX_SEARCH_LOVE));
				itemIntent.putExtra("handler", handlerReceiveWebKit);
				instance.tabSpecSearchLove = instance.homeTabHost.newTabSpec(TAB_SUB_TAGS[TAB_TAG_INDEX_SEARCH_LOVE]);
				View searchLovTabSpecView = View.inflate(this, R.layout.tabicon_search_love,null);
				instance.tabSpecSearchLove.setIndicator(searchLovTabSpecView);
				instance.tabSpecSearchLove.setContent(itemIntent);
				instance.homeTabHost.addTab(instance.tabSpecSearchLove);
				searchLove = tabWidget.getChildAt(tabWidget.getChildCount()-1);

				
				
				//通知
				try{
					subTabInfo = instance.sessionInfo.getTabInfoArray().get(TAB_TAG_INDEX_MSG_BOX);
				    url = subTabInfo.url;
				    loadlocal = subTabInfo.loadlocal;
				}catch(Exception e){
					Log.e("onCreate() exception:",e.getMessage());
				}
				
				itemIntent = new Intent(this, MessageBoxControlsActivity.class);
				itemIntent.putExtra("loadlocal", loadlocal);					
				itemIntent.putExtra("url", url);
				itemIntent.putExtra("hostUrl",hostUrl);
				itemIntent.putExtra("tabIndex", String.valueOf(TAB_TAG_INDEX_MSG_BOX));
				itemIntent.putExtra("handler", handlerReceiveWebKit);
				instance.tabSpecMsgBox = instance.homeTabHost.newTabSpec(TAB_SUB_TAGS[TAB_TAG_INDEX_MSG_BOX]);
				View msgBoxTabSpecView = View.inflate(this, R.layout.tabicon_msg_box,null);
				instance.tabSpecMsgBox.setIndicator(msgBoxTabSpecView);
				instance.tabSpecMsgBox.setContent(itemIntent);
				instance.homeTabHost.addTab(tabSpecMsgBox);
				msgBox = tabWidget.getChildAt(tabWidget.getChildCount()-1);
				
		
				
				//空间
				try{
					subTabInfo = instance.sessionInfo.getTabInfoArray().get(TAB_TAG_INDEX_SPACE);
				    url = subTabInfo.url;
				    loadlocal = subTabInfo.loadlocal;
				}catch(Exception e){
					Log.e("onCreate() exception:",e.getMessage());
				}
				
				itemIntent = new Intent(this, SpaceActivity.class);
				itemIntent.putExtra("loadlocal", loadlocal);
				itemIntent.putExtra("url", url);
				itemIntent.putExtra("hostUrl",hostUrl);
				itemIntent.putExtra("tabIndex", String.valueOf(TAB_TAG_INDEX_SPACE));
				itemIntent.putExtra("handler", handlerReceiveWebKit);
				instance.tabSpecSpace = instance.homeTabHost.newTabSpec(TAB_SUB_TAGS[TAB_TAG_INDEX_SPACE ]);
				View spaceTabSpecView = View.inflate(this, R.layout.tabicon_space,null);
				instance.tabSpecSpace.setIndicator(spaceTabSpecView);
				instance.tabSpecSpace.setContent(itemIntent);
				instance.homeTabHost.addTab(instance.tabSpecSpace);
				space = tabWidget.getChildAt(tabWidget.getChildCount()-1);
	

				//更多
				try{
					subTabInfo = instance.sessionInfo.getTabInfoArray().get(TAB_TAG_INDEX_MORE);
				    url = subTabInfo.url;
				    loadlocal = subTabInfo.loadlocal;
				}catch(Exception e){
					Log.e("onCreate() exception:",e.getMessage());
				}
				
				itemIntent = new Intent(this, MoreActivity.class);
				itemIntent.putExtra("loadlocal", loadlocal);
				itemIntent.putExtra("url", url);
				itemIntent.putExtra("hostUrl",hostUrl);
				itemIntent.putExtra("tabIndex", String.valueOf(TAB_TAG_INDEX_MORE));
				itemIntent.putExtra("handler", handlerReceiveWebKit);
				instance.tabSpecMore = instance.homeTabHost.newTabSpec(TAB_SUB_TAGS[TAB_TAG_INDEX_MORE ]);
				View moreTabSpecView = View.inflate(this, R.layout.tabicon_more,null);
				instance.tabSpecMore.setIndicator(moreTabSpecView);
				instance.tabSpecMore.setContent(itemIntent);
				instance.homeTabHost.addTab(tabSpecMore);
				more = tabWidget.getChildAt(tabWidget.getChildCount()-1);
			
				// The badge lives inside the message box indicator and stays hidden until a count
				// arrives.
				instance.msgCount =((TextView)tabWidget.getChildAt(TAB_TAG_INDEX_MSG_BOX).findViewById(R.id.msgCount));
				instance.msgCount.setVisibility(View.GONE);
				
				
				// A click listener on each indicator means tab switching goes through
				// TabOnClickListener, which also moves the cursor and sends tab messages.
				setTabSubOnListener();
				instance.homeTabHost.setOnTabChangedListener(new TabActivityListener());
					
				// The starting tab is shown, and the cursor is slid from slot 0 to it.
				homeTabHost.setCurrentTab(tabIndexFoucs);
				onCursorAnimationStart(tabIndexFoucs);
				
				//删除本地过期语音文件
				VoiceRecordFileOperator.getInstance().doCheckFloderFiles();
				new InitHideWebkitThread(this, sessionInfo).start();
				// Both tasks get the session's user name and password, plus this activity, which
				// implements InfoHandler.
				String[] params = new String[]{sessionInfo.getUserName(), sessionInfo.getPassword()};
				messageInfoRequestTask = new MessageInfoRequestTask(this, params);
				messageInfoRequestTask.execute();
				interactiveInfoRequestTask = new InteractiveInfoRequestTask(this, params);
				interactiveInfoRequestTask.execute();
			}else{
				//没有成功登陆过
				Intent loginIntent = new Intent();
				loginIntent.setClass(this, LoginActivity.class);
				this.startActivity(loginIntent);
				finish();
			}
		}else{
			//已经有其他有效instance
			instance.isRunningBackground = false;
			instance.setAppNotTrueRunningBackgroundFlag();
			finish();
			Serializable intentObject = intent.getSerializableExtra("intentObject");
			// A MessageInfo payload, as put into a notification by showNotification, opens the
			// message box tab and asks it to go to its first page and refresh.
			if(intentObject!=null && intentObject instanceof MessageInfo){
				MessageInfo messageInfo  =(MessageInfo)intentObject;
				
				instance.homeTabHost.setCurrentTab(TAB_TAG_INDEX_MSG_BOX);
				instance.setCurrentFoucsTabspc(TAB_TAG_INDEX_MSG_BOX);
				instance.onCursorAnimationStart(TAB_TAG_INDEX_MSG_BOX);
				instance.msgCount.setVisibility(View.GONE);
				if(instance.handlerPushArray[TAB_TAG_INDEX_MSG_BOX]!=null){
					Message message = new Message();
					message.arg1 = SWITCH_TAB_SUB_FLAG_BACK_FIST_PAGE;
					message.arg2 = SWITCH_TAB_SUB_FLAG_REFRESH_FIST_PAGE;
					instance.handlerPushArray[TAB_TAG_INDEX_MSG_BOX].sendMessage(message);
				}
			}else if(intentObject!=null && intentObject instanceof InteractiveInfo){
				InteractiveInfo interactiveInfo  =(InteractiveInfo)intentObject;
				
				// The InteractiveInfo pos must parse to a tab index from 0 to 4, because it
				// indexes handlerPushArray directly; that tab is then told to open the URL.
				int type = Integer.valueOf(interactiveInfo.getPos().trim());
				String url = interactiveInfo.getUrl();
				
				instance.homeTabHost.setCurrentTab(type);
				instance.setCurrentFoucsTabspc(type);
				instance.onCursorAnimationStart(type);
				if(instance.handlerPushArray[type]!=null){
					Message message = new Message();
					message.arg1 = SWITCH_TAB_SUB_FLAG_OPEN_NEW_PAGE;
					message.obj = url;
					instance.handlerPushArray[type].sendMessage(message);
				}
			}			
		}
	}

	
	
	/**
	 * Each guarded step runs only for the live instance. The starting tab is selected once, a
	 * saved notification intent is handled once, and a second location request is made once.
	 */
	protected void onStart() {
		super.onStart();
		try{
			switchAllTab();
			
			if(this==instance){
				popupBgNotify(receiveNotifyIntent);	
				receiveNotifyIntent = null;
			}
			
			if(this==instance && !isDoneGetLocation){
				isDoneGetLocation = true;
				RenmeVoApplication.getInstance().doGetLonLatLocation();
			}
			
		}catch(Exception E){
			try {
				Log.e(getLocalClassName()+" onStart() exception",E.getMessage());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Hides the header box while the message box tab is current and shows it again on leaving.
	 * Only INVISIBLE is switched back to VISIBLE, so a box set to GONE (closed or empty) stays
	 * hidden.
	 */
	private class TabActivityListener implements TabHost.OnTabChangeListener{
		
		@Override
		public void onTabChanged(String tabId) {
			if(yemeiMsgBox != null){
				if(tabId == TAB_SUB_TAGS[TAB_TAG_INDEX_MSG_BOX] && yemeiMsgBox.getVisibility() == View.VISIBLE){
					yemeiMsgBox.setVisibility(View.INVISIBLE);
				}else if(tabId != TAB_SUB_TAGS[TAB_TAG_INDEX_MSG_BOX] && yemeiMsgBox.getVisibility() == View.INVISIBLE){
					yemeiMsgBox.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * Handles the result of popupPage. A valid "mainTabIndex" switches to that tab; a missing or
	 * out-of-range index keeps the current one. When "refresh" is 1, that tab's handler is told to
	 * reload its current page.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(resultCode==RESULT_OK){
			switch(requestCode){
			case RQUEST_CODE_POPUP_PAGE_BACK_OPERATOR_TAB_ACTIVITY:
				if(intent!=null ){
					int pos=intent.getIntExtra("mainTabIndex", -1);
				    if(pos>=0 && pos<getTabWidget().getChildCount()){
				    	if(pos!=homeTabHost.getCurrentTab()){
							onCursorAnimationStart(pos);
							homeTabHost.setCurrentTab(pos);
							setCurrentFoucsTabspc(pos);
				    	}
					}else{
						pos = homeTabHost.getCurrentTab();
					}
				    
				    int subActFlag = intent.getIntExtra("refresh", 0);//0不刷新，1刷新
				    if(subActFlag==1){	
						Message message = new Message();
						message.arg1 = SWITCH_TAB_REFRESH_CURRENT_PAGE;
						handlerPushArray[pos].sendMessage(message);
				    }
				}
				break;
			default:
				break;
			}
		}
	}

	
	/**
	 * Opens url in webKitPopupPageActivity and waits for its result. mainTabIndex is passed only
	 * when it is a valid tab. Example: popupPage(url, 2, 1) returns to the message box tab and
	 * refreshes it; a mainTabIndex of -1 refreshes whichever tab is current.
	 */
	public void popupPage(String url,int mainTabIndex,int subActFlag){
        try {			
			Intent intent=new Intent();
			intent.setClass(this, webKitPopupPageActivity.class);
			intent.putExtra("refresh", subActFlag);//0不刷新，1刷新
			if(mainTabIndex>=0 && mainTabIndex<getTabWidget().getChildCount()){
				intent.putExtra("mainTabIndex", mainTabIndex);
			}
			intent.putExtra("url", url);
			intent.putExtra("bridge", true);
        	startActivityForResult(intent,RQUEST_CODE_POPUP_PAGE_BACK_OPERATOR_TAB_ACTIVITY);
		} catch (Exception e) {
			Log.e(WebActivity.class.getName()+" showPage () Exception", "");
		}
	}
	
	/**
	 * Called by each tab to register the handler that receives commands. tabIndex must be 0 to 4,
	 * and a later call replaces the earlier handler.
	 */
	public void setPushHandlerInstance(int tabIndex,Handler handler){
		handlerPushArray[tabIndex] = handler;
	}
	
	public boolean getIsRunningBackground(){
		return isRunningBackground;
	}
	
	@Override 
	protected void onRestart(){
		super.onRestart();
		if(instance==this){
			System.out.println("onRestart() 回到主页");
		}
	}
	
	@Override 
	protected void onPause(){
		super.onPause();
		if(instance==this){
			System.out.println("onPause()主页");
		}
		
		try{
        	// Sets the in_from_right animation on the transition that follows pausing.
        	super.overridePendingTransition(R.anim.in_from_right, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override 
	protected void onResume(){
		super.onResume();	
		if(instance==this){
			isRunningBackground = false;
			instance.resetAppNotTrueRunningBackgroundFlag();
			System.out.println("onResume()主页");
		}
	}
	
	@Override 
	protected void onStop(){
		super.onStop();
		// The dismissal cache is static and is emptied on every stop, so notices closed before the
		// stop can show again on the next refresh.
		msgIdCache.clear();
	}
	
	/**
	 * Only the live instance closes the database, clears the temp cache, stops the tasks and
	 * clears instance. Every copy unregisters its own receiver and stops its own scroll callbacks.
	 */
	@Override 
	protected void onDestroy(){
		super.onDestroy();
		if(instance==this){
			LocalDataOperator.getInstance().closeDB();
			TempCacheOperator.getInstance().clearAllData();
			destroyPreporty();
			System.out.println("退出主页");
			instance=null;
		}
		
		if(yemeiBroadcastReceiver != null)unregisterReceiver(yemeiBroadcastReceiver);
		if(msgHandler != null) msgHandler.removeCallbacksAndMessages(null);

	}
	
	public SessionInfo getSessionInfo(){
		return sessionInfo;
	}
	
	/**
	 * Updates the badge on the main thread: 0 hides it, and any other value is shown as text. For
	 * example, 3 shows "3".
	 */
	public void setMsgTextViewNum(final int newMessage) {
		handlerUpdateView.post(new Runnable() {
			public void run() {		
				if(newMessage == 0){
					instance.msgCount.setVisibility(View.GONE);
				}else{
					instance.msgCount.setText(String.valueOf(newMessage));
					instance.msgCount.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Parses the new-message count from its string form and updates the badge, which is the only
	 * visible effect. A count that is not a number, or a null alert type or twinkle, throws; the
	 * error is caught and logged.
	 */
	@Override
	public void handlerMessageInfo(MessageInfo messageInfo) {
	

		if(messageInfo !=null && instance!=null){
			try{
				String twinkle = messageInfo.getTwinkle();
				
				int newMessage = Integer.valueOf(messageInfo.getNewMessage());
				String alertType = messageInfo.getAlertType();
				
				if(alertType.equals("0")){
					
				}else if(alertType.equals("1")){	
					
				}
				if(twinkle.equals("1") && newMessage>0 && instance!=null){
				}
						
				setMsgTextViewNum(newMessage);
			}catch(Exception e){
				Log.e("error",e.getMessage());
			}
		}
	}
	
	/**
	 * Picks notification defaults from alertType: "1" keeps sound, "0" uses vibration and any
	 * other value uses all defaults. A notification with id 3 is posted only when twinkle is "1"
	 * and the app is in the background.
	 */
	@Override
	public void handlerInteractiveInfo(InteractiveInfo info) {
		if(info!=null && instance!=null){
			try{
				String twinkle = info.getTwinkle();
				String informationInfo = info.getInfo();
				
				int defaultCode = Notification.DEFAULT_SOUND;
				String alertType = info.getAlertType();
				
				if(alertType.equals("0")){
					defaultCode = Notification.DEFAULT_VIBRATE;
				}else if(!alertType.equals("1")){
					defaultCode = Notification.DEFAULT_ALL;
				}
				if(twinkle.equals("1")  && instance!=null && instance.isRunningBackground){
					showNotification(3,informationInfo,"通知",informationInfo,defaultCode,info,true,R.drawable.ic_launcher);
				}
			}catch(Exception e){
				Log.e("error",e.getMessage());
			}
		}
	}

	/**
	 * Must run after all five tabs are added, because it covers only the children that exist at
	 * call time.
	 */
	private void setTabSubOnListener(){
		for(int i=0;i<tabWidget.getChildCount();i++){
			View  tabChild = tabWidget.getChildAt(i);
			tabChild.setOnClickListener(tabOnClickListener);
		}
	}
	
	/**
	 * Sets the highlighted icon for a tab. Indices outside 0 to 4 leave the icon unchanged.
	 */
	private void setTabSubIconFoucs(int currentFoucsIndex,ImageView imageView){
			switch(currentFoucsIndex){
			case TAB_TAG_INDEX_YUANFEN:						
				imageView.setImageResource(R.drawable.yuanfen_foucs);
				break;
			case TAB_TAG_INDEX_SEARCH_LOVE:
				imageView.setImageResource(R.drawable.search_love_foucs);
				break;
			case TAB_TAG_INDEX_MSG_BOX:
				imageView.setImageResource(R.drawable.msg_box_foucs);
				break;
			case TAB_TAG_INDEX_SPACE:			
				imageView.setImageResource(R.drawable.space_foucs);
				break;
			case TAB_TAG_INDEX_MORE:
				imageView.setImageResource(R.drawable.more_foucs);
				break;
			}
	}
	
	/**
	 * Sets the plain icon for a tab. Indices outside 0 to 4 leave the icon unchanged.
	 */
	private void setTabSubIcon(int currentFoucsIndex,ImageView imageView){
		switch(currentFoucsIndex){
		case TAB_TAG_INDEX_YUANFEN:						
			imageView.setImageResource(R.drawable.yuanfen);
			break;
		case TAB_TAG_INDEX_SEARCH_LOVE:
			imageView.setImageResource(R.drawable.search_love);
			break;
		case TAB_TAG_INDEX_MSG_BOX:
			imageView.setImageResource(R.drawable.msg_box);
			break;
		case TAB_TAG_INDEX_SPACE:			
			imageView.setImageResource(R.drawable.space);
			break;
		case TAB_TAG_INDEX_MORE:
			imageView.setImageResource(R.drawable.more);
			break;
		}
	}
	
	/**
	 * Maps a tab tag to its index. An unknown tag gives 0.
	 */
	private int getCurrentTabspcIndex(String currentTag){
		for(int i=0;i<tabWidget.getChildCount();i++){
			if(TAB_SUB_TAGS[i].equals(currentTag)) return i;
		}
		return 0;
	}
	
	/**
	 * Highlights the tab whose tag matches and resets the rest. Choosing the message box tab also
	 * hides the badge and cancels notification 4.
	 */
	private void setCurrentFoucsTabspc(String currentTag ){
			
			for(int i=0;i<tabWidget.getChildCount();i++){
				View view = tabWidget.getChildAt(i);
				TextView textView = (TextView)view.findViewById(R.id.tabSubText);
				ImageView imageView = (ImageView)view.findViewById(R.id.tabSubIcon);
				if(TAB_SUB_TAGS[i].equals(currentTag)){
					
					textView.setTextColor(TAB_SUB_TEXT_FOUCS_COLOR);
					setTabSubIconFoucs(i,imageView);
					
					if(currentTag.equals(TAB_SUB_TAGS[TAB_TAG_INDEX_MSG_BOX])){
						instance.msgCount.setVisibility(View.GONE);
						RenmeVoApplication.getInstance().getNotificationManager().cancel(4);
					}
				}else{
					tabWidget.getChildAt(i).setBackgroundDrawable(null);
					textView.setTextColor(TAB_SUB_TEXT_COLOR);
					setTabSubIcon(i,imageView);
				}	
			}
	}
	
	/**
	 * Same restyling by index, except it does not touch the badge or notification 4.
	 */
	private void setCurrentFoucsTabspc(int currentIndex ){
		
		for(int i=0;i<tabWidget.getChildCount();i++){
			View view = tabWidget.getChildAt(i);
			TextView textView = (TextView)view.findViewById(R.id.tabSubText);
			ImageView imageView = (ImageView)view.findViewById(R.id.tabSubIcon);
			if(i==currentIndex){
				
				textView.setTextColor(TAB_SUB_TEXT_FOUCS_COLOR);
				setTabSubIconFoucs(i,imageView);
				
				
			}else{
				tabWidget.getChildAt(i).setBackgroundDrawable(null);
				textView.setTextColor(TAB_SUB_TEXT_COLOR);
				setTabSubIcon(i,imageView);
			}	
		}
}

	
	/**
	 * Handles a tab click. Example: a repeat click on the message box tab with its flag true sends
	 * arg1 5 and arg2 100 to that tab and clears the badge. The first click on any tab only marks
	 * it as touched.
	 */
	class TabOnClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View tabView) {
			Log.i(" MainActivity onClick()",tabView.getClass().toString());
			// A view that matches none of the five indicators is treated as tab 0.
			int currentTabIndex = 0;
			if(tabView==yuanfen){
				currentTabIndex = TAB_TAG_INDEX_YUANFEN;
			}else if(tabView==searchLove){
				currentTabIndex = TAB_TAG_INDEX_SEARCH_LOVE;
			}else if(tabView==msgBox){
				currentTabIndex = TAB_TAG_INDEX_MSG_BOX;
			}else if(tabView==space){
				currentTabIndex = TAB_TAG_INDEX_SPACE;
			}else if(tabView==more){
				currentTabIndex = TAB_TAG_INDEX_MORE;
			}

			onCursorAnimationStart(currentTabIndex);
			instance.homeTabHost.setCurrentTab(currentTabIndex);
			setCurrentFoucsTabspc(currentTabIndex);
			
			if(!instance.tabSubIsTouchedFirst[currentTabIndex]){
				instance.tabSubIsTouchedFirst[currentTabIndex] = true;
			}else if(instance.handlerPushArray[currentTabIndex]!=null){		
				Message message = new Message();
				message.arg1 = CLICKED_TAB_SUB_FLAG_BACK_FIST_PAGE;
				if(currentTabIndex == TAB_TAG_INDEX_MSG_BOX){
					if(instance.msgCount.getVisibility() ==  View.VISIBLE){
						instance.msgCount.setVisibility(View.GONE);
						
					}
					RenmeVoApplication.getInstance().getNotificationManager().cancel(4);
				}
				if(clickTabRefreshFistPageFlags[currentTabIndex]){
					if(currentTabIndex == TAB_TAG_INDEX_MSG_BOX){
						message.arg2 = SWITCH_TAB_SUB_FLAG_REFRESH_FIST_PAGE;
					}else{
						message.arg2 = SWITCH_TAB_SUB_FLAG_NO_REFRESH_FIST_PAGE_WEBKIT;
					}
				}
				instance.handlerPushArray[currentTabIndex].sendMessage(message);
			}
			
			// The tab selected before this click is told to stop its shake listener, even when the
			// same tab was clicked again.
			if(instance.handlerPushArray[instance.tabIndexPrive]!=null){
				Message message = new Message();
				message.arg1 = SWITCH_TAB_SUB_FLAG_CANCEL_SHAKE_PHONE_LISTENER;
				instance.handlerPushArray[instance.tabIndexPrive].sendMessage(message);
			}
			instance.tabIndexPrive = currentTabIndex;
		}
	}

	/**
	 * Runs when the user leaves by Home or a similar action. It tells the current tab to stop its
	 * shake listener, marks the app as in the background and starts the background service. It is
	 * skipped when setAppNotTrueRunningBackgroundFlag was called since the last onResume.
	 */
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
		if(instance==this && instance.appTrueRunningBackgroudFlag==APP_RESET_TRUE_RUNNING_BACKGROUND_FLAG){
			if(instance.handlerPushArray[instance.tabIndexPrive]!=null){
				Message message = new Message();
				message.arg1 = APP_RUN_BACK_GROUND_FLAG_CANCEL_SHAKE_PHONE_LISTENER;
				instance.handlerPushArray[instance.tabIndexPrive].sendMessage(message);
			}
			
			isRunningBackground = true;
			
			RenmeVoApplication.getInstance().startBackGroundService();
			System.out.println("运行到后台");	
			Log.e("error"," onUserLeaveHint() 运行到后台");
		}
	}
	
	/**
	 * Selects tabIndexFoucs, which is not always tab 0, with the same steps and guard as
	 * switchAllTab, so whichever of the two runs first wins.
	 */
	public void switchToYuanFenTab(){
		try{
			
			if(instance==this && !instance.isSwitchTabFoucs){
				isSwitchTabFoucs = true;
				tabIndexPrive = tabIndexFoucs;
				tabSubIsTouchedFirst[tabIndexFoucs] = true;
				setCurrentTabSub(tabIndexFoucs);

			}
		}catch(Exception E){
			try {
				Log.e(getClass().getName(),E.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Selects the starting tab once, marks it as touched so its first click already sends
	 * back-to-first-page, and makes it the previous tab. Other tabs are not restyled.
	 */
	public void switchAllTab(){
		try{
			
			if(instance==this && !instance.isSwitchTabFoucs){
				isSwitchTabFoucs = true;
				tabIndexPrive = tabIndexFoucs;
				tabSubIsTouchedFirst[tabIndexFoucs] = true;
				setCurrentTabSub(tabIndexFoucs);
			}
		}catch(Exception E){
			try {
				Log.e(getClass().getName(),E.getMessage());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Switches to tabIndex and tells it to go to its first page. The arg2 is 100 when isRefresh is
	 * true and 200 when it is false.
	 */
	public void switchTabSubFirstPage(int tabIndex,boolean isRefresh){
		try{
			homeTabHost.setCurrentTab(tabIndex);
			setCurrentFoucsTabspc(tabIndex);
			onCursorAnimationStart(tabIndex);
			
			if(handlerPushArray[tabIndex]!=null){		
				Message message = new Message();
				message.arg1 = SWITCH_TAB_SUB_FLAG_BACK_FIST_PAGE;
				if(isRefresh){
					message.arg2 = SWITCH_TAB_SUB_FLAG_REFRESH_FIST_PAGE;
				}else{
					message.arg2 = SWITCH_TAB_SUB_FLAG_NO_REFRESH_FIST_PAGE;
				}

				handlerPushArray[tabIndex].sendMessage(message);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Switches to tab pos at once, then sends the URL from a background thread after 1.5 s. The
	 * tab's handler is read only after that pause, so a handler registered during it still gets
	 * the URL.
	 */
	public void  switchTabSubNewPage(final int pos,final String url){
		try{			
			homeTabHost.setCurrentTab(pos);
			setCurrentFoucsTabspc(pos);
			onCursorAnimationStart(pos);
			
			new Thread(){
				public void run(){
					try {
						Thread.sleep(1500);
						if(MainActivity.this.handlerPushArray[pos]!=null){
							Message message = new Message();
							message.arg1 = SWITCH_TAB_SUB_FLAG_OPEN_NEW_PAGE;
							message.obj = url;
							MainActivity.this.handlerPushArray[pos].sendMessage(message);
						}
						Log.e(getClass().getName(), "Thread.sleep(1000);");
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}.start();

			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Switches to index and highlights it, but does not reset the other tabs or move the cursor.
	 */
	private void setCurrentTabSub(int index){
		homeTabHost.setCurrentTab(index);
		TextView textView = (TextView)tabWidget.getChildAt(index).findViewById(R.id.tabSubText);
		ImageView imageView = (ImageView)tabWidget.getChildAt(index).findViewById(R.id.tabSubIcon);
		textView.setTextColor(TAB_SUB_TEXT_FOUCS_COLOR);
		setTabSubIconFoucs(index,imageView);
	}
	
	/**
	 * Finishes the live home screen. An instance must exist when this is called.
	 */
	public static void destroyInstance() {
		MainActivity.instance.finish();
	}


	/**
	 * Posts a notification whose tap opens MainActivity with intentObject. Because instance is
	 * then already set, that new copy forwards the payload and finishes. Using id as the request
	 * code with FLAG_UPDATE_CURRENT replaces the extras of an earlier intent with the same id.
	 * When dissTruer is false, the notification also cannot be cleared.
	 */
	private void showNotification(int id,String tickerText,String forContentTitle,String forContentText,int defaultCode,Serializable intentObject,boolean dissTruer,int icon){
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, MainActivity.class);
		intent.putExtra("intentObject", intentObject);
		PendingIntent pendingIntent = PendingIntent.getActivity(instance,id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification(icon,tickerText,System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		if(!dissTruer){
			notification.flags = notification.flags |Notification.FLAG_NO_CLEAR; 
		}
		notification.setLatestEventInfo(instance,forContentTitle,forContentText,pendingIntent);
		notification.defaults = defaultCode;

		RenmeVoApplication.getInstance().getNotificationManager().notify(id, notification);
	}
	
	//新UI
	
	public void newUiShowYeMei(int tabIndex,WebActivity webActivity, String message){
		try{
			Log.e("jsonstring:",message);
			if(tabIndex == -1) return;
			webActArray[tabIndex] = webActivity;
			msgList.clear();
			// msgList is static and shared with UpdateYeMeiTask and the click listeners. The
			// runnable posted below reads whichever list the field holds when it runs.
			msgList=new ArrayList<YeMeiMessageInfo>();
			JSONObject jsonObject = new JSONObject(message);
			
			int expiration = 0;
			if(jsonObject.has("expiration")){
				expiration	= jsonObject.getInt("expiration");
			}
			
			int notifyMsgNum= 0;
			if(jsonObject.has("num1")){
				notifyMsgNum = jsonObject.getInt("num1");
			}

			int personalMsgNum = 0;
			if(jsonObject.has("num2")){
				personalMsgNum = jsonObject.getInt("num2");
			}
			
			Intent intent = new Intent(YeMeiBrodcastObj.YeMeiBrodcastIntentFilter);
			YeMeiBrodcastObj brodcastObj = new YeMeiBrodcastObj();
			brodcastObj.action = YeMeiBrodcastObj.ACTION_UPDATE_INFO;
			brodcastObj.notifyMsgNum = notifyMsgNum;
			brodcastObj.personalMsgNum=personalMsgNum;
			brodcastObj.totlaMsgNum=brodcastObj.notifyMsgNum+brodcastObj.personalMsgNum;
			intent.putExtra(YeMeiBrodcastObj.YeMeiBrodcastObjIntentName, brodcastObj);
			sendBroadcast(intent);
			
			// tieIndex ends up as the JSON array position of the last type-3 notice that is shown,
			// not its position in msgList.
			tieIndex = -1;
			// Row height in pixels, used for the scroll pauses and the starting scroll offset.
			itemH = Tools.dipToPx(MainActivity.this, 40);
			
			JSONArray jsonArray = jsonObject.getJSONArray("notices");
		
			for(int i = 0; i < jsonArray.length(); i++){
					JSONObject object = jsonArray.getJSONObject(i);
					
					int type = object.getInt("type");
					// "id" comes as a string. A non-numeric id throws, which is caught, and then
					// no rows are built at all.
					int id = new Integer(object.getString("id"));
					String desc = object.getString("desc");
					String url = object.getString("url");
					int pos =  object.getInt("pos");
					Log.e("showNotice: ", "type: " + type + " id= " + id + " desc= " + desc + " url= " + url + " pos= " + pos);
					
					boolean isShow = true;
					if(msgIdCache.get(id) != null){
						long oldTime = msgIdCache.get(id);
						Log.e("this message has been closed", "" + oldTime);
						long currentTime = System.currentTimeMillis();
						// Example: with expiration 30, a notice closed 10 minutes ago is hidden,
						// because 600,000 ms is less than 1,800,000 ms. With expiration 0 every
						// notice is shown.
						if(currentTime - oldTime < 60*1000*expiration)isShow = false;
					}
					
					if(isShow){
						YeMeiMessageInfo info = new YeMeiMessageInfo();
						info.type = type;
						info.id = id;
						info.desc = desc;
						info.url = url;
						info.pos = pos;
						info.notifyMsgNum = notifyMsgNum;
						info.personalMsgNum=personalMsgNum;
						info.totlaMsgNum=info.notifyMsgNum+info.personalMsgNum;
						
						msgList.add(info);

						if(info.type == 3) tieIndex = i;
					}
			}
			
			// The view work runs on msgHandler, which belongs to the main thread, so this method
			// can be called from any thread.
			msgHandler.post(new Runnable() {
	            public void run() {
	            	if(msgList.size() == 0){
	            		yemeiMsgBox.setVisibility(View.GONE);
	            	}else {
	            		// While the message box tab is current, the box keeps its earlier
	            		// visibility instead of being shown.
	            		if(homeTabHost.getCurrentTab() != TAB_TAG_INDEX_MSG_BOX) yemeiMsgBox.setVisibility(View.VISIBLE);
	            		
	            		mlayout = (LinearLayout) yemeiMsgBox.findViewById(R.id.mbx_contnet);
	            		mlayout.removeAllViews();
	            		
	            		final LayoutInflater inflater = getLayoutInflater(); 
	            		
	                	for(int i = 0; i < msgList.size(); i++){
	                		LinearLayout trLayout = null;   
	                		trLayout = (LinearLayout) inflater.inflate(R.layout.msg_row, null);
	                		// Each row carries its own notice, which newUiMegItemClickListener
	                		// reads back when the row is clicked.
	                		trLayout.setTag(msgList.get(i));
	                		trLayout.setOnClickListener(newUiMegItemClickListener);
	                		ImageView imageView = (ImageView)trLayout.findViewById(R.id.MsgImageView);
	                		switch(msgList.get(i).type){
	                		case 1:
	                			imageView.setImageResource(R.drawable.yemei_msg);
	                			break;
	                		case 2:
	                			imageView.setImageResource(R.drawable.yemei_eye);
	                			break;
	                		case 3:
	                			imageView.setImageResource(R.drawable.yemei_tie);
	                			break;
	                		}
	
	                		TextView textView = (TextView)trLayout.findViewById(R.id.MsgTextView);
	                        textView.setText(Html.fromHtml(msgList.get(i).desc));
	
	        				mlayout.addView(trLayout);
	        			}
	                    ImageView close = (ImageView)yemeiMsgBox.findViewById(R.id.msg_close);
	                    // Closing hides the box and records the close time of every listed notice,
	                    // which holds them back for "expiration" minutes.
	                    close.setOnClickListener(new View.OnClickListener(){
	            			@Override
	            			public void onClick(View closeView) {
	            				yemeiMsgBox.setVisibility(View.GONE);
	                   			for(int i = 0; i < msgList.size(); i++){
	                   				int msgId = msgList.get(i).id;
	                   				msgIdCache.put(msgId, System.currentTimeMillis());
	                   			}
	            			}
	            		});
	                    
						sv = (ScrollView)yemeiMsgBox.findViewById(R.id.sv);
	
						sv.setVerticalScrollBarEnabled(false);
						sv.post(new Runnable() {
							public void run() {
								// Starts scrolled to the last row. Example: 3 rows of 80 px give a
								// scroll of 160. ScrollRunnable then begins scrolling upward.
								int bottomHeight = (mlayout.getChildCount() - 1) * itemH;
								Log.e("", "bottom: " + bottomHeight);
								sv.scrollTo(0, bottomHeight);
								// Earlier scroll callbacks are removed first, so only one scroll
								// loop is running.
								msgHandler.removeCallbacksAndMessages(null);
								msgHandler.post(ScrollRunnable);
							}
						});
	            	}
	            }
			});
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Notice list and dismissal cache, both static and shared by every copy of the activity. The
	 * cache maps a notice id to the time in milliseconds when it was closed.
	 */
	public static ArrayList<YeMeiMessageInfo> msgList = new ArrayList<YeMeiMessageInfo>();
	public static Hashtable<Integer, Long> msgIdCache = new Hashtable<Integer, Long>();
	private LinearLayout mlayout;
	private RelativeLayout yemeiMsgBox;
	private ScrollView sv;
	/**
	 * Main-thread handler: what 0 hides the header box, and what 1 fetches the notices again with
	 * UpdateYeMeiTask.
	 */
	public Handler yemei_handler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				Log.e("<---- 隐藏页眉信息 ----->", "");
				yemeiMsgBox.setVisibility(View.GONE);
				break;
			case 1:
				new UpdateYeMeiTask().execute();
				break;
			}
		};
	};
	
	
	/**
	 * Fetches the notice JSON off the main thread and rebuilds the header box in onPostExecute. It
	 * filters by dismissal just like newUiShowYeMei, but it does not start the scroll loop. A null
	 * result changes nothing, and a parse error is logged.
	 */
	private class UpdateYeMeiTask extends AsyncTask<Void, Exception, String>{
      @Override
      protected String doInBackground(Void... params) {
      	String yemeiUrl = null;
			try {
				yemeiUrl = new RenmeVoApiImpl().getYeMeiInfo();
				Log.e("<---- 显示页眉信息 ---->", yemeiUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			

  		return yemeiUrl;
      }
      
		@Override
		public void onPostExecute(String message) {
			try{
				if(message != null){
					msgList.clear();
					JSONObject jsonObject = new JSONObject(message);
					
					int expiration = 0;
					if(jsonObject.has("expiration")){
						expiration	= jsonObject.getInt("expiration");
					}
					
					int notifyMsgNum= 0;
					if(jsonObject.has("num1")){
						notifyMsgNum = jsonObject.getInt("num1");
					}

					int personalMsgNum = 0;
					if(jsonObject.has("num2")){
						personalMsgNum = jsonObject.getInt("num2");
					}
					
					Intent intent = new Intent(YeMeiBrodcastObj.YeMeiBrodcastIntentFilter);
					YeMeiBrodcastObj brodcastObj = new YeMeiBrodcastObj();
					brodcastObj.action = YeMeiBrodcastObj.ACTION_UPDATE_INFO;
					brodcastObj.notifyMsgNum = notifyMsgNum;
					brodcastObj.personalMsgNum=personalMsgNum;
					brodcastObj.totlaMsgNum=brodcastObj.notifyMsgNum+brodcastObj.personalMsgNum;
					intent.putExtra(YeMeiBrodcastObj.YeMeiBrodcastObjIntentName, brodcastObj);
					sendBroadcast(intent);
					
					JSONArray jsonArray = jsonObject.getJSONArray("notices");
				
						for(int i = 0; i < jsonArray.length(); i++){
							JSONObject object = jsonArray.getJSONObject(i);
							
							int type = object.getInt("type");
							int id = new Integer(object.getString("id"));
							String desc = object.getString("desc");
							String url="";
							// "url" is optional here and defaults to an empty string. pos is not
							// read, so it stays 0.
							if(object.has("url"))url=object.getString("url");
							Log.e("showNotice: ", "type: " + type + " id= " + id + " desc= " + desc + " url= " + url);
							
							boolean isShow = true;
							if(msgIdCache.get(id) != null){
								long oldTime = msgIdCache.get(id);
								Log.e("该条消息之前被手动关闭过：", "" + oldTime);
								long currentTime = System.currentTimeMillis();
								if(currentTime - oldTime < 60*1000*expiration)isShow = false;
							}
							
							if(isShow){
								YeMeiMessageInfo info = new YeMeiMessageInfo();
								info.type = type;
								info.id = id;
								info.desc = desc;
								info.url = url;
								info.notifyMsgNum = notifyMsgNum;
								info.personalMsgNum=personalMsgNum;
								info.totlaMsgNum=info.notifyMsgNum+info.personalMsgNum;
								
								msgList.add(info);
							}
					}
					
	            	if(msgList.size() == 0){
	            		yemeiMsgBox.setVisibility(View.GONE);
	            	}else {
	            		// While the message box tab is current, the box is made INVISIBLE so
	            		// TabActivityListener shows it again when the user leaves that tab.
	            		if(homeTabHost.getCurrentTab() == TAB_TAG_INDEX_MSG_BOX) yemeiMsgBox.setVisibility(View.INVISIBLE);
	            		else yemeiMsgBox.setVisibility(View.VISIBLE);
	            		
	            		LinearLayout layout = (LinearLayout) yemeiMsgBox.findViewById(R.id.mbx_contnet);
	            		layout.removeAllViews();
	            		final LayoutInflater inflater = getLayoutInflater(); 
	                	for(int i = 0; i < msgList.size(); i++){
	                		LinearLayout trLayout = null;   
	                		trLayout = (LinearLayout) inflater.inflate(R.layout.msg_row, null);
	                		// The row id is used as a msgList index by megItemClickListener, so
	                		// the list must not change between building the rows and a click.
	                		trLayout.setId(i);
	                		trLayout.setOnClickListener(megItemClickListener);
	                		
	                		ImageView imageView = (ImageView)trLayout.findViewById(R.id.MsgImageView);
	                		switch(msgList.get(i).type){
	                		case 1:
	                			imageView.setImageResource(R.drawable.yemei_msg);
	                			break;
	                		case 2:
	                			imageView.setImageResource(R.drawable.yemei_eye);
	                			break;
	                		case 3:
	                			imageView.setImageResource(R.drawable.yemei_tie);
	                			break;
	                		}
	                		TextView textView = (TextView)trLayout.findViewById(R.id.MsgTextView);
	                        textView.setText(Html.fromHtml(msgList.get(i).desc));
	
	        				layout.addView(trLayout);
	        			}
	                    ImageView close = (ImageView)yemeiMsgBox.findViewById(R.id.msg_close);
	                    close.setOnClickListener(new View.OnClickListener(){
	            			@Override
	            			public void onClick(View closeView) {
	            				yemeiMsgBox.setVisibility(View.GONE);
	                   			for(int i = 0; i < msgList.size(); i++){
	                   				int msgId = msgList.get(i).id;
	                   				msgIdCache.put(msgId, System.currentTimeMillis());
	                   			}
	            			}
	            		});
	            	}
					}			
			}
			catch(Exception ex){
				Log.e("", "解析显示页眉出错");
			}
		}
	}
	
	/**
	 * One header notice. totlaMsgNum is always stored as notifyMsgNum plus personalMsgNum.
	 */
	private class YeMeiMessageInfo{
		public int type;
		public int id;
		public String desc;
		public String url;
		public int pos;
		public int notifyMsgNum;
		public int personalMsgNum;
		public int totlaMsgNum;
	}
	
	/**
	 * Handles header broadcasts. An update sets the badge to the total count. Both jump actions
	 * select the message box tab and mark it as touched. In every case the action and object are
	 * then passed on to the message box tab's handler.
	 */
	private class YeMeiBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			try{
				YeMeiBrodcastObj brodcastObj =(YeMeiBrodcastObj)intent.getSerializableExtra(YeMeiBrodcastObj.YeMeiBrodcastObjIntentName);

				switch(brodcastObj.action){
				case YeMeiBrodcastObj.ACTION_UPDATE_INFO:
					setMsgTextViewNum(brodcastObj.totlaMsgNum);
					Log.e("MainActivity", "更新信件数量");
					break;
				case YeMeiBrodcastObj.ACTION_JUMP_TAB_NOTOCE:
					Log.e("MainActivity", "跳转到通知子TAB");
					// The previous tab is set to the starting tab, not to the tab currently on
					// screen.
					tabIndexPrive = tabIndexFoucs;
					tabSubIsTouchedFirst[TAB_TAG_INDEX_MSG_BOX] = true;
					setCurrentTabSub(TAB_TAG_INDEX_MSG_BOX);
					setCurrentFoucsTabspc(TAB_TAG_INDEX_MSG_BOX);
					break;
				case YeMeiBrodcastObj.ACTION_JUMP_TAB_LETTER:
					Log.e("MainActivity", "跳转到私信子TAB");
					tabIndexPrive = tabIndexFoucs;
					tabSubIsTouchedFirst[TAB_TAG_INDEX_MSG_BOX] = true;
					setCurrentTabSub(TAB_TAG_INDEX_MSG_BOX);
					setCurrentFoucsTabspc(TAB_TAG_INDEX_MSG_BOX);
					break;
				}
				
				if(handlerPushArray[TAB_TAG_INDEX_MSG_BOX]!=null){
					Message message = new Message();
					message.arg1 = brodcastObj.action;
					
					Bundle bundle = new Bundle();
					bundle.putSerializable("YeMeiBrodcastObj", brodcastObj);
					message.setData(bundle);
					
					handlerPushArray[TAB_TAG_INDEX_MSG_BOX].sendMessage(message);
				}
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
	public MainActivity(){
		
	}
	
	private YeMeiBroadcastReceiver yemeiBroadcastReceiver;
	
	/**
	 * Scroll state for ScrollRunnable. dir is -1 for upward and 1 for downward; the view moves
	 * speed px every ptime1 ms and pauses ptime2 ms at row boundaries. itemH is 60 until
	 * newUiShowYeMei sets it to 40 dp.
	 */
	private int dir = -1;
    private int speed = 1;
    private int ptime1 = 20;
    private int ptime2 = 4000;
    private int itemH = 60;
    private int tieIndex = -1;

    //页眉消息上下循环滚动，停在整条消息处时停留更久
    private Runnable ScrollRunnable = new Runnable() {    
		// Reschedules itself without end until its callbacks are removed by onDestroy, a row click
		// or a new header build.
		@Override
		public void run() {	
			if(dir == -1){
			    sv.scrollBy(0, -speed);		
			    if(sv.getScrollY() == 0) dir = 1;
			}else{
			    sv.scrollBy(0, speed);		
			    // Turns back down the moment the bottom of the visible area reaches the bottom of
			    // the last row.
			    if(sv.getScrollY() + sv.getHeight() >= mlayout.getChildAt(mlayout.getChildCount() - 1).getBottom()) dir = -1;
			}
			
			// Example: with itemH 80, the view pauses 4 s at scroll 0, 80, 160 and so on, and
			// steps every 20 ms in between.
			if(sv.getScrollY() % itemH == 0){
				msgHandler.postDelayed(this, ptime2);	
			}else msgHandler.postDelayed(this, ptime1);
		}
    };
	
	/**
	 * Main-thread handler that runs the header building and the scroll loop; onDestroy clears it.
	 */
	private final Handler msgHandler = new Handler();
	
	/**
	 * Each tab's WebActivity, filled by newUiShowYeMei; type-2 notices load their URL into the
	 * current tab's entry.
	 */
	private WebActivity[] webActArray = new WebActivity[5];
	/**
	 * Handles a row built by newUiShowYeMei. Type 1 sends the message box tab to its first page
	 * with a refresh through handlerReceiveWebKit. Type 2 loads the URL in the current tab's
	 * WebActivity. Type 3 opens the URL as a popup that refreshes the message box tab. The row is
	 * then removed, the box is hidden when it is empty, and scrolling starts again otherwise. The
	 * removed notice is not added to msgIdCache.
	 */
	private View.OnClickListener newUiMegItemClickListener = new View.OnClickListener(){
    	public void onClick(View view){	
    		try{
       			YeMeiMessageInfo info = (YeMeiMessageInfo)view.getTag();
       			String url = info.url;
    			
       			switch(info.type){
       			case 1:
       				Message message = new Message();
    				message.arg1 = TAB_TAG_INDEX_MSG_BOX;
    				message.obj = true;
    				handlerReceiveWebKit.sendMessage(message);
       				break;
       			case 2:
       				int tabIndex = homeTabHost.getCurrentTab();
       				if(webActArray[tabIndex] != null) 
       					webActArray[tabIndex].loadingPageUrl(url);
       				break;
       			case 3:
       				popupPage(url, TAB_TAG_INDEX_MSG_BOX, 1);
       				break;
       			}

       			msgHandler.removeCallbacksAndMessages(null);
    			mlayout.removeView(view);
    			
    			YeMeiMessageInfo msgInfo = (YeMeiMessageInfo)view.getTag();
    			if(msgInfo.type == 3) tieIndex = -1;
    			
    			if(mlayout.getChildCount() == 0){
    				yemeiMsgBox.setVisibility(View.GONE);
    			}else{
    				msgHandler.post(ScrollRunnable);
    			}
    		}
    		catch(Exception ex){
    			ex.printStackTrace();
    			Log.e("<--------- 页眉点击报错 ----------->", "error: " + ex.toString());
    		}
    	}
	};

	/**
	 * Handles a row built by UpdateYeMeiTask. A non-empty URL opens in CommonPopUpWebViewActivity.
	 * Notice ids 1000 and 2000 broadcast a jump to the letter or notice view, which
	 * YeMeiBroadcastReceiver handles.
	 */
	private View.OnClickListener megItemClickListener = new View.OnClickListener(){
    	public void onClick(View view){	
    		int id = view.getId();
    		
    		YeMeiMessageInfo info = msgList.get(id);
    		int type = info.type;
    		int pos =  info.pos;
    		int templateId = info.id;
    		String url = info.url;
    		Log.e("YeMei_Message", " type: " + type + " id: " + templateId + " url: " + url);
    		if(url != null && url.length() > 0){
    			Intent intent = new Intent(MainActivity.this, CommonPopUpWebViewActivity.class);
    			intent.putExtra("loadlocal", "0");
    			intent.putExtra("url", url);

    			int hostEnd = url.indexOf("/", url.indexOf("//") + 2);
    			String hostUrl = hostEnd < 0 ? url : url.substring(0, hostEnd);
    			Log.e("<----- hostUrl ---->", hostUrl);
    			intent.putExtra("hostUrl", hostUrl);

    			MainActivity.this.startActivity(intent);
    		}
    		
    		if(templateId == 1000 || templateId == 2000){
    			Intent intent = new Intent(YeMeiBrodcastObj.YeMeiBrodcastIntentFilter);
    			YeMeiBrodcastObj brodcastObj = new YeMeiBrodcastObj();
    			if(templateId == 1000) brodcastObj.action = YeMeiBrodcastObj.ACTION_JUMP_TAB_LETTER;
    			else if(templateId == 2000)brodcastObj.action = YeMeiBrodcastObj.ACTION_JUMP_TAB_NOTOCE;
    			
    			brodcastObj.totlaMsgNum=info.totlaMsgNum;
    			brodcastObj.notifyMsgNum = info.notifyMsgNum;
    			brodcastObj.personalMsgNum=info.personalMsgNum;
    			intent.putExtra(YeMeiBrodcastObj.YeMeiBrodcastObjIntentName, brodcastObj);
    			
    			sendBroadcast(intent);
    		}
    	}
	};
	
	/**
	 * Hides the header box through msgHandler, so it can be called from any thread.
	 */
	public void newUiHideYeMei(){
		msgHandler.post( new Runnable(){
			public void run(){
				yemeiMsgBox.setVisibility(View.GONE);
			}
		});
	}
	
	public void setReceiveWekitHandler(Handler pushHandler){
	}
}

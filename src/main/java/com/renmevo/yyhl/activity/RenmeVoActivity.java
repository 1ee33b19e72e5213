/*
 * Runs the launch screen. On the first run it reports the install in the background, and it clears
 * the app's notifications and stops the background service on every run. It shows a splash image
 * from stored splash data while today falls in that data's date window, and the default logo
 * otherwise. PrepareTask then copies the WebView database and adds the desktop shortcut. Only
 * after that does TimerTask read the saved user and go to registration, the login page, or an
 * automatic login that opens the main or bridge page.
 */
package com.renmevo.yyhl.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.SessionInfo;
import com.renmevo.yyhl.api.WSError;
import com.renmevo.yyhl.api.RenmeVoApi;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.api.impl.updateSplashScreenTask;
import com.renmevo.yyhl.data.PushSetData;
import com.renmevo.yyhl.data.PushSetDataGetter;
import com.renmevo.yyhl.data.PushSetDataWriter;
import com.renmevo.yyhl.data.SplashScreenData;
import com.renmevo.yyhl.data.SplashScreenDataGetter;
import com.renmevo.yyhl.data.UserData;
import com.renmevo.yyhl.data.UserDataGetter;
import com.renmevo.yyhl.data.UserDb;
import com.renmevo.yyhl.service.ListenNetStateService;
import com.renmevo.yyhl.util.ShortcutToDesktop;
import com.renmevo.yyhl.util.Tools;
import com.renmevo.yyhl.util.WebKitDatabaseOperator;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class RenmeVoActivity extends Activity {
	public static int tabInitDefultIndex = 0;

	/**
	 * Adds whole calendar days, so month and year roll over and a negative count moves backwards.
	 */
	public static Date addDate(Date base, int days) {
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(base);
		cal.add(GregorianCalendar.DATE, days);
		return cal.getTime();
	}

	// start为开始日期，length为待比较日期基于开始日期的天数范围，baseDate为待比较日期
	public static int compareDate(Date start, int length, Date baseDate) {
		int rs1 = baseDate.compareTo(start);
		Date end = addDate(start, length - 1);
		int rs2 = baseDate.compareTo(end);
		if (rs1 >= 0) {
			if (rs2 > 0)
				return rs2;
			else
				return 0;
		}
		return rs1;
	}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);      
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 无标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.logo_new);
        // 判断是否是第一次启动，如果是进行安装上报
        SharedPreferences share = getPreferences(MODE_PRIVATE);
        // The flag becomes true only after InstallStatisicsTask reports successfully, so a failed
        // report is retried on the next launch.
        boolean installed = share.getBoolean("installed", false);
        if (!installed) {
        	new InstallStatisicsTask().execute();
        }
        
        //将后台服务生成的通知信息从通知栏清除
        NotificationManager nm = RenmeVoApplication.getInstance().getNotificationManager();
        nm.cancelAll();
      
        //关闭后台服务
        RenmeVoApplication application=RenmeVoApplication.getInstance();
    	application.stopBackGroundService();

    	//判断闪屏数据
    	SplashScreenData splashScreenData = SplashScreenDataGetter.getSplashScreenData(this);
    	RelativeLayout background = (RelativeLayout)findViewById(R.id.back);
    	ImageView mainPic = (ImageView)findViewById(R.id.Main);
    	TextView copyright = (TextView)findViewById(R.id.Copyright);
		TextView version = (TextView)findViewById(R.id.Version);
    	// Null splash data, or a date window that does not cover today, falls through to the
    	// default logo.
    	if(splashScreenData!=null && isValidate(splashScreenData.start, splashScreenData.length)){
    		Log.e("file1:", splashScreenData.mainfile);
    		Log.e("file2:", splashScreenData.secondfile);
    		Bitmap bitmap = SplashScreenDataGetter.getSplashImage(this, splashScreenData.mainfile);
    		// A missing or unreadable image file also falls back to the logo, and in that case the
    		// colour settings are ignored.
    		if(bitmap!=null){
    				//加载背景色值
    				if(splashScreenData.bgcolour!=null && splashScreenData.bgcolour.startsWith("#") 
    						&& (splashScreenData.bgcolour.length()==7 || splashScreenData.bgcolour.length()==9)){
	    				try {
	    					background.setBackgroundColor(Color.parseColor(splashScreenData.bgcolour));
	    				} catch (Exception e) {
	    					e.printStackTrace();
	    				}
    				}
    				//加载文字的颜色
    				Log.e("textColur----------->", splashScreenData.textcolour);
    				if(splashScreenData.textcolour!=null && splashScreenData.textcolour.startsWith("#") 
    						&& (splashScreenData.textcolour.length()==7 || splashScreenData.textcolour.length()==9)){
	    				try {
	    					copyright.setTextColor(Color.parseColor(splashScreenData.textcolour));
	    					version.setTextColor(Color.parseColor(splashScreenData.textcolour));
	    				} catch (Exception e) {
	    					e.printStackTrace();
	    				}
    				}
    				mainPic.setImageBitmap(bitmap);
    		}else{
    			Log.e("WARN:", "读取文件失败，显示默认LOGO！");
        		mainPic.setImageResource(R.drawable.logo);
    		}
        }else{
    		mainPic.setImageResource(R.drawable.logo);
    	}
        
        //设置版本号
        TextView verisoonText = (TextView)findViewById(R.id.Version);
        // Replaces the layout's version text with "beta.", the version name, an underscore and the
        // fid. This is the same view as the earlier version field.
        String softWareVersion = "beta." + RenmeVoApplication.getInstance().getVersionName()+ "_" + RenmeVoApplication.getInstance().getFid();
        verisoonText.setText(softWareVersion);
        
        ImageView icon = (ImageView)findViewById(R.id.ICON);
        // Starts the launch chain. Login routing waits until this task has finished its setup.
        new PrepareTask().execute();
        
        //设置页面第一次进入的默认值
        PushSetData data = PushSetDataGetter.getPushSetData(this);
        // Writes default push settings only when none are stored, so settings that already exist
        // are not overwritten.
        if(data==null){
        	PushSetData data1 = new PushSetData();
        	PushSetDataWriter.writePushSetData(this, data1);
        }
    }
    
    /**
     * Formats today and parses start with the same yyyyMMdd pattern, so both dates are at midnight
     * and are compared by day. A start that cannot be parsed or a length that is not a number
     * leaves result at -1, which returns false.
     */
    private boolean isValidate(String start, String length){
    	SimpleDateFormat df1 = new SimpleDateFormat("yyyyMMdd");
    	String current = df1.format(new Date());
    	Log.e("current-->", current);
    	Log.e("start-->", start);
    	Log.e("length-->", length);
    	int result = -1;
    	try {
    		result =RenmeVoActivity.compareDate(df1.parse(start), new Integer(
					length), df1.parse(current));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (result == 0) {
			Log.e("<----- 日期比较结果 ----->", "<-- 闪屏显示在有效期内 -->");
			return true;
		}
    	return false;
    }
    
    
    /**
     * Sends the install report off the UI thread. It uses the same activity preferences file that
     * onCreate reads.
     */
    private class InstallStatisicsTask extends AsyncTask<Void,WSError,Void>{
	
    	@Override
    	protected Void doInBackground(Void... params) {
    		RenmeVoApi api = new RenmeVoApiImpl();
    		try {
				api.installStatistics();
				SharedPreferences share = getPreferences(MODE_PRIVATE);
				share.edit().putBoolean("installed", true).commit();				
			} catch (WSError e) {
				// On failure the flag stays false, and the network-state service is started.
				e.printStackTrace();
				Log.e("eeeeee",e.toString());
				// 未联网: 联网后补做安装统计
				startService(new Intent(RenmeVoActivity.this, ListenNetStateService.class));
				
			}
    		return null;
    	}
    }
    
	/**
	 * 初始化设置
	 */
	private class PrepareTask extends AsyncTask{

		@Override
		protected Object doInBackground(Object... params) {
			// 将WebView数据库文件拷贝到其应当存放的位置(拷贝后对所有的WebView的使用都会生效)
			try{
				Log.i("PrepareTask ", "start 0");
				// Runs first so that the copied database is in place before any WebView is used.
				WebKitDatabaseOperator.getInstance(RenmeVoActivity.this).copyDatabaseFile(true);
			}catch(Exception ex){
				Log.e("PrepareTask doInBackground() copyDatabaseFile  error" ,String.valueOf(ex.getMessage()));
			}
			
			 // 将客户端的Shortcut放置到桌面
		    try{
		    	Log.i("PrepareTask ", "start 1");
		        // Each step has its own try, so a failed database copy does not stop the shortcut
		        // from being added.
		        ShortcutToDesktop.getInstance(RenmeVoActivity.this).addShortcutToDesktop();
		    }catch(Exception ex){
		    	Log.e("PrepareTask doInBackground() addShortcutToDesktop  error" ,String.valueOf(ex.getMessage()));
		    }
			
			Log.i("PrepareTask ", "end");
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// 得到登录用户数据
			new TimerTask().execute();
			
			super.onPostExecute(result);
		}
		
		

	}

    
    /**
     * 进入登录页面
     */
    private void enterLoginActivity(){
    	Intent loginIntent = new Intent(this, LoginActivity.class);
    	startActivity(loginIntent);
    	// Finishing removes the splash screen from the back stack.
    	finish();
    }
    /**
     * 进入注册页面
     */
    private void enterRegisterActivity(){
    	Intent registerIntent = new Intent(this, RegisterActivity.class);
    	startActivity(registerIntent);
    	finish();
    }
    
    /**
     * Chooses where the user goes after the splash. A non-null result from doInBackground means a
     * login call was answered. A null result means the app has already gone to register or login,
     * or that onProgressUpdate handled the error.
     */
    private class TimerTask extends AsyncTask<Void, WSError, SessionInfo> 
    {
    	
        @Override
        protected SessionInfo doInBackground(Void... params) 
        {
            UserData userData = UserDataGetter.getUserData(RenmeVoActivity.this);
            SessionInfo result = null;
            //无自动登录时休眠
    	   	if (userData == null || (userData != null && (userData.userName.equals("") || userData.password.equals("") || userData.autoLogin.equals("0")))){
			   try {
				   Thread.sleep(2500);
			   } catch (InterruptedException e) {
				   e.printStackTrace();
			   }
    	   	}
    	   	if (userData == null) {
    	   		// With no saved user, result stays null, so onPostExecute does nothing.
    	   		enterRegisterActivity();
    	   	} else {
    	   		// Any autoLogin value other than "1" goes to the login page.
    	   		if (userData.autoLogin != null && userData.autoLogin.equals("1")) {
            		RenmeVoApi api = new RenmeVoApiImpl();
            		try {
            			result = api.login(userData.userName, userData.password);
            		} catch (WSError e) {
            			// Passes the error to the UI thread, where onProgressUpdate opens the
            			// login page. Result stays null.
            			publishProgress(e);
            			Log.e("error: ", e.getMessage());
            		}
            	} else {
            		enterLoginActivity();
            	}
            }
            return result;
        }
        
        @Override
		public void onPostExecute(SessionInfo result) {
			super.onPostExecute(result);
			if(result!=null){
				RenmeVoApplication.getInstance().saveSessionInfo(result);
				//成功进入，失败跳登录页面重登
				if (result.getCode().equals("0")) {
					Toast.makeText(RenmeVoActivity.this, result.getDescription(), 2000).show();
					if (result.getPopFlat().equals("0")) {
						Intent intent = new Intent(RenmeVoActivity.this, MainActivity.class);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.putExtra("session", result);
						startActivity(intent);
					} else {
						// 弹出页面
						String hostUrl = result.getHostUrl();
						String bridgeUrl = result.getPopPageUrl();
						Intent intent = new Intent(RenmeVoActivity.this, BridgeActivity.class);
						// A URL containing "file" anywhere in it also carries loadlocal "0".
						if(bridgeUrl.indexOf("file")!=-1){
							intent.putExtra("loadlocal", "0");
						}
						intent.putExtra("url", bridgeUrl);
						intent.putExtra("hostUrl", hostUrl);
						intent.putExtra("bridge", true);
						startActivity(intent);
					}
						// 将成功登录过的用户信息存入本地数据表(userdb)
						String _userName = result.getUserName();
						String _password = result.getPassword();
						UserDb userDb = new UserDb(RenmeVoActivity.this);
						if (!userDb.hasUser(_userName)) {
							userDb.addData(_userName, _password);
						} else {
							userDb.updateUserLoginTime(_userName, _password);
						}
						//更新闪屏
						new updateSplashScreenTask(RenmeVoActivity.this).execute(result);
						finish();
					}else {
						// A failure code shows the server's description and then sends the user to
						// log in again.
						Toast.makeText(RenmeVoActivity.this, result.getDescription(), 2000).show();
						enterLoginActivity();
					}
			}
		}
		
		@Override
		protected void onProgressUpdate(WSError... values) {
			super.onProgressUpdate(values);
			// The login page opens first, and the toast text then depends on whether any network
			// is available.
			enterLoginActivity();
			if(!Tools.checkNetworkInfo(RenmeVoActivity.this)){
				// 无网络提示
				Toast.makeText(RenmeVoActivity.this, "未检测到可用网络，请检查网络设置！", Toast.LENGTH_SHORT).show();
			}else{
				// 其它异常提示
				Toast.makeText(RenmeVoActivity.this, "网络异常，请检查网络设置！", Toast.LENGTH_SHORT).show();
			}
		}
		
    }
   
}

/*
 * Drives the sign-in screen, which offers three ways in: a password login through RenmeVoApiImpl,
 * a QQ OAuth login, and an SMS-based password recovery. Accounts remembered in UserDb can be
 * picked from a drop list. onCreate wires every view, and the drop button rebuilds userBox with
 * one row per stored account; picking a row fills both fields. Both login paths finish the same
 * way: save the session in RenmeVoApplication, write preferences through UserDataWriter and
 * UserDb, start MainActivity or BridgeActivity, finish the registration and LocalYuanfenActivity
 * screens, then finish this page. The QQ path is a chain that runs in order: auth() opens
 * TAuthView, AuthReceiver gets the token broadcast, TencentOpenAPI.openid resolves the open id,
 * and QQLoginTask fetches the profile and logs in.
 */
package com.renmevo.yyhl.activity;

import java.util.ArrayList;
import java.util.Iterator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tauth.TAuthView;
import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.GetPasswordResponseInfo;
import com.renmevo.yyhl.api.QQUserInfo;
import com.renmevo.yyhl.api.SessionInfo;
import com.renmevo.yyhl.api.WSError;
import com.renmevo.yyhl.api.RenmeVoApi;
import com.renmevo.yyhl.api.impl.QQUserInfoBuilder;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.api.impl.updateSplashScreenTask;
import com.renmevo.yyhl.api.util.Caller;
import com.renmevo.yyhl.data.UserData;
import com.renmevo.yyhl.data.UserDataGetter;
import com.renmevo.yyhl.data.UserDataWriter;
import com.renmevo.yyhl.data.UserDb;
import com.renmevo.yyhl.util.Tools;

public class LoginActivity extends Activity{
	//XML_CONFIG_KEY KEY
	private static final String STR_USER_NAME="user_name";
	private static final String STR_USER_PASSWORD="password";
	private static final String STR_AUTO_LOGIN="auto_login";
	private EditText userNameET;
	private UserDb userDb;
	private Button loginBtn;
	private Button regisBtn;
    private CheckBox ifSavePassword;
	private CheckBox ifAutoLogin;
	/**
	 * Set by launch(RegisterActivity) when the register page opened this one. regisBtn then just
	 * finishes to go back to it, a successful login finishes it, and onDestroy clears it.
	 */
	public static RegisterActivity registerActInstance;
	/**
	 * Static handle returned by getInstance(); set in onCreate and cleared by both onDestroy and
	 * destroyInstance().
	 */
	private static LoginActivity instance;
	
	//弹出列表之 pop
	private LinearLayout userBox;
	private ImageButton drop;
	private EditText passwordET;
	/**
	 * True while the account drop list is open. The name field, the drop button, row clicks, the
	 * close icon and the back key all flip it, and each must keep it in step with userBox's
	 * visibility.
	 */
	private boolean showUserBox;
	
	//退格码
	private ImageButton delete;

	/**
	 * Toasts the outcome of "SENT_SMS_ACTION" broadcasts; registered once in onCreate and
	 * unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver;
	/**
	 * Broadcasts the same "SENT_SMS_ACTION" action that receiver listens for.
	 */
	private PendingIntent sentPI;
	/*腾讯账号登录*/
	private static final String CALLBACK="tencentauth://auth.qq.com";
	private TextView qq_Login ;
	private AuthReceiver authReceiver;
	private boolean hasAskedAuth; // 本页发起了QQ授权 (注册页也接收同一广播)
	public String mAccessToken;
	/**
	 * Sent to TAuthView as "client_id" and, through QQLoginTask's params[1], as
	 * "oauth_consumer_key" in the profile request.
	 */
	public String mAppid = "100296258";
	public String mOpenId;
	/**
	 * Permission scope requested from the QQ authorization page.
	 */
	private String scope = "get_info";
	/**
	 * Texts for QQLoginTask's progress dialog and its cancel, error and success toasts.
	 */
	public String MSG_LOGIN = "登录中，请稍等...";
	public String MSG_CANCEL= "您已取消QQ登录！";
	public String MSG_ERROR="QQ登录出错，请重试！";
	public String MSG_SUCCESS="QQ登录成功！";
    
	
	/**
	 * Receives the "com.tencent.auth.BROWSER" broadcast that carries the authorization result,
	 * then resolves the open id and starts QQLoginTask.
	 */
	public class AuthReceiver extends BroadcastReceiver {

        private static final String TAG = "AuthReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag is reset at once, so only the first broadcast after auth() is handled and
            // any later duplicate is dropped.
            if (!hasAskedAuth) return;
            hasAskedAuth = false;

            Bundle bundle = intent.getExtras();

            String raw = bundle.getString("raw");

            String accessToken = bundle.getString("access_token");
            String expiresIn = bundle.getString("expires_in");
            String error = bundle.getString("error");
            String errorDescription = bundle.getString("error_description");

            Log.e(TAG, String.format("expires_in:%s", expiresIn));
            // A null or empty token ends here with MSG_ERROR. Otherwise the token is kept in
            // mAccessToken, because the openid callback and QQLoginTask both read it later.
            if(accessToken!=null&&!accessToken.equals("")){
            mAccessToken = accessToken;
            // Shows the managed dialog built by onCreateDialog(PROGRESS); both the success and the
            // failure callback dismiss it.
            showDialog(PROGRESS);
            TencentOpenAPI.openid(mAccessToken, new Callback() {

                public void onSuccess(final Object obj) {

                    // The dialog and AsyncTask calls are posted with runOnUiThread, so they run on
                    // the main thread whatever thread the callback arrives on.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            dismissDialog(PROGRESS);

                            // mOpenId must be set before the task starts, because
                            // QQLoginTask.doInBackground copies this field into the profile it
                            // sends.
                            mOpenId = ((OpenId) obj).getOpenId();
                            Log.e("openID:", mOpenId);
                            // Order matters: doInBackground reads params[0] as the access token,
                            // params[1] as the app id and params[2] as the open id.
                            new QQLoginTask().execute(mAccessToken,mAppid,mOpenId);
                        }
                    });
                }

                // On failure the progress dialog is only dismissed; no message is shown and
                // hasAskedAuth stays false until the next auth() call.
                public void onFail(int ret, final String msg) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            dismissDialog(PROGRESS);
                        }
                    });
                }
            });
            
            }else{
                Toast.makeText(LoginActivity.this, MSG_ERROR, Toast.LENGTH_SHORT).show();
            }
        }

    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);    // 无标题 
		setContentView(R.layout.login);
		// Published before the views are wired, so other screens can reach this page through
		// getInstance() while it lives.
		instance=this;
		userDb=new UserDb(this);
		userNameET=(EditText)this.findViewById(R.id.UserName);
		// Tapping the name field closes an open account list at once, without the closing
		// animation.
		userNameET.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(showUserBox){
					showUserBox=false;
					userBox.setVisibility(View.GONE);
				}
				
			}
			
		});
		
		userBox=(LinearLayout)this.findViewById(R.id.user_box);
		drop=(ImageButton)this.findViewById(R.id.drop);
		// With no stored accounts the drop button is hidden; the delete dialog hides it again
		// after the last account is removed.
		if(userDb.getUserInfoList().size()<1){
		    drop.setVisibility(View.GONE);
		}
		drop.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Toggle. The open branch clears userBox and rebuilds every row from UserDb, so
				// accounts deleted since the last opening no longer appear.
				if(showUserBox){
					showUserBox=false;
					closeUserList();
				}else{
					showUserBox=true;
					userBox.setVisibility(View.VISIBLE);
					userBox.removeAllViews();
					ArrayList<UserData> arrayList=new ArrayList<UserData>();
					LayoutInflater inflater=getLayoutInflater();
					arrayList=new ArrayList<UserData>(userDb.getUserInfoList());
					for(Iterator<UserData> iterator=arrayList.iterator(); iterator.hasNext();) {
						UserData info=iterator.next();
						LinearLayout item=(LinearLayout)inflater.inflate(R.layout.user_row, null);
						// The row and its close icon each carry the UserData as a tag, so the
						// click listeners read the clicked account from v.getTag() rather than
						// from the loop variable.
						item.setTag(info);
						TextView userName=(TextView)item.findViewById(R.id.user_name);
						userName.setText(info.userName);
						userBox.addView(item);
						item.setOnClickListener(new OnClickListener(){

							@Override
							public void onClick(View v) {
								UserData info=(UserData)v.getTag();
								userNameET.setText(info.userName);
								// The stored password may be an empty string, because a login with
								// SavePassword unchecked records "" for the account.
								passwordET.setText(info.password);
								showUserBox=false;
								closeUserList();
							}
						});
                        ImageView close= (ImageView)item.findViewById(R.id.user_close);
                        close.setTag(info);
                        close.setOnClickListener(new OnClickListener(){

                            @Override
                            public void onClick(View v) {
                            	Log.e("<-- 弹出删除用户名确认框 -->", "<-- 弹出删除用户名确认框 -->");
                                // The list is hidden straight away, without animation, before the
                                // confirmation dialog appears.
                                userBox.setVisibility(View.GONE);
                                showUserBox=false;
                                UserData info=(UserData)v.getTag();
                                final String userName=info.userName;
                                final String password=info.password;

                                AlertDialog alert=new AlertDialog.Builder(LoginActivity.this).setTitle("删除账号")
                                    .setMessage("确定删除此账号："+userName)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener(){

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // Deletes by name and password. If the removed account
                                            // is the one in the name field, both fields are
                                            // cleared so it cannot be submitted by mistake.
                                            UserDb u=new UserDb(LoginActivity.this);
                                            u.deleteData(userName,password);
                                            if(userName.equals(userNameET.getText().toString())){
                                            	userNameET.setText("");
                                            	passwordET.setText("");
                                            }
                                            // Once the last stored account is gone, the drop
                                            // button is hidden, matching the check in onCreate.
                                            if(u.getUserNumber()==0){
                                                drop.setVisibility(View.GONE);
                                            }
                                        }
                                    
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener(){

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                        
                                    }).show();
                                
                            }});
					}
					openUserList();
				}
				
			}
			
		});
		passwordET=(EditText)this.findViewById(R.id.Password);
		/**
		 * 编辑框退格码
		 */
		delete = (ImageButton) findViewById(R.id.delete);
		// Clears the password; the text watcher below would hide the button as well, but it is
		// also hidden here directly.
		delete.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				passwordET.setText("");
				delete.setVisibility(View.GONE);
			}
		});
		passwordET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is visible only while the password is non-empty; for example,
				// typing "a" shows it and erasing back to "" hides it.
				if(s.toString().length()>0){
					delete.setVisibility(View.VISIBLE);
				}else{
					delete.setVisibility(View.GONE);
				}
				
			}
		});
		
		
		//自动读取用户名和密码
		UserData info=UserDataGetter.getUserData(this);
		// Prefills from the saved preferences; null means nothing was saved. When saving was off,
		// saveUserData wrote empty strings, so both fields come up blank.
		if(info!=null){
		   userNameET.setText(info.userName);
		   passwordET.setText(info.password);
		   Log.e("<-- 预设用户名及密码  -->:",info.userName);
		}
		loginBtn=(Button)this.findViewById(R.id.LoginBtn);
		loginBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Both fields must be non-empty. For example, name "abc" with an empty password
				// only shows the toast and sends no request.
				if(!(userNameET.getText().toString().equals(""))&&!(passwordET.getText().toString().equals(""))){
				   new LoginTask().execute(userNameET.getText().toString(),passwordET.getText().toString());
				}
				else{
					Toast toast=Toast.makeText(LoginActivity.this, "用户名和密码不能为空！", 2000);
					toast.show();
				}
			}
			
		});
		regisBtn=(Button)this.findViewById(R.id.RegisBtn);
		regisBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				//如果存在注册页的实例则关闭本页回到该页,否则新跳转
				if(registerActInstance!=null){
					LoginActivity.this.finish();
				}else{
					// Passes the current checkbox states on to the register page.
					RegisterActivity.launch(LoginActivity.this,ifSavePassword.isChecked(),ifAutoLogin.isChecked());
				}
			}
			
		});
		ifSavePassword=(CheckBox)this.findViewById(R.id.SavePassword);
		// Both boxes start checked. The two listeners keep the rule that auto-login implies saving
		// the password: unchecking save clears auto, and checking auto sets save.
		ifSavePassword.setChecked(true);
		ifSavePassword.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(!isChecked){
					ifAutoLogin.setChecked(false);
				}
				
			}
			
		});
		ifAutoLogin=(CheckBox)this.findViewById(R.id.AutoLogin);
		ifAutoLogin.setChecked(true);
		ifAutoLogin.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					ifSavePassword.setChecked(true);
				}
				
			}
			
		});
		// Registers this activity with the application object.
		RenmeVoApplication.getInstance().saveLoginActInstance(this);
		
		TextView findPasswordTxt=(TextView)findViewById(R.id.FindPasswordTxt);
		findPasswordTxt.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				new GetPasswordTask().execute();
				
			}});
		// Broadcasts "SENT_SMS_ACTION" when fired, the same action receiver is registered for
		// below.
		sentPI = PendingIntent.getBroadcast(this, 0, new Intent( "SENT_SMS_ACTION" ), 0);
		receiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				// The four SmsManager error codes share one failure toast and RESULT_OK gives the
				// success toast; any other result code shows nothing.
				switch(getResultCode()){
				   case android.telephony.SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				   case android.telephony.SmsManager.RESULT_ERROR_RADIO_OFF:
				   case android.telephony.SmsManager.RESULT_ERROR_NULL_PDU:
				   case android.telephony.SmsManager.RESULT_ERROR_NO_SERVICE:
					   Toast.makeText(LoginActivity.this,"短信发送失败，请检查SIM卡或无线信号后重试！",Toast.LENGTH_SHORT).show();
					   break;
				   case Activity.RESULT_OK:
					   Toast.makeText(LoginActivity.this,"短信发送成功，请等候短信回复！",Toast.LENGTH_SHORT).show();
				}
			}
		};
		registerReceiver(receiver, new IntentFilter("SENT_SMS_ACTION"));
        qq_Login = (TextView) findViewById(R.id.LoginPageLoginQQ);
        qq_Login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	 // Starts QQ authorization; the result comes back through the AuthReceiver
            	 // registered just below.
            	 auth(mAppid, "_self");
	            }
        });
        registerIntentReceivers();
  }
    
    
	/**
	 * Registers one AuthReceiver for this page's lifetime; onDestroy unregisters it.
	 */
	private void registerIntentReceivers() {
        authReceiver = new AuthReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tencent.auth.BROWSER");
        registerReceiver(authReceiver, filter);

    }
    
    /**
     * hasAskedAuth is set before TAuthView starts, so AuthReceiver accepts the broadcast that
     * follows. The register page, which receives it too, can tell that the request was not its
     * own.
     */
    private void auth(String appId, String target) {
        hasAskedAuth = true;
        Intent intent = new Intent(LoginActivity.this, TAuthView.class);
        intent.putExtra("client_id", appId);
        intent.putExtra("scope", scope);
        intent.putExtra("target", target);
        intent.putExtra("callback", CALLBACK);
        LoginActivity.this.startActivity(intent);

    }

    public static final int PROGRESS=0;
	/**
	 * Only PROGRESS builds a dialog; any other id returns null. The Activity creates a managed
	 * dialog once and reuses it on later showDialog calls.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case PROGRESS:
			ProgressDialog progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("请求中,请稍等...");
			dialog = progressDialog;
			break;
		}
		return dialog;
	}

	/**
	 * Reveals the R.id.Tester panel, whose two spinners write the static RenmeVoApiImpl.API
	 * endpoint and the application's TestVer, so every later request uses the values chosen here.
	 */
	private void showTester(){
	LinearLayout tester=(LinearLayout)this.findViewById(R.id.Tester);
	tester.setVisibility(View.VISIBLE);
	// Set before the listener is attached so the endpoint already matches the spinner's initial
	// position 0.
	RenmeVoApiImpl.API = "http://test.api.example/netsend/android/service.jsp";
	Spinner urlSpinner = (Spinner) findViewById(R.id.Url);
	String[] strs = { "测试环境", "预上线环境","正式环境","开发环境"};
	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item, strs);
	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	urlSpinner.setAdapter(adapter);
	urlSpinner.setSelection(0);
	//改变接口返回地址
	urlSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int pos, long id) {
			// Positions follow the order of strs: 0, 1, 2, 3 map to the four labels, and each case
			// also toasts the new choice.
			switch (pos) {
			case 0:
			RenmeVoApiImpl.API = "http://test.api.example/netsend/android/service.jsp";
			Toast.makeText(LoginActivity.this, "现切换到测试环境！",
					Toast.LENGTH_SHORT).show();
			break;
			case 1:
			RenmeVoApiImpl.API = "http://staging.api.example/netsend/android/service.jsp";
			Toast.makeText(LoginActivity.this, "现切换到预上线环境！",
						    Toast.LENGTH_SHORT).show();	
			break;	
			case 2:
				RenmeVoApiImpl.API="http://api.example/netsend/android/service.jsp";
				Toast.makeText(LoginActivity.this, "现切换到正式环境！",
						    Toast.LENGTH_SHORT).show();	
				break;	
			case 3:
					RenmeVoApiImpl.API="http://test.api.example/netsend/android/service.jsp";
					Toast.makeText(LoginActivity.this, "现切换到开发环境！",
							    Toast.LENGTH_SHORT).show();
					break;				
	        }
			Log.e("改变接口地址为：",RenmeVoApiImpl.API);
			}
              public void onNothingSelected(AdapterView<?> arg0) {
			}
    	});
// 改变版本号
	Spinner verSpinner=(Spinner)this.findViewById(R.id.Version);
	final String[] verArr=new String[]{"40040001","40040000","40030100","40030009","40030008","40030007","40030006","40030005","40030004","40030003","40030002","40030001","40030000","40020306","40020305","40020304","40020303","40020302","40020301","40020300","40020209","40020208","40020207","40020206","40020205","40020204","40020203","40020202","40020201","40020200","40020109","40020108","40020107","40020106","40020105","40020104","40020103","40020102","40020101","40020100"};
	final RenmeVoApplication globalApp=RenmeVoApplication.getInstance();
	// Starts at verArr[0] to match setSelection(0); choosing position n later sets verArr[n], for
	// example position 2 gives the third entry.
	globalApp.TestVer = verArr[0];
	ArrayAdapter<String> verAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, verArr);
	verAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	verSpinner.setAdapter(verAdapter);
	verSpinner.setSelection(0);
	verSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> arg0, View arg1,
		int arg2, long arg3) {
			globalApp.TestVer=verArr[arg2];
		}
		public void onNothingSelected(AdapterView<?> arg0) {
		}
		});
}

	public static LoginActivity getInstance(){
		return instance;
	}
	public static void destroyInstance(){
		instance=null;
	}
	
	/**
	 * Called from RegisterActivity. It records that page so regisBtn can return to it and a
	 * successful login can finish it.
	 */
	public static void launch(RegisterActivity regInstance){
		Intent it = new Intent(regInstance,LoginActivity.class);
		regInstance.startActivity(it);
		registerActInstance=regInstance;
	}
	
	/**
	 * Clears both static references and unregisters the two receivers, each registered once in
	 * onCreate, before asking the application to start its background service.
	 */
	public void onDestroy(){
		super.onDestroy();
		instance=null;
		if(registerActInstance!=null){
			registerActInstance=null;
		}
		if(receiver!=null){
		   this.unregisterReceiver(receiver);
		}
        if(authReceiver!=null){
               this.unregisterReceiver(authReceiver);
        }
		RenmeVoApplication.getInstance().startBackGroundService();
	}

	/**
	 * Password login. params[0] is the user name and params[1] the password, both taken from the
	 * fields when the button is pressed.
	 */
	private class LoginTask extends AsyncTask<String, WSError, SessionInfo>{

	    private ProgressDialog mProgressDialog;


		public LoginTask(){
		}

		@Override
		protected com.renmevo.yyhl.api.SessionInfo doInBackground(String... params) {
			RenmeVoApi renmevoAPI = new RenmeVoApiImpl();
			SessionInfo info = null;
			// A WSError is reported through publishProgress and null is returned, so onPostExecute
			// then only dismisses the dialog.
			try {
				info = renmevoAPI.login(params[0], params[1]);
			} catch (WSError e) {
			    publishProgress(e);
				Log.e("error: ",e.getMessage());    
			}
			return info;
		}
		
		/**
		 * Runs instead of onPostExecute after cancel(true), which the dialog's cancel listener
		 * triggers.
		 */
		public void onCancelled(){
		    Toast.makeText(LoginActivity.this, "您已取消登录！", 1000).show();
	        super.onCancelled();   
		}

		@Override
		public void onPostExecute(SessionInfo sessionInfo) {
			super.onPostExecute(sessionInfo);
            	mProgressDialog.dismiss();
				// The session is stored in the application object even when its code is not "0".
				if(sessionInfo != null){
					RenmeVoApplication globalApp = RenmeVoApplication.getInstance();
					globalApp.saveSessionInfo(sessionInfo);
					// Code "0" means success; any other code just shows the server's description
					// and leaves the page open.
					if(sessionInfo.getCode().equals("0")){
						Toast toast = Toast.makeText(LoginActivity.this, sessionInfo.getDescription(), 2000);
						toast.show();
						// Writes the preferences first, then records the account in UserDb. The
						// password stored there is "" when SavePassword is unchecked, so the drop
						// list will not refill it.
						saveUserData(sessionInfo);
						String userName=userNameET.getText().toString();
						String password=ifSavePassword.isChecked()?passwordET.getText().toString():"";
						// A new name is added; an existing one gets its password and login time
						// updated.
						if(!userDb.hasUser(userName)){
						   userDb.addData(userName,password);
						}else{
						   userDb.updateUserPassword(userName,password);
						   userDb.updateUserLoginTime(userName,password);
						}
						
						// popFlat "0" opens MainActivity with the session. Anything else opens
						// BridgeActivity on the pop page URL, adding "loadlocal"="0" when the URL
						// contains "file" anywhere, for example a file-scheme address.
						if(sessionInfo.getPopFlat().equals("0")){
							Intent it = new Intent(LoginActivity.this,MainActivity.class);
							it.addCategory(Intent.CATEGORY_HOME);
							it.putExtra("session", sessionInfo);
							LoginActivity.this.startActivity(it);
						}else{
							String hostUrl=sessionInfo.getHostUrl();
							String popUrl=sessionInfo.getPopPageUrl();
							Intent i=new Intent(LoginActivity.this,BridgeActivity.class);
							if(popUrl.indexOf("file")!=-1){
								i.putExtra("loadlocal", "0");
							}
							i.putExtra("url", popUrl);
							i.putExtra("hostUrl", hostUrl);
							i.putExtra("bridge", true);
							LoginActivity.this.startActivity(i);
						}
						// Closes the register page and LocalYuanfenActivity, if they are open,
						// before finishing this page, so the back key cannot return into the
						// sign-in flow.
						if(registerActInstance!=null){
							registerActInstance.finish();
						}
						if(LocalYuanfenActivity.instance!=null){
							LocalYuanfenActivity.instance.finish();
						}
						
						LoginActivity.this.finish();
						
						// Started after finish() with this activity as its context, and given the
						// fresh session.
						new updateSplashScreenTask(LoginActivity.this).execute(sessionInfo);

					}else{
					    Toast toast = Toast.makeText(LoginActivity.this, sessionInfo.getDescription(), Toast.LENGTH_SHORT);
						toast.show();
					}
			}
		}

		@Override
		public void onPreExecute() {
				// The dialog is cancelable, and cancelling it cancels the task, which leads to
				// onCancelled instead of onPostExecute.
				mProgressDialog = ProgressDialog.show(LoginActivity.this, "登录","正在登录", true, true,
		        new OnCancelListener() {
                   @Override
 		           public void onCancel(DialogInterface dialog) {
 		        	  LoginTask.this.cancel(true);
		           }
		        });
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(WSError... values) {
            super.onProgressUpdate(values);
            if(!Tools.checkNetworkInfo(LoginActivity.this)){
	      	  Toast.makeText(LoginActivity.this, "未检测到可用网络，请检查网络设置！",Toast.LENGTH_SHORT).show();
            }
            else
      	      Toast.makeText(LoginActivity.this, "网络异常，请检查网络设置！", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Name and password are written only when SavePassword is checked; otherwise both are empty
	 * strings with savePass "0". autoLogin is "1" or "0" on its own, and the session id is always
	 * written.
	 */
	public void saveUserData(SessionInfo sessionInfo){
		UserData info=new UserData();
		if(ifSavePassword.isChecked()){
			info.savePass="1";
			info.userName=userNameET.getText().toString();
			info.password=passwordET.getText().toString();
		}
		else{
			info.savePass="0";
			info.userName="";
			info.password="";
		}
		if(ifAutoLogin.isChecked()){
			info.autoLogin="1";
		}else{
			info.autoLogin="0";
	
		}
		info.sessionID=sessionInfo.getSessionId();
		UserDataWriter.writeUserData(this, info);
	}

	
	/**
	 * Plays the closing animation and hides userBox only in onAnimationEnd, so the list stays
	 * visible while it animates out.
	 */
	private void closeUserList(){
		Animation anim=AnimationUtils.loadAnimation(this, R.anim.menu_close);
		anim.setAnimationListener(new AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				userBox.setVisibility(View.GONE);	
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}

			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
		});
		userBox.setAnimation(anim);
		userBox.startAnimation(anim);
		
	}
	/**
	 * Only animates; the caller has already made userBox visible and filled it.
	 */
	private void openUserList(){
		Animation anim=AnimationUtils.loadAnimation(this, R.anim.menu_open);
		userBox.setAnimation(anim);
		userBox.startAnimation(anim);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键：用户列表展开时先收起列表，否则关闭本页
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Only the first event of a held back key reaches here, because of the repeat-count
			// check, so holding the key does not close the list and then the page.
			if(showUserBox){
				showUserBox=false;
				closeUserList();
			}else{
	           this.finish();			
			}
		}
		return false;
	}
	
	/**
	 * Asks the server for an SMS number and message that recover the password.
	 */
	private class GetPasswordTask extends AsyncTask<Void,WSError,GetPasswordResponseInfo>{

	    private ProgressDialog mProgressDialog;

		@Override
		protected GetPasswordResponseInfo doInBackground(Void... params) {
			RenmeVoApi renmevoAPI = new RenmeVoApiImpl();
			GetPasswordResponseInfo info = null;
			try {
				info = renmevoAPI.getPassword();
			} catch (WSError e) {
				// On WSError the task reports through onProgressUpdate and returns null, so
				// onPostExecute only dismisses the dialog.
				publishProgress(e);
				Log.e("error: ",e.getMessage());    
			}
			return info;
		}
		
		public void onCancelled(){
			Toast.makeText(LoginActivity.this, "您已取消操作！", 1000).show();
           super.onCancelled();   
	    }

		@Override
		public void onPostExecute(final GetPasswordResponseInfo info) {
			super.onPostExecute(info);
            	mProgressDialog.dismiss();
				if(info != null){
					// Code "0" shows the description. Confirming opens the SMS composer through
					// ACTION_SENDTO with an "smsto:" URI, prefilled with the returned number and
					// content, and the user sends it from there.
					if(info.getCode().equals("0")){
						Log.e("TAG","获取到发送短信端口！");
						new AlertDialog.Builder(LoginActivity.this)
						.setTitle("发送短信")
						.setMessage(info.getDescription())
						.setIcon(android.R.drawable.ic_dialog_info)
						.setPositiveButton("确定", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
                                Intent intent=new Intent();
                                intent.setAction(Intent.ACTION_SENDTO);
                                intent.setData(Uri.parse("smsto:"+info.getNumber()));
                                intent.putExtra("sms_body", info.getContent());
                                LoginActivity.this.startActivity(intent);
							} 	
						}).setNegativeButton("取消", new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
							}
						}).show();
					}else{
					    Toast toast = Toast.makeText(LoginActivity.this, info.getDescription(), Toast.LENGTH_SHORT);
						toast.show();
					}
			}
		}

		@Override
		public void onPreExecute() {
				mProgressDialog = ProgressDialog.show(LoginActivity.this, null,"请稍候...", true, true,
		        new OnCancelListener() {
                   @Override
 		           public void onCancel(DialogInterface dialog) {
 		        	  GetPasswordTask.this.cancel(true);
		           }
		        });
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(WSError... values) {
            super.onProgressUpdate(values);
            if(!Tools.checkNetworkInfo(LoginActivity.this)){
      	      Toast.makeText(LoginActivity.this, "未检测到可用网络，请检查网络设置！",Toast.LENGTH_SHORT).show();
              }
              else
        	      Toast.makeText(LoginActivity.this, "网络异常，请检查网络设置！", Toast.LENGTH_SHORT).show();
		}
	}
    /**
     * QQ login. params are the access token, app id and open id, in the order AuthReceiver passes
     * them.
     */
    private class QQLoginTask extends AsyncTask<String, String, SessionInfo> {
        
        private ProgressDialog mProgressDialog;

        @Override
        public void onPostExecute(SessionInfo result) {
            super.onPostExecute(result);
            mProgressDialog.dismiss();
            if(result != null){
            	 RenmeVoApplication globalApp = RenmeVoApplication.getInstance();
                 globalApp.saveSessionInfo(result);
                 if(result.getCode().equals("0")){
                	                	 
                     Toast toast = Toast.makeText(LoginActivity.this, result.getDescription(), 2000);
                     toast.show();
                     UserData info=new UserData();
                     // With saving on, the user name and password come from the server's session,
                     // not from the text fields.
                     if(ifSavePassword.isChecked()){
                         info.savePass="1";
                         info.userName=result.getUserName();
                         info.password=result.getPassword();
                     }
                     else{
                         info.savePass="0";
                         info.userName="";
                         info.password="";
                     }
                     if(ifAutoLogin.isChecked()){
                         info.autoLogin="1";
                     }else{
                         info.autoLogin="0";
                 
                     }
                     info.sessionID=result.getSessionId();
                     UserDataWriter.writeUserData(LoginActivity.this, info);
                     String userName=result.getUserName();
                     // Same bookkeeping as LoginTask, except the account name and password come
                     // from the session returned for the QQ profile.
                     String password=ifSavePassword.isChecked()?result.getPassword():"";
                     if(!userDb.hasUser(userName)){
                        userDb.addData(userName,password);
                     }else{
                        userDb.updateUserPassword(userName,password);
                        userDb.updateUserLoginTime(userName,password);
                     }
                     
                     if(result.getPopFlat().equals("0")){
                         Intent it = new Intent(LoginActivity.this,MainActivity.class);
                         it.addCategory(Intent.CATEGORY_HOME);
                         it.putExtra("session", result);
                         LoginActivity.this.startActivity(it);
                     }else{
                         String hostUrl=result.getHostUrl();
                         String popUrl=result.getPopPageUrl();
                         Intent i=new Intent(LoginActivity.this,BridgeActivity.class);
                         if(popUrl.indexOf("file")!=-1){
                             i.putExtra("loadlocal", "0");
                         }
                         i.putExtra("url", popUrl);
                         i.putExtra("hostUrl", hostUrl);
                         i.putExtra("bridge", true);
                         LoginActivity.this.startActivity(i);
                     }
                     if(registerActInstance!=null){
                         registerActInstance.finish();
                     }
                     if(LocalYuanfenActivity.instance!=null){
                         LocalYuanfenActivity.instance.finish();
                     }
                     
                     LoginActivity.this.finish();
                     
                     new updateSplashScreenTask(LoginActivity.this).execute(result);

                 }else{
                     Toast toast = Toast.makeText(LoginActivity.this, result.getDescription(), Toast.LENGTH_SHORT);
                     toast.show();
                 }
            }
            
        }

        @Override
        protected SessionInfo doInBackground(String... params) {
        	// Requests the QQ profile as XML, parses it with QQUserInfoBuilder and sets openId
        	// from mOpenId before calling qq_user_login.
        	SessionInfo info = null;
            try {
                final String URL_GET_USER_INFO;
                QQUserInfo userInfo;
                URL_GET_USER_INFO = "https://graph.qq.com/user/get_info?access_token="
                        + params[0] + "&oauth_consumer_key=" + params[1]
                        + "&openid=" + params[2] + "&format=xml";
                String response = Caller.doGet(URL_GET_USER_INFO);
                userInfo = QQUserInfoBuilder.getUserInfo(response);
                userInfo.openId = mOpenId;
                
                RenmeVoApiImpl renmevoAPI = new RenmeVoApiImpl();
                info=renmevoAPI.qq_user_login(userInfo);

            } catch (WSError e) {
                e.printStackTrace();
                if (isCancelled()) {
                    Log.e("QQLoginTask:", "QQLoginTask has canceled!");

                } else {
                    publishProgress(e.toString());
                }

            }
            return info;
        }

        @Override
        public void onCancelled() {
            Toast.makeText(LoginActivity.this,
                    MSG_CANCEL, 1000).show();
            super.onCancelled();
        }

        @Override
        public void onPreExecute() {
            mProgressDialog = ProgressDialog.show(LoginActivity.this,
                    "用QQ账号登录", MSG_LOGIN, true, true,
                    new OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            QQLoginTask.this.cancel(true);

                        }
                    });
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Dismisses the dialog and shows the generic MSG_ERROR; the error text passed in
            // values is not displayed.
            mProgressDialog.dismiss();
            Toast.makeText(LoginActivity.this,
                    MSG_ERROR, Toast.LENGTH_SHORT).show();
        }
    }
}

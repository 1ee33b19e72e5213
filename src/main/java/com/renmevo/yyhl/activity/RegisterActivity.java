/*
 * Sign-up screen that registers a new account from a chosen gender and age, or signs in through QQ
 * authorization, and on success stores the credentials and moves on to the main or bridge page.
 * The gender buttons start RegisterTask directly. The QQ link runs auth(), whose result arrives as
 * a broadcast to AuthReceiver, which looks up the open id and then starts QQLoginTask. Both tasks
 * share one success path: cache the session in the application, write UserData and UserDb, open
 * the next activity, finish the login and local screens, and refresh the splash screen. Static
 * fields let other screens reach this instance and the login screen that launched it.
 */
package com.renmevo.yyhl.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tauth.TAuthView;
import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.http.Callback;
import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.QQUserInfo;
import com.renmevo.yyhl.api.SessionInfo;
import com.renmevo.yyhl.api.WSError;
import com.renmevo.yyhl.api.RenmeVoApi;
import com.renmevo.yyhl.api.impl.QQUserInfoBuilder;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.api.impl.updateSplashScreenTask;
import com.renmevo.yyhl.api.util.Caller;
import com.renmevo.yyhl.data.UserData;
import com.renmevo.yyhl.data.UserDataWriter;
import com.renmevo.yyhl.data.UserDb;
import com.renmevo.yyhl.util.Tools;

public class RegisterActivity extends Activity {
	// 获取QQ 授权码的回调地址
	private static final String CALLBACK = "tencentauth://auth.qq.com";
	public String MSG_LOGIN = "登录中，请稍等...";
	public  String MSG_CANCEL = "您已取消QQ登录！";
	public  String MSG_ERROR = "QQ登录出错，请重试！";
	public  String MSG_SUCCESS = "QQ登录成功！";
	public static final int PROGRESS = 0x00;

	/**
	 * Set in onCreate and cleared in onDestroy or destroyInstance, so it is null whenever no
	 * register screen is alive.
	 */
	private static RegisterActivity instance = null;
	/**
	 * Login screen that opened this one through launch(). When set, the back-to-login button just
	 * finishes this screen, and a successful sign-up finishes the login screen too.
	 */
	public static LoginActivity loginActInstance = null;

	private static final String STR_USER_NAME = "user_name";
	private static final String STR_USER_PASSWORD = "password";
	private static final String STR_AUTO_LOGIN = "auto_login";

	private Spinner ageChoiceSpinner;
	private Button enterLoginBtn;
	private Button upTestBtn;
	private Button womanBtn;
	private Button manBtn;

	private boolean ifAutoLogin;
	private boolean ifSavePass;
	private boolean hasGetUserPhoneNumber;

	private String age, userPhoneNumber;
	private AuthReceiver authReceiver;
	private boolean hasAskedAuth; // 本页发起了QQ授权 (登录页也接收同一广播)

	/**
	 * Age labels from 16 to 80, each a number followed by 岁. The spinner listener strips the
	 * suffix, so position 0 yields "16".
	 */
	private static final String[] ageChoiceItems = { "16岁", "17岁", "18岁", "19岁",
		"20岁", "21岁", "22岁", "23岁", "24岁", "25岁", "26岁", "27岁", "28岁", "29岁",
		"30岁", "31岁", "32岁", "33岁", "34岁", "35岁", "36岁", "37岁", "38岁", "39岁",
		"40岁", "41岁", "42岁", "43岁", "44岁", "45岁", "46岁", "47岁", "48岁", "49岁",
		"50岁", "51岁", "52岁", "53岁", "54岁", "55岁", "56岁", "57岁", "58岁", "59岁",
		"60岁", "61岁", "62岁", "63岁", "64岁", "65岁", "66岁", "67岁", "68岁", "69岁",
		"70岁", "71岁", "72岁", "73岁", "74岁", "75岁", "76岁", "77岁", "78岁", "79岁",
		"80岁" };

	private ArrayAdapter<String> adapter;

	public String mAppid = "YOUR_QQ_APP_ID";
	public String mAccessToken;
	private TextView qq_Login;
	public String mOpenId;

	// 请求的授权范围
	private String scope = "get_info";

	/**
	 * 调用OpenApi。
	 */
	private void auth(String clientId, String target) {
		// Set before the auth screen starts so that AuthReceiver acts on the next broadcast only
		// when this page asked for it.
		hasAskedAuth = true;
		Intent intent = new Intent(this, com.tencent.tauth.TAuthView.class);
		intent.putExtra("client_id", clientId);
		intent.putExtra("scope", scope);
		intent.putExtra("target", target);
		intent.putExtra("callback", CALLBACK);
		startActivity(intent);
	}

	/**
	 * 清除本类实例。
	 */
	public static void destroyInstance() {
		instance = null;
	}

	/**
	 * 本类实例
	 */
	public static RegisterActivity getInstance() {
        return instance;
    }

	/**
	 * Starts this screen from the login screen, passing the save_pass and auto_login flags that
	 * onCreate reads back, and remembers the caller so it can be finished later.
	 */
	public static void launch(LoginActivity loginActivity, boolean savePass,
			boolean autoLogin) {
		Intent intent = new Intent(loginActivity, RegisterActivity.class);
		intent.putExtra("save_pass", savePass);
		intent.putExtra("auto_login", autoLogin);
		loginActivity.startActivity(intent);
		loginActInstance = loginActivity;
	}

	/* 注册需要接收的消息 */
	private void registerIntentReceivers() {
		// Registered for the whole life of the activity and removed in onDestroy, so a broadcast
		// that arrives while this screen is paused still reaches it.
		authReceiver = new AuthReceiver();
		IntentFilter authFilter = new IntentFilter();
		authFilter.addAction("com.tencent.auth.BROWSER");
		registerReceiver(authReceiver, authFilter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.register);

		instance = this;

		// save_pass later decides whether QQLoginTask stores the password in UserDb.
		ifSavePass = getIntent().getBooleanExtra("save_pass", false);
		ifAutoLogin = getIntent().getBooleanExtra("auto_login", false);

		// 返回登录界面
		enterLoginBtn = (Button) findViewById(R.id.EnterLoginBtn);
		enterLoginBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If a login screen already exists, finishing this screen returns to it; otherwise
				// a new login screen is launched.
				if (loginActInstance != null) {
					finish();
				} else {
					LoginActivity.launch(RegisterActivity.this);
				}
			}
		});

		// 年龄选择
		ageChoiceSpinner = (Spinner) findViewById(R.id.Age);
		adapter = new ArrayAdapter<String>(this, R.layout.age_spinner_item, ageChoiceItems);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		ageChoiceSpinner.setAdapter(adapter);
		// Index 6 is "22岁", so 22 is the preselected age.
		ageChoiceSpinner.setSelection(6);

		ageChoiceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Keeps only the characters before 岁: in "22岁" the 岁 is at index 2, so
				// substring(0, 2) gives "22". age stays null until the spinner reports a
				// selection.
				age = ageChoiceItems[position].substring(0, ageChoiceItems[position].indexOf("岁"));
			}

			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		// 选择男
		manBtn = (Button) findViewById(R.id.ManBtn);
		manBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first argument is the gender code (0 here, 1 for the other button) and the
				// second is the age string from the spinner.
				new RegisterTask().execute("0", age);
			}
		});

		// 选择女
		womanBtn = (Button) findViewById(R.id.WomanBtn);
		womanBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				new RegisterTask().execute("1", age);
			}
		});

		// 协议
		TextView protocol = (TextView) findViewById(R.id.Protocol);
		protocol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this, ProtocalActivity.class);
				startActivity(intent);
			}
		});

		// QQ登录
		qq_Login = (TextView) findViewById(R.id.RegisterPageLoginQQ);
		qq_Login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				auth(mAppid, "_self");
			}
		});

		// 注册QQ登录所需要接收的消息
		registerIntentReceivers();
	}

	/**
	 * 提示框。
	 */
	protected Dialog onCreateDialog(int id) {
		// Only PROGRESS builds a dialog; any other id returns null.
		Dialog dialog = null;
		switch (id) {
		case PROGRESS: {
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage("请求中,请稍等...");
			break;
		}
		default:
			break;
		}
		return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Clearing both statics keeps other screens from reaching a destroyed activity.
		instance = null;
		if (loginActInstance != null) {
			loginActInstance = null;
		}

		// The background service is started whenever this screen goes away, whatever the outcome.
		RenmeVoApplication.getInstance().startBackGroundService();

		// Guarded because the field is set only once registerIntentReceivers has run.
		if (authReceiver != null)
			unregisterReceiver(authReceiver);
	}


	/**
	 * Calls the register API off the UI thread. A WSError becomes a progress update, so the
	 * network message is shown on the UI thread, and the task then returns null.
	 */
	private class RegisterTask extends AsyncTask<String, WSError, SessionInfo> {

		private ProgressDialog mProgressDialog;


		public RegisterTask(){
			}
		@Override
        protected SessionInfo doInBackground(String... param) {
    		RenmeVoApi api = new RenmeVoApiImpl();
    		SessionInfo session = null;
    		try {
    			 session = api.rigister(param[0], param[1]);
    		} catch (WSError ex) {
    			publishProgress(ex);
    			Log.e("error: ", ex.getMessage());
    		}

			return session;
		}



		@Override
		public void onCancelled() {
			// Runs instead of onPostExecute after the progress dialog is cancelled, so no session
			// is stored.
			Toast.makeText(RegisterActivity.this, "您已取消注册！", 1000).show();
			super.onCancelled();
		}

		@Override
		public void onPostExecute(SessionInfo session) {
			super.onPostExecute(session);


			mProgressDialog.dismiss();

			// A null session means the call threw, and onProgressUpdate has already shown the
			// error.
			if (session != null) {
				// 缓存 session
				RenmeVoApplication.getInstance().saveSessionInfo(session);

				// 注册异常处理
				if (session.getCode().equals("0")) {

					//保存用户名和密码。
					UserData userData = new UserData();
					// Code 0 means registration succeeded, and the new account is saved with both
					// the save-password and auto-login flags on.
					userData.savePass = "1";
					userData.autoLogin = "1";
					userData.userName = session.getUserName();;
					userData.password = session.getPassword();
					userData.sessionID = session.getSessionId();
					UserDataWriter.writeUserData(RegisterActivity.this, userData);

					UserDb user = new UserDb(RegisterActivity.this);
					String account = session.getUserName();
					String passWord = session.getPassword();

					// Adds the account the first time; otherwise only its login time is refreshed.
					if (!user.hasUser(account)) {
						user.addData(account, passWord);
					} else {
						user.updateUserLoginTime(account, passWord);
					}

					Toast.makeText(RegisterActivity.this, session.getDescription(), Toast.LENGTH_LONG).show();
					// to show main or bridge view
					if (session.getPopFlat().equals("0")) {
						// Pop flag 0 opens the main screen with the session. Any other value opens
						// the bridge page at the session's pop page URL.
						Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.putExtra("session", session);
						intent.putExtra("new", true);
						startActivity(intent);
					} else {
						String hostUrl = session.getHostUrl();
						String url = session.getPopPageUrl();
						Intent intent = new Intent(RegisterActivity.this, BridgeActivity.class);
						// A URL that contains "file" anywhere is flagged with loadlocal 0 for
						// BridgeActivity.
						if(url.indexOf("file")!=-1){
							intent.putExtra("loadlocal", "0");
						}
						intent.putExtra("url", url);
						intent.putExtra("hostUrl", hostUrl);
						intent.putExtra("bridge", true);
						intent.putExtra("new", true);
						startActivity(intent);
					}
					// The earlier screens are closed so that going back does not return to the
					// login flow.
					if (loginActInstance != null)
						loginActInstance.finish();
					if (LocalYuanfenActivity.instance != null)
						LocalYuanfenActivity.instance.finish();

					finish();
					// 更新启动画面
					new updateSplashScreenTask(RegisterActivity.this).execute(session);
				}

				else {
					// A non-zero code shows the server's description and leaves the user on this
					// screen.
					Toast.makeText(RegisterActivity.this, session.getDescription(), Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
        public void onPreExecute() {
			// The dialog is cancelable. Cancelling it calls cancel(true), which interrupts the
			// background call and sends the result to onCancelled.
			mProgressDialog = ProgressDialog.show(RegisterActivity.this, "注册", "正在注册", true, true,
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                 cancel(true);
                            }
                        });
			super.onPreExecute();
		}

		@Override
        protected void onProgressUpdate(WSError... ex) {
             super.onProgressUpdate(ex);
             // Picks the message by what checkNetworkInfo reports: one message when no network is
             // found, another for a failure while a network is present.
             if (!Tools.checkNetworkInfo(RegisterActivity.this)) {
        		Toast.makeText(RegisterActivity.this, "未检测到可用网络，请检查网络设置！", Toast.LENGTH_SHORT).show();
        	} else {
        		Toast.makeText(RegisterActivity.this, "网络异常，请检查网络设置！", Toast.LENGTH_SHORT).show();
        	}
        }
	}

	/* QQ登录 */
	private class QQLoginTask extends AsyncTask<String, String, SessionInfo> {
		private ProgressDialog mProgressDialog;

		@Override
		protected SessionInfo doInBackground(String... params) {

			// Builds the QQ get_info request from the token, app id and open id, in the order
			// AuthReceiver passes them to execute(), and asks for XML.
			String url = "https://graph.qq.com/user/get_info?";
			url += "access_token=" + params[0] + "&oauth_consumer_key="
					+ params[1] + "&openid=" + params[2] + "&format=xml";
			String jsonRet = null;
			SessionInfo session = null;

			try {
				jsonRet = Caller.doGet(url);
				QQUserInfo user = QQUserInfoBuilder.getUserInfo(jsonRet);
				// The open id comes from the activity field set by AuthReceiver, not from params.
				user.openId = RegisterActivity.this.mOpenId;

				RenmeVoApi api = new RenmeVoApiImpl();
				session = api.qq_user_login(user);
			} catch (WSError ex) {
				ex.printStackTrace();
				if (this.isCancelled()) {
					Log.e("QQLoginTask:", "QQLoginTask has canceled!");
				} else {
					// A cancelled task stays silent; otherwise the error text triggers the error
					// toast.
					publishProgress(ex.toString());
				}

			}
			return session;
			}

		@Override
		public void onCancelled() {
			Toast.makeText(RegisterActivity.this, MSG_CANCEL, 1000).show();
			super.onCancelled();
		}

		@Override
		public void onPostExecute(SessionInfo session) {
			super.onPostExecute(session);

			mProgressDialog.dismiss();

			if (session != null) {
				// 缓存 session
				RenmeVoApplication.getInstance().saveSessionInfo(session);
				// 登录异常处理
				if (session.getCode().equals("0")) {
					Toast.makeText(RegisterActivity.this,
							session.getDescription(), 2000).show();

					// 保存用户名和密码。
					UserData userData = new UserData();
					userData.savePass = "1";
					userData.userName = session.getUserName();
					userData.password = session.getPassword();

					userData.autoLogin = "1";
					userData.sessionID = session.getSessionId();
					UserDataWriter.writeUserData(RegisterActivity.this,
							userData);

					UserDb user = new UserDb(RegisterActivity.this);
					String account = session.getUserName();
					// Unlike registration, the password is stored in UserDb only when save_pass
					// was passed in; otherwise an empty string is stored.
					String passWord = ifSavePass ? session.getPassword() : "";

					if (!user.hasUser(account)) {
						user.addData(account, passWord);
					} else {
						// An existing account gets both its stored password and its login time
						// updated.
						user.updateUserPassword(account, passWord);
						user.updateUserLoginTime(account, passWord);
					}

					// to show main or bridge view
					if (session.getPopFlat().equals("0")) {
						Intent intent = new Intent(RegisterActivity.this,
								MainActivity.class);
						intent.addCategory(Intent.CATEGORY_HOME);
						intent.putExtra("session", session);
						intent.putExtra("new", true);
						startActivity(intent);
					} else {
						String hostUrl = session.getHostUrl();
						String url = session.getPopPageUrl();
						Intent intent = new Intent(RegisterActivity.this,
								BridgeActivity.class);
						if (url.indexOf("file") != -1) {
							intent.putExtra("loadlocal", "0");
						}
						intent.putExtra("url", url);
						intent.putExtra("hostUrl", hostUrl);
						intent.putExtra("bridge", true);
						intent.putExtra("new", true);
						startActivity(intent);
					}
					if (loginActInstance != null)
						loginActInstance.finish();
					if (LocalYuanfenActivity.instance != null)
						LocalYuanfenActivity.instance.finish();

					finish();
					// 更新启动画面
					new updateSplashScreenTask(RegisterActivity.this)
							.execute(session);
				} else {
					Toast.makeText(RegisterActivity.this, session.getDescription(), Toast.LENGTH_SHORT).show();
				}

			}
		}

		@Override
		public void onPreExecute() {
			mProgressDialog = ProgressDialog.show(RegisterActivity.this, "用QQ账号登录", MSG_LOGIN, true, true,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							cancel(true);
						}
					});
			super.onPreExecute();

		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// Closes the dialog as soon as the error is reported, before onPostExecute runs.
			mProgressDialog.dismiss();
			Toast.makeText(RegisterActivity.this, MSG_ERROR, Toast.LENGTH_SHORT).show();
		}

}

	/**
	 * Receives the QQ auth result broadcast. It ignores the broadcast unless this page started
	 * auth, and handles only the first one per request.
	 */
	public class AuthReceiver extends BroadcastReceiver {

		private static final String TAG = "AuthReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (!hasAskedAuth) return;
			// Cleared at once so that a repeated broadcast does not start a second login.
			hasAskedAuth = false;

			Bundle extras = intent.getExtras();
			String raw = extras.getString("raw");
			String access_token = extras.getString("access_token");
			String expires_in = extras.getString("expires_in");
			String error = extras.getString("error");
			String error_description = extras.getString("error_description");
			Log.e(TAG, String.format("expires_in:%s", expires_in));
			// A non-empty access token starts the open id lookup. Anything else, including a
			// returned error, shows the generic QQ error toast.
			if (access_token != null && !access_token.equals("")) {
				// 开发者调用OpenApi获取用户信息

				mAccessToken = access_token;
				RegisterActivity.this.showDialog(PROGRESS);
				// Both callbacks post back through runOnUiThread, so dialog changes and the start
				// of QQLoginTask happen on the UI thread.
				TencentOpenAPI.openid(mAccessToken, new Callback() {

					@Override
					public void onSuccess(final Object obj) {
						RegisterActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								RegisterActivity.this.dismissDialog(PROGRESS);
								OpenId oID = (OpenId) obj;
								mOpenId = oID.getOpenId();

								Log.e("openID:", mOpenId);
								new QQLoginTask().execute(mAccessToken, mAppid, mOpenId);
							}
						});

					}

					@Override
					public void onFail(int code, final String msg) {
						RegisterActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// On failure only the progress dialog is closed, and no message is
								// shown.
								RegisterActivity.this.dismissDialog(PROGRESS);
							}
						});
					}
				});
			} else {
				Toast.makeText(RegisterActivity.this, MSG_ERROR, Toast.LENGTH_SHORT).show();
			}
		}
	}

}

/*
 * Lets the user change the password. The stored password prefills the old-password field, and
 * non-empty old and new values are sent with the session's user name to the server on a background
 * task. On success it writes the new password into the saved user data and the local user table,
 * tears down MainActivity, clears cookies and opens LoginActivity so the user signs in again.
 * Failures surface as toasts chosen by whether any network is available.
 */
package com.renmevo.yyhl.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.api.EditPasswordResponseInfo;
import com.renmevo.yyhl.api.WSError;
import com.renmevo.yyhl.api.RenmeVoApi;
import com.renmevo.yyhl.api.impl.RenmeVoApiImpl;
import com.renmevo.yyhl.data.UserData;
import com.renmevo.yyhl.data.UserDataGetter;
import com.renmevo.yyhl.data.UserDataWriter;
import com.renmevo.yyhl.data.UserDb;
import com.renmevo.yyhl.util.Tools;
import com.renmevo.yyhl.websdk.WebActivity;

public class EditPasswordActivity extends Activity {
	private static final String STR_USER_PASSWORD = "password";
	EditText editTxtOldPass;
	EditText editTxtNewPass;
	private String oldPassword;
	private ImageView btnBack;
	UserData userData;
	InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_password_activity);
		btnBack = (ImageView) findViewById(R.id.btn_psdedit_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				EditPasswordActivity.this.finish();
			}

		});

		// Reading saved user data may throw; the exception is only printed, leaving userData and
		// oldPassword null so the old-password field stays empty.
		try {
			userData = UserDataGetter.getUserData(this);
			oldPassword = userData.password;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		editTxtOldPass = (EditText) findViewById(R.id.editOldPass);
		if (oldPassword != null && !oldPassword.trim().equals("")) {
			editTxtOldPass.setText(oldPassword.trim());
		}

		editTxtNewPass = (EditText) findViewById(R.id.editNewPass);
		Button btnModifyPass = (Button) findViewById(R.id.btnModifyPass);

		btnModifyPass.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String oldPass = null;
				String newPass = null;
				try {
					oldPass = editTxtOldPass.getText().toString().trim();
					newPass = editTxtNewPass.getText().toString().trim();
				} catch (Exception e) {
					Log.e("error: ", e.getMessage());
				}
				// Both fields must be non-blank after trimming; otherwise a toast asks for input
				// and nothing is sent.
				if (oldPass != null && newPass != null
						&& !oldPass.trim().equals("")
						&& !newPass.trim().equals("")) {
					EditPasswordTask editPasswordTask = new EditPasswordTask();
					// Arguments go in the order user name, old password, new password, matching
					// edtPass[0], [1] and [2] in doInBackground.
					editPasswordTask.execute(MainActivity.getInstance().getSessionInfo().getUserName().trim(), oldPass,
							newPass);
				} else {
					Toast.makeText(EditPasswordActivity.this, "请输入内容！", 2000)
							.show();
				}
			}

		});

		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				EditPasswordActivity.this.finish();
			}

		});
		
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	}
	
	

	
	/**
	 * Touches that no view consumes reach the activity; a press there hides the soft keyboard of
	 * whichever view has focus.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		
		
		return super.onTouchEvent(event);
	}



	private class EditPasswordTask extends
	AsyncTask<String, WSError, EditPasswordResponseInfo> {
private ProgressDialog mProgressDialog;

/**
 * Runs off the main thread. A WSError is handed to onProgressUpdate through publishProgress and
 * the task then returns null, so onPostExecute only dismisses the dialog.
 */
@Override
protected EditPasswordResponseInfo doInBackground(String... edtPass) {
	EditPasswordResponseInfo editPasswordResponseInfo = null;
	RenmeVoApi renmeVoApi = new RenmeVoApiImpl();

	try {
		editPasswordResponseInfo = renmeVoApi.editPassword(edtPass[0], edtPass[1], edtPass[2]);
	} catch (WSError e) {
		this.publishProgress(e);
		Log.e("error: ", e.getMessage());
	}

	return editPasswordResponseInfo;
}

@Override
public void onCancelled() {
	Toast.makeText(EditPasswordActivity.this, "您已取消提交信密码！", 2000).show();
	super.onCancelled();
}

@Override
public void onPostExecute(
		EditPasswordResponseInfo editPasswordResponseInfo) {
	super.onPostExecute(editPasswordResponseInfo);
	mProgressDialog.dismiss();

	if (editPasswordResponseInfo != null) {
		String code = editPasswordResponseInfo.getCode();
		String cmd = editPasswordResponseInfo.getCmd();
		String description = editPasswordResponseInfo.getDescription();

		if (description != null) {
			Toast.makeText(EditPasswordActivity.this, description,
					2000).show();
		}

		// Success is the server reporting code "0" for command "9"; any other response just shows
		// its description toast, if there is one.
		if (code.equals("0") && cmd.equals("9")) {
			
			
			// Local credentials are rewritten only when a saved password existed, which also means
			// userData was loaded. The savePass and autoLogin choices and the user name are copied
			// over unchanged.
			if (oldPassword != null && !oldPassword.trim().equals("")) {
				
				//改变用户数据
				UserData data = new UserData();
				data.savePass = userData.savePass;
				data.autoLogin = userData.autoLogin;
				data.userName = userData.userName;
				data.password = editTxtNewPass.getText().toString().trim();
				UserDataWriter.writeUserData(EditPasswordActivity.this, data);
				
				Log.e("修改密码成功,保存用户数据", "!!!");
				
				//改变用户本地表记录
				String userName = userData.userName;
				String newPwd = editTxtNewPass.getText().toString().trim();
				UserDb userDb = new UserDb(EditPasswordActivity.this);
				// Inserts a row for a user the table does not know yet; otherwise updates the
				// existing password.
				if(!userDb.hasUser(userName)){
					userDb.addData(userName, newPwd);
				}else {
					userDb.updateUserPassword(userName, newPwd);
				}
				
				
			}
			
			WebActivity.setNotCleanedWebCache();
			
			
			// MainActivity is torn down and this screen finished before LoginActivity starts, so
			// the user must log in afresh with the new password. Cookies from the old session are
			// removed afterwards.
			MainActivity.getInstance().destroyPreporty();
			MainActivity.destroyInstance();
			EditPasswordActivity.this.finish();
			Intent intent = new Intent(EditPasswordActivity.this,LoginActivity.class);
			startActivity(intent);
			//清楚cookies
			CookieSyncManager.createInstance(EditPasswordActivity.this);
			CookieManager.getInstance().removeAllCookie();
		}
	}

}

/**
 * The progress dialog is cancelable, and cancelling it cancels the task, which leads to
 * onCancelled's toast instead of onPostExecute.
 */
@Override
public void onPreExecute() {
	// Loading...
	mProgressDialog = ProgressDialog.show(EditPasswordActivity.this,
			"修改密码", "正在提交新密码", true, true,
			new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					EditPasswordTask.this
							.cancel(true);
				}

			});

	super.onPreExecute();
}

@Override
protected void onProgressUpdate(WSError... values) {
	super.onProgressUpdate(values);
	// The WSError path shows a no-network message when Tools.checkNetworkInfo reports no
	// connection, and a generic retry message otherwise.
	if (!Tools.checkNetworkInfo(EditPasswordActivity.this)) {
		Toast.makeText(EditPasswordActivity.this, "修改密码失败，未检测到可用网络，请检查网络设置！", Toast.LENGTH_SHORT)
				.show();
	} else {
		Toast.makeText(EditPasswordActivity.this, "修改密码失败，请重试！", Toast.LENGTH_SHORT)
				.show();
	}
}
}
}

/*
 * Shows a two-button popup built from a serialized BGSNotifyDialog passed in the launching intent.
 * Text and button labels are filled in only where the payload supplies them; otherwise the
 * layout's defaults stay. Clicking a button runs that button's action, which can open a
 * notification web page through MainActivity, go to RenmeVoActivity, or just close the popup. The
 * static instance lets the notification pages finish this popup when they open.
 */
package com.renmevo.yyhl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renmevo.yyhl.R;
import com.renmevo.yyhl.RenmeVoApplication;
import com.renmevo.yyhl.api.BGSNotifyDialog;
import com.renmevo.yyhl.api.BGSNotifyDialogBtn;
import com.renmevo.yyhl.api.SessionInfo;

/**
 * 弹窗类型消息
 * 
 */
public class BGSNotifyPopupDialogActivity extends Activity implements
	OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy; null whenever no popup is alive.
     */
    private static BGSNotifyPopupDialogActivity instance;
    public static final String INTENT_FAG_SERIALIZABLE_NOTIFY_DIALOG = "BGSNotifyDialog";

    public static BGSNotifyPopupDialogActivity getInstance() {
	return instance;
    }

    TextView content = null;
    Button btnLeft = null;
    Button btnRight = null;
    private BGSNotifyDialog notifyDialog = null;

    @Override
    public void onClick(View v) {
	// Each button maps to the matching left or right entry of the payload; a missing entry is
	// treated by doAction as a close.
	if (v == btnLeft) {
	    this.doAction(notifyDialog.dialog.leftBtn);
	}

	if (v == btnRight) {
	    this.doAction(notifyDialog.dialog.rightBtn);
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	this.requestWindowFeature(Window.FEATURE_NO_TITLE);

	this.setContentView(R.layout.popup_notify_dialog_activity);
	instance = this;

	content = (TextView) this.findViewById(R.id.content);
	btnLeft = (Button) this.findViewById(R.id.leftBtn);
	btnLeft.setOnClickListener(this);

	btnRight = (Button) this.findViewById(R.id.rightBtn);
	btnRight.setOnClickListener(this);

	Intent intent = this.getIntent();
	if (intent != null) {
	    notifyDialog = (BGSNotifyDialog) intent
		    .getSerializableExtra(BGSNotifyPopupDialogActivity.INTENT_FAG_SERIALIZABLE_NOTIFY_DIALOG);
	    if (notifyDialog != null) {
		if (notifyDialog.dialog.txt != null) {
		    content.setText(notifyDialog.dialog.txt);
		}

		if (notifyDialog.dialog.leftBtn != null
			&& notifyDialog.dialog.leftBtn.note != null) {
		    btnLeft.setText(notifyDialog.dialog.leftBtn.note);
		}

		if (notifyDialog.dialog.rightBtn != null
			&& notifyDialog.dialog.rightBtn.note != null) {
		    btnRight.setText(notifyDialog.dialog.rightBtn.note);
		}

	    }
	}
    }

    @Override
    protected void onDestroy() {
	instance = null;
	super.onDestroy();
    }

    private void doAction(BGSNotifyDialogBtn btnInfo) {
	// A missing button or action falls back to the close-dialog constant; any action string other
	// than the three below leaves the popup open.
	String action = btnInfo != null && btnInfo.action != null ? btnInfo.action : BGSNotifyDialogBtn.ACTION_COLSE_DIALOG;
	// Action列表 <br/>
	// showPage（使用webView显示远程 url）<br/>
	// login （跳转到登录页面）<br/>
	// closeDialog （关闭dialog）<br/>
	if (action.equals("showPage")) {
	    // Restarts MainActivity at the top of a new task and hands it the target page class, the
	    // button URL and a marker that the launch came from a background notification, plus the
	    // current session when one exists.
	    Intent intent = new Intent(this, MainActivity.class);
	    intent.addCategory(Intent.CATEGORY_HOME);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	    SessionInfo s = RenmeVoApplication.getInstance().getSessionInfo();
	    if (s != null) {
		intent.putExtra("session", s);
	    }
	    intent.putExtra("classname",
		    BGSNofifyDialogServiceActivity.class.getName());
	    intent.putExtra("notifyUrl", btnInfo.url);
	    intent.putExtra("notifyBgIntent", "yes");
	    startActivity(intent);
	    this.finish();
	} else if (action.equals("login")) {
	    // Login starts RenmeVoActivity in a new task and closes the popup.
	    Intent intent = new Intent(this, RenmeVoActivity.class);
	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    this.startActivity(intent);
	    this.finish();
	} else if (action.equals("closeDialog")) {
	    this.finish();
	}
    }

}

// Stand-in for the QQ sign-in SDK (com.tencent.tauth), which no registry serves.
// The real view signs in at QQ; this one shows the requesting app and an "授权" button
// (id android.R.id.button1). The button answers with the com.tencent.auth.BROWSER
// broadcast carrying a new access token; back answers it with an error. Then it finishes.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.UUID;

public class TAuthView extends Activity {
	private static final String EXPIRES_IN = "7776000";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(this);
		text.setText("QQ登录\n应用 " + getIntent().getStringExtra("client_id")
				+ " 请求权限：" + getIntent().getStringExtra("scope"));
		layout.addView(text);
		Button authorize = new Button(this);
		authorize.setId(android.R.id.button1);
		authorize.setText("授权");
		authorize.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any click grants at once: the token is a random UUID made on the device, and the
				// expiry is the fixed EXPIRES_IN, while the real view takes both from the QQ
				// server after sign-in.
				String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
				Intent answer = new Intent("com.tencent.auth.BROWSER");
				answer.putExtra("raw", getIntent().getStringExtra("callback")
						+ "#access_token=" + token + "&expires_in=" + EXPIRES_IN);
				answer.putExtra("access_token", token);
				answer.putExtra("expires_in", EXPIRES_IN);
				sendBroadcast(answer);
				finish();
			}
		});
		layout.addView(authorize);
		setContentView(layout);
	}

	@Override
	public void onBackPressed() {
		Intent answer = new Intent("com.tencent.auth.BROWSER");
		answer.putExtra("raw", getIntent().getStringExtra("callback")
				+ "#error=access_denied&error_description=cancel");
		answer.putExtra("error", "access_denied");
		answer.putExtra("error_description", "用户取消授权");
		sendBroadcast(answer);
		finish();
	}
}

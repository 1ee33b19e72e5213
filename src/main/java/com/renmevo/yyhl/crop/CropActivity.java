/*
 * Crops the image at the "image_url" Uri to the largest centred rectangle of the requested aspect
 * ratio and shows it above OK and Cancel buttons. OK saves the crop as a JPEG in the cache
 * directory and returns its path. Cancel or a failed save finishes without setting a result, so
 * the caller sees RESULT_CANCELED. Any failure while reading or cropping finishes the activity
 * from onCreate.
 */
package com.renmevo.yyhl.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 切图：按 aspectX:aspectY 截取图片居中的最大矩形，确定后存为 JPEG，
 * 返回 CROP_FILE_PATH；取消返回 RESULT_CANCELED
 */
public class CropActivity extends Activity implements View.OnClickListener {

	private Bitmap cropBitmap;
	private Button btnOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The aspect extras default to 1:1 when they are absent.
		Uri uri = intent.getParcelableExtra("image_url");
		int aspectX = intent.getIntExtra("aspectX", 1);
		int aspectY = intent.getIntExtra("aspectY", 1);
		try {
			// A null Uri, an unreadable stream, an undecodable image or a zero aspectX all throw
			// inside this try, and each leads to finish().
			InputStream in = getContentResolver().openInputStream(uri);
			Bitmap bmp = BitmapFactory.decodeStream(in);
			in.close();
			// 居中截取最大的 aspectX:aspectY 矩形
			int w = bmp.getWidth(), h = bmp.getHeight();
			// The crop first tries the full width. For an 800x600 image at 1:1, ch would be 800,
			// which is taller than 600, so the branch below applies.
			int cw = w, ch = w * aspectY / aspectX;
			// When the full width would be too tall, the crop uses the full height instead. In the
			// example, ch becomes 600 and cw becomes 600.
			if (ch > h) {
				ch = h;
				cw = h * aspectX / aspectY;
			}
			// The offsets centre the crop; the example gives x = 100 and y = 0.
			cropBitmap = Bitmap.createBitmap(bmp, (w - cw) / 2, (h - ch) / 2, cw, ch);
		} catch (Exception e) {
			Log.e("CropActivity", "读取图片失败：" + uri, e);
			finish();
			return;
		}

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		ImageView imageView = new ImageView(this);
		imageView.setImageBitmap(cropBitmap);
		// A height of 0 with weight 1 lets the image take all space left above the button row.
		layout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttons = new LinearLayout(this);
		btnOk = new Button(this);
		// Framework ids are assigned, but onClick tells the buttons apart by identity with btnOk.
		btnOk.setId(android.R.id.button1);
		btnOk.setText("确定");
		btnOk.setOnClickListener(this);
		Button btnCancel = new Button(this);
		btnCancel.setId(android.R.id.button2);
		btnCancel.setText("取消");
		btnCancel.setOnClickListener(this);
		buttons.addView(btnOk, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(btnCancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		if (v == btnOk) {
			try {
				// The same file name is reused, so each OK overwrites the previous crop.
				File file = new File(getCacheDir(), "temp_crop.jpg");
				FileOutputStream fos = new FileOutputStream(file);
				// JPEG quality 80 is used; the result is sent only after the stream closes without
				// an error.
				cropBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.close();
				Intent data = new Intent();
				data.putExtra("CROP_FILE_PATH", file.getPath());
				setResult(RESULT_OK, data);
			} catch (Exception e) {
				Log.e("CropActivity", "保存切图失败", e);
			}
		}
		// Every click finishes the activity. Cancel, or a failed save, leaves no result set.
		finish();
	}
}

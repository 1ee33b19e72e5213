/*
 * EditText whose emoticons live in the text as their code strings, with an ImageSpan drawn over
 * each code. insertFaceImg replaces the selection with one such span, and removeLastInput deletes
 * either the last character or the whole trailing code. Because the codes stay in the text,
 * getText().toString() yields plain text with codes.
 */
package com.renmevo.yyhl.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.renmevo.yyhl.util.Tools;

/**
 * 可插入表情的输入框：表情以文字代码（如 "[微笑]"）存入文本，代码上覆盖表情图片。
 */
public class FacesEditText extends EditText {

	public FacesEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 在光标处插入表情
	 * @param assetPath 表情图片在 assets 中的路径
	 * @param code      表情的文字代码
	 */
	public void insertFaceImg(Context context, String assetPath, String code) {
		SpannableString face = new SpannableString(code);
		Bitmap bitmap = Tools.getImageFromAssetsFile(assetPath, context);
		// When the asset cannot be loaded, the bare code is still inserted, shown as text.
		if (bitmap != null) {
			BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
			// The image is scaled to a square one line high, so emoticons match the font size.
			int size = getLineHeight();
			drawable.setBounds(0, 0, size, size);
			// Exclusive bounds keep text typed directly next to the code outside the span.
			face.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, code.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		Editable text = getText();
		// Selection indices are -1 when there is no cursor, so they are clamped to insert at
		// position 0.
		int start = Math.max(getSelectionStart(), 0);
		int end = Math.max(getSelectionEnd(), 0);
		// Min and max handle a selection made backwards; with the cursor at 5 and nothing
		// selected, the face is inserted at 5.
		text.replace(Math.min(start, end), Math.max(start, end), face);
	}

	/** 删除最后输入的一个字符；末尾是表情时删除整个表情代码 */
	public void removeLastInput() {
		Editable text = getText();
		int length = text.length();
		// Empty text is left alone, so the deletes below never receive a negative range.
		if (length == 0) {
			return;
		}
		// Only spans touching the last character are examined.
		ImageSpan[] spans = text.getSpans(length - 1, length, ImageSpan.class);
		for (ImageSpan span : spans) {
			// A span ending exactly at the end means the text ends with an emoticon, so its whole
			// code is removed at once. For "hi[微笑]", that leaves "hi".
			if (text.getSpanEnd(span) == length) {
				text.delete(text.getSpanStart(span), length);
				return;
			}
		}
		// Without a trailing span, a single character is removed.
		text.delete(length - 1, length);
	}
}

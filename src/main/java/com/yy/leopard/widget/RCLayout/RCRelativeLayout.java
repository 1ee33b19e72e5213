/*
 * Clips the whole layout, background and children alike, to a rounded rectangle. The outline path
 * is rebuilt whenever the size changes and applied around every draw.
 */
package com.yy.leopard.widget.RCLayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 圆角 RelativeLayout: 背景和子 view 都裁成圆角矩形.
 * 半径 8dp.
 */
public class RCRelativeLayout extends RelativeLayout {
	private final Path mClipPath = new Path();
	private float mRadius;

	public RCRelativeLayout(Context context) {
		this(context, null);
	}

	public RCRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RCRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Converts 8 dp to pixels; on a density-2 screen the radius is 16 px.
		mRadius = 8 * getResources().getDisplayMetrics().density;
		// draw() 才会被调用, 背景也被裁剪
		setWillNotDraw(false);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// reset() drops the previous outline, so a resize replaces the rectangle instead of adding
		// a second one.
		mClipPath.reset();
		mClipPath.addRoundRect(new RectF(0, 0, w, h), mRadius, mRadius, Path.Direction.CW);
	}

	@Override
	public void draw(Canvas canvas) {
		int save = canvas.save();
		// Until the first onSizeChanged the path is empty, so clipping to it hides everything
		// drawn.
		canvas.clipPath(mClipPath);
		super.draw(canvas);
		// Restoring to the saved count removes the clip and any saves that super.draw left behind.
		canvas.restoreToCount(save);
	}
}

/*
 * Paints a rounded rectangle in its own background color, draws its bitmap drawable inset by
 * padding and clipped to the same rounded corners, and centres an optional line of text on top.
 * onMeasure shrinks the view to its smaller measured side and stores that size. onDraw and
 * drawText use the stored size for every shape. The text setters ask for a redraw at once, while
 * background color, padding and radius are only stored and show on the next draw.
 */
package com.ixtafen.pic.ui.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import lib.core.util.common.ThreadUtils;

/**
 * 带圆角且文字可以变化的ImageView
 */
@SuppressLint("AppCompatCustomView")
public class RoundRectImageView extends ImageView{
	private Paint paint = new Paint();
	private int backgroundColor = Color.WHITE;
	private int radius = ThreadUtils.dp2px(10);
	private String text = "";
	private int textSize = 20;
	private int textColor = Color.BLACK;
	private Typeface typeface;
	/**
	 * Sets how far the bitmap sits from each edge; the text ignores it.
	 */
	private int padding = ThreadUtils.dp2px( 5);
	/**
	 * These are set in onMeasure and read by onDraw and drawText, and both are 0 before the first
	 * measure.
	 */
	private int measuredWidth, measuredHeight;

	public RoundRectImageView(Context context) {
		this(context, null);
	}

	/**
	 * Returns a new width-by-height bitmap holding the scaled source with corners rounded by
	 * round, without changing the source.
	 */
	private Bitmap createRoundBitmap(Bitmap bitmap, int width, int height, int round) {
		// A size of 0 or less, as when padding exceeds half the view, falls back to padding, so
		// createBitmap gets a positive size.
		if (width <= 0) {
			width = padding;
		}
		if (height <= 0) {
			height = padding;
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		int targetWidth = width;
		int targetHeight = height;
		float bitmapWidth = bitmap.getWidth();
		float bitmapHeight = bitmap.getHeight();
		// Example: a source 100 pixels wide and a target width of 80 give a scale of 0.8.
		float widthScale = targetWidth / bitmapWidth;
		float heightScale = targetWidth / bitmapHeight;
		float scaleX = widthScale;
		float scaleY = heightScale;
		if (bitmapHeight > height && bitmapWidth > bitmap.getWidth()) {
			scaleX = bitmapHeight / targetHeight;
			scaleY = bitmapWidth / targetWidth;
		}
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final RectF roundF = new RectF(0, 0, targetWidth, targetHeight);
		final float r = round;

		// draw the rounded mask, then the scaled source clipped to it
		canvas.drawRoundRect(roundF, r, r, paint);
		// The mode is set only after the mask is drawn, so SRC_IN keeps the bitmap's pixels only
		// where the mask is opaque.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Matrix matrix = new Matrix();
		matrix.postScale(scaleX, scaleY);
		canvas.drawBitmap(bitmap, matrix, paint);
		return output;
	}

	@Override
	protected void onDraw(Canvas canvas) {
        paint.setColor(backgroundColor);

		// Forces a square draw area from the measured width.
		measuredHeight = measuredWidth;
        RectF rectF = new RectF(0, 0, measuredWidth, measuredHeight);

        canvas.drawRoundRect(rectF, radius, radius, paint);

        Drawable drawable = getDrawable();
		if (drawable != null) {
			// Only a BitmapDrawable works here, because any other drawable type fails this cast.
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null) {
				// Example: a 100-pixel view with padding 10 gets an 80-by-80 image drawn at 10,10.
				bitmap = createRoundBitmap(bitmap, measuredWidth-2*padding, measuredHeight-2*padding, radius);
				canvas.drawBitmap(bitmap,this.padding,padding,paint);
			}
		}
		if (text != null && !text.equals("")) {
			drawText(canvas, text, textColor, textSize, typeface);
		}

	}

	private void drawText(Canvas canvas,String text,int textColor,int textSize,Typeface typeface) {
		int top = 0;
		int left = 0;
		int right = measuredWidth;
		int bottom = measuredHeight;
		Rect rect = new Rect(left, top, right, bottom);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(typeface);
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics metrics = paint.getFontMetrics();
		// The metrics' top is negative and bottom is positive, so subtracting their half sum
		// centres the glyphs. With top -20 and bottom 5 in a 100-pixel square, y is 50 + 10 - 2.5
		// = 57.5, drawn at 57.
		float y = rect.centerY() - metrics.top / 2 - metrics.bottom / 2;
		canvas.drawText(text, rect.centerX(), (int) y, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measuredWidth = measureWidth(widthMeasureSpec);
		measuredHeight = measureHeight(heightMeasureSpec);

        // Keeps the view square: with 300 by 200 available, both sides become 200.
        measuredWidth =Math.min( measuredWidth, measuredHeight);
        measuredHeight = Math.min( measuredWidth, measuredHeight);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	private int measureWidth(int pWidthMeasureSpec) {
		// UNSPECIFIED keeps 500, while AT_MOST and EXACTLY both take the given size.
		int result = 500;
		int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);
		int widthSize = MeasureSpec.getSize(pWidthMeasureSpec);
		switch (widthMode) {
		case MeasureSpec.AT_MOST:
		case MeasureSpec.EXACTLY:
			result = widthSize;
			break;
		case MeasureSpec.UNSPECIFIED:
			break;
		}
		return result;
	}

	private int measureHeight(int pHeightMeasureSpec) {
		int result = 500;
		int heightMode = MeasureSpec.getMode(pHeightMeasureSpec);
		int heightSize = MeasureSpec.getSize(pHeightMeasureSpec);
		switch (heightMode) {
		case MeasureSpec.AT_MOST:
		case MeasureSpec.EXACTLY:
			result = heightSize;
			break;
		case MeasureSpec.UNSPECIFIED:
			break;
		}
		return result;
	}

	public RoundRectImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	    paint.setAntiAlias(true);
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public int getPadding() {
		return padding;
	}

	public int getRadius() {
		return radius;
	}

	public String getText() {
		return text;
	}

	public int getTextColor() {
		return textColor;
	}

	public int getTextSize() {
		return textSize;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	@Override
	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	/**
	 * Takes one inset for all sides, which onDraw uses; this is separate from the four-argument
	 * platform setPadding.
	 */
	public void setPadding(int padding) {
		this.padding = padding;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setText(String text) {
		this.text = text;
		postInvalidate();
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
		postInvalidate();
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
		postInvalidate();
	}

	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
		postInvalidate();
	}
}

/*
 * Draws an animated semicircular gauge: a background arc over the top half, a colored progress arc
 * sweeping clockwise from the left end, tick marks across the arc, a center bitmap and a rotating
 * pointer bitmap. setScore parses a score, picks the arc color from its band and sets the target
 * sweep; each onDraw then advances the pointer and the sweep together by INC_DEGREE and schedules
 * the next frame until the target is reached. onSizeChanged fixes the arc rectangle and tick
 * radius, so drawing needs a layout pass first. Paints and bitmaps are built once in the
 * constructor.
 */
package com.priterex.android.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.priterex.android.core.util.DateUtils;
import com.priterex.android.qzzs.R;

public class ScoreView extends View {

	private final int SCREW_X_DIS = 5;
	private int mScore = 0, mScoreMax, mThreshold, mIncScoreValue, mCurrentScoreValue;
	private float mScoreArcWidth, mScoreTextSize, mSweep = 0.0f;
	private float mCenterY, mCenterX, CIRCLE_X_RADIUS;
	private Paint mArcPaint, mTextPaint, mLinePaint, mArcBGPaint, mDrawablePaint;
	// 右，底，左，顶
	private int mOval_r, mOval_b, mOval_l, mOval_t;
	/**
	 * At 270 the pointer bitmap, placed above the center, is rotated clockwise to the left, where
	 * the progress arc starts.
	 */
	private int mPointDegree = 270, mFontWidth, mFontHeight, mPointBitmapHeight, mPointBitmapWidth, mScrewBitmapHeight,
			mScrewBitmapWidth, mCenterCircleBitmapHeight, mCenterCircleBitmapWidth;
	private int mProgressDegree = 150, mProgressCurentDegree = 0;
	private RectF mOval;
	private Paint.FontMetrics mFontMetrics;
	private Bitmap mPointBitmap, mScrewBitmap, mCenterCircleBitmap;
	
	private float MAX_DEGREE = 120f;
	private int INC_DEGREE = 2;
	private final float Score_VALUE_INC = 2f;
	private float scorezs = 0f;

	/**
	 * 
	 * @param context
	 * @param attrs
	 */
	public ScoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScoreMax = 200;
		mThreshold = 100;
		mIncScoreValue = 2;
		mCurrentScoreValue = 4;
		
		mScoreArcWidth = 30f;
		mScoreTextSize = 28f;

		INC_DEGREE = 2;
		mPointDegree = 270;
		mProgressDegree = 150;
		mProgressCurentDegree = 0;
		MAX_DEGREE = 120.0F;
		scorezs = 0;
		// initPaint reads mScoreArcWidth and mScoreTextSize, so those must be set before it runs.
		init();
		initPaint();
	}
	
	private void setMaxDegree(float maxDegree){
		MAX_DEGREE = maxDegree;
	}
	
	public void setScore(String s){
		this.scorezs = Float.parseFloat(s);
		// Five bands of width 2 each pick an arc color; negative scores and scores of 8 or more
		// both fall to the last one.
		if(0.0f <= scorezs && scorezs <2.0F){
			mArcPaint.setColor(0xDD04C300);
		}else if(2.0F <= scorezs && scorezs < 4.0F){
			mArcPaint.setColor(0xDD6FFF00);
		}else if(4.0F <= scorezs && scorezs < 6.0F){
			mArcPaint.setColor(0xDDFFFF00);
		}else if(6.0F <= scorezs && scorezs < 8.0F){
			mArcPaint.setColor(0xDDFFAD00);
		}else{
			mArcPaint.setColor(0xDDFD0000);
		}
		
		mProgressCurentDegree = 0;
		mPointDegree = 270;
		// 18 degrees per point maps a score of 10 to the full 180-degree arc; 5 gives 90. Since
		// the sweep grows by 2, a score of 4.5 targets 81 and the arc stops at 82.
		setMaxDegree(scorezs*18);
		
	}

	public void setArcWidth(Context context, int arcWidhs) {
		
		mScoreArcWidth = DateUtils.dip2px(context, arcWidhs);
		// The stroke is 8 px wider than the arc width; mOval and the tick radius keep the old
		// width until the next onSizeChanged.
		mArcPaint.setStrokeWidth(mScoreArcWidth + 8.0f);
		mArcBGPaint.setStrokeWidth(mScoreArcWidth + 8.0f);
	}

	public void setScoreTextSize(Context context, int ScoreTextSize) {
		
		mScoreTextSize = DateUtils.dip2px(context, ScoreTextSize);
		mTextPaint.setTextSize(mScoreTextSize);
		mFontMetrics = mTextPaint.getFontMetrics();
		mFontHeight = (int) (mFontMetrics.ascent + mFontMetrics.descent);
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		
		Log.i("onSizeChanged w", w + "");
		Log.i("onSizeChanged h", h + "");

		mCenterX = w * 0.5f;
		mCenterY = h * 0.5f;
		// A square of side h centered horizontally, inset by the arc width: with w 400, h 200 and
		// width 30 it spans 130 to 270 across and 30 to 170 down.
		mOval = new RectF(((w - h) / 2 + mScoreArcWidth), mScoreArcWidth, (((h + w) / 2) - mScoreArcWidth), (h - mScoreArcWidth));
		// With h 200 and width 30 this is 70 - 15 = 55; ticks then run from radius 51 to 89,
		// exactly covering the 38 px stroke centered on the oval's radius of 70.
		CIRCLE_X_RADIUS = ((h - (mScoreArcWidth * 2.0f)) / 2.0f) - (mScoreArcWidth / 2.0f);

	}

	public void initPaint() {
		// mArcPaint
		mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setStrokeWidth(mScoreArcWidth + 8.0f);
		mArcPaint.setColor(0xDD66FF33);
		BlurMaskFilter mBlur = new BlurMaskFilter(8.0f,	BlurMaskFilter.Blur.INNER);
		mArcPaint.setMaskFilter(mBlur);
		// mArcBGPaint
		mArcBGPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mArcBGPaint.setStyle(Paint.Style.STROKE);
		mArcBGPaint.setStrokeWidth(mScoreArcWidth + 8.0f);
		mArcBGPaint.setColor(0xFFD2D2D4);

		

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextSize(mScoreTextSize);

		mFontMetrics = mTextPaint.getFontMetrics();
		mFontHeight = (int) (mFontMetrics.ascent + mFontMetrics.descent);

		// mLinePaint * 画笔
		mLinePaint = new Paint();
		mLinePaint.setColor(Color.WHITE);
		mLinePaint.setAlpha(180);
		mLinePaint.setStrokeWidth(4);

		mLinePaint.setAntiAlias(true);
		
		// mDrawablePaint
		mDrawablePaint = new Paint();
		mDrawablePaint.setAntiAlias(true);
		BlurMaskFilter mBGBlur = new BlurMaskFilter(8.0f,
				BlurMaskFilter.Blur.INNER);
		mArcBGPaint.setMaskFilter(mBGBlur);
	}

	private void init() {
		mPointBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vio_potint2_1);
		mScrewBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.vio_screw);
		mCenterCircleBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.vio_center_circle_1);
		mPointBitmapHeight = mPointBitmap.getHeight();
		mPointBitmapWidth = mPointBitmap.getWidth();
		mScrewBitmapHeight = mScrewBitmap.getHeight();
		mScrewBitmapWidth = mScrewBitmap.getWidth();
		mCenterCircleBitmapHeight = mCenterCircleBitmap.getHeight();
		mCenterCircleBitmapWidth = mCenterCircleBitmap.getWidth();

	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		
		// Layers are painted in this order so the ticks sit over both arcs and the pointer over
		// the center bitmap.
		drawScoreBgLay(canvas);		
		drawScoreOverLay(canvas);		
		drawLine(canvas);
		canvas.drawBitmap(mCenterCircleBitmap, mCenterX - mCenterCircleBitmapWidth / 2, mCenterY - mCenterCircleBitmapHeight + 5.0f, mDrawablePaint);
		// With the constructor values 2 and 4 the first call raises mIncScoreValue to 4; later
		// calls take the same branch, add 2, clamp back to 4 and still call invalidate.
		calcScore();
		canvas.save();
		canvas.translate(mCenterX, mCenterY);
		// A full 180-degree sweep leaves the pointer at 450, stored as 90, which is the same
		// rotation.
		if(mPointDegree > 360){
			mPointDegree -=360;
		}
		canvas.rotate(mPointDegree);
		canvas.drawBitmap(mPointBitmap, -mPointBitmapWidth / 2, (-mPointBitmapHeight) + 10, mDrawablePaint);
		canvas.restore();
		// Pointer and sweep advance by the same step, so the pointer at 270 plus the sweep stays
		// on the arc's moving end.
		if (mProgressCurentDegree < MAX_DEGREE) {
			mPointDegree +=INC_DEGREE;
			mProgressCurentDegree += INC_DEGREE;
			// A 40 ms delay gives about 25 frames a second; a full 180-degree sweep takes 90
			// frames, about 3.6 s.
			postInvalidateDelayed(40);

			int ss = 0;
				// The shared tick paint takes this color for the extra line only, and is set back
				// after it. ss is 0 here, so the extra line is at the left end.
				mLinePaint.setColor(0xDD10B7E3);
				
				canvas.drawLine((float) (mCenterX - Math.cos(ss * Math.PI / 180) * (CIRCLE_X_RADIUS + mScoreArcWidth + 4)),
						(float) (mCenterY - Math.sin(ss * Math.PI / 180) * (CIRCLE_X_RADIUS + mScoreArcWidth + 4)),
						(float) (mCenterX - Math.cos(ss * Math.PI / 180) * (CIRCLE_X_RADIUS - 4)),
						(float) (mCenterY - Math.sin(ss * Math.PI / 180) * (CIRCLE_X_RADIUS - 4)),
						mLinePaint);
				mLinePaint.setColor(Color.WHITE);
				mLinePaint.setAlpha(180);
				ss += 6;
		}
	}

	private void drawScoreBgLay(Canvas canvas) {
		// Android angles run clockwise from three o'clock, so start 180 with sweep 180 covers the
		// upper half from left to right.
		canvas.drawArc(mOval, 180, 180, false, mArcBGPaint);
	}

	private void drawScoreOverLay(Canvas canvas) {
		canvas.drawArc(mOval, 180, mProgressCurentDegree, false, mArcPaint);
	}

	private void drawScrew(Canvas canvas) {
		canvas.drawBitmap(mScrewBitmap, mCenterX - mScrewBitmapWidth / 2 - CIRCLE_X_RADIUS / 2.0f + SCREW_X_DIS, mCenterY - mScrewBitmapHeight / 2, mDrawablePaint);
		canvas.drawBitmap(mScrewBitmap, mCenterX - mScrewBitmapWidth / 2 + CIRCLE_X_RADIUS / 2.0f - SCREW_X_DIS, mCenterY - mScrewBitmapHeight / 2, mDrawablePaint);
	}


	public void drawLine(Canvas canvas) {
		// Ticks every 3 degrees from 0 to 180 inclusive give 61 lines; subtracting cos and sin
		// puts angle 0 at the left end, 90 at the top and 180 at the right.
		for (int i = 0; i < 181; i++) {
			if (i % 3 == 0) {
				canvas.drawLine((float) (mCenterX - Math.cos(i * Math.PI / 180)	* (CIRCLE_X_RADIUS + mScoreArcWidth + 4)),
						(float) (mCenterY - Math.sin(i * Math.PI / 180)	* (CIRCLE_X_RADIUS + mScoreArcWidth + 4)),
						(float) (mCenterX - Math.cos(i * Math.PI / 180)	* (CIRCLE_X_RADIUS - 4)),
						(float) (mCenterY - Math.sin(i * Math.PI / 180)	* (CIRCLE_X_RADIUS - 4)),
						mLinePaint);
			}
		}
	}

	private void calcScore() {
		if (mIncScoreValue <= mCurrentScoreValue) {
			mIncScoreValue += Score_VALUE_INC;
			if (mIncScoreValue > mCurrentScoreValue) {
				mIncScoreValue = mCurrentScoreValue;
			}
			invalidate();
		} else if (mIncScoreValue > mCurrentScoreValue){
			mIncScoreValue -= Score_VALUE_INC;
			if (mIncScoreValue < mCurrentScoreValue) {
				mIncScoreValue = mCurrentScoreValue;
			}
			invalidate();
		}
	}
}

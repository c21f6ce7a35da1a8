/*
 * Draws a circular progress indicator: a faint ring, a centered percentage label, a clockwise arc
 * that starts at the bottom of the circle, and a thumb image plus a small dot at the arc's leading
 * end. Progress and max are plain fields read on every onDraw. setProgress writes progress at
 * once, while animateProgress drives it through a linear ValueAnimator whose updates go through
 * updateProgress and invalidate. onSizeChanged must run before drawing so that size and center
 * hold the view width, and all geometry comes from the width alone.
 */
package com.garrilix.wifi.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.DisplayUtil;

/**
 * 自定义圆形进度条
 */
public class CircleProgress extends View {

    public Paint bgPaint, progressPaint, textPaint, dotPaint;
    /**
     * size is the view width and center is half of it, both set in onSizeChanged; max is the value
     * that maps to a full circle and defaults to 100.
     */
    public int bgColor, progressColor, textColor, size, center, max;
    /**
     * progress is a float but only ever receives whole numbers here; padding insets both the ring
     * and the arc from the view edge.
     */
    public float bgStrokeWidth, progress = 0, padding,
            progressStrokeWidth, textSize;
    public ValueAnimator animator;
    public PathMeasure pathMeasure;
    public RectF arcRect;
    public Path arcPath;
    /**
     * Reused output buffers for PathMeasure.getPosTan: pos receives the arc's end point and tan
     * its direction, so onDraw allocates nothing for them.
     */
    public float[] pos, tan;
    /**
     * Reused on each draw to scale and place the thumb bitmap.
     */
    public Matrix matrix;
    public Bitmap thumbBitmap;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgColor = Color.parseColor("#33FFFFFF");
        bgStrokeWidth = DisplayUtil.dpToPx(context, 2);
        progressStrokeWidth = DisplayUtil.dpToPx(context, 3);
        progressColor = Color.WHITE;
        textColor = Color.WHITE;
        textSize = DisplayUtil.spToPx(context, 28);
        max = 100;
        padding = DisplayUtil.dpToPx(context, 8);

        matrix = new Matrix();
        pos = new float[2];
        tan = new float[2];
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.white_round);

        arcRect = new RectF();
        arcPath = new Path();
        pathMeasure = new PathMeasure();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制背景
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(bgStrokeWidth);
        bgPaint.setAntiAlias(true);
        // The radius subtracts half the stroke, so the outer edge of the stroke sits exactly
        // padding pixels inside the view edge.
        canvas.drawCircle(center, center, center - bgStrokeWidth / 2 - padding, bgPaint);
        //文字
        String text;
        textPaint.setStrokeWidth(0);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.MONOSPACE);//字体样式，支持数字字符
        // Truncates toward zero: progress 37 with max 200 gives 18.5, drawn as 18%.
        int progressCurrent = (int) (progress / (float) max * 100);
        if (progressCurrent == 0) {
            text = "0%";
        } else {
            text = progressCurrent + "%";
        }
        float textWidth = textPaint.measureText(text);
        textPaint.setTextSize(textSize);
        // The x offset centers the measured text horizontally; adding a third of the text size to
        // the baseline moves the glyphs down so they sit roughly on the vertical center.
        canvas.drawText(text, center - textWidth / 2, center + textSize / 3, textPaint);

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressStrokeWidth);
        progressPaint.setColor(progressColor);
        // Insetting by half the stroke width plus padding keeps the whole arc stroke inside the
        // view.
        arcRect.left = progressStrokeWidth / 2 + padding;
        arcRect.top = progressStrokeWidth / 2 + padding;
        arcRect.right = size - progressStrokeWidth / 2 - padding;
        arcRect.bottom = size - progressStrokeWidth / 2 - padding;
        // Start angle 90 is the bottom of the circle, because Android measures angles clockwise
        // from three o'clock; the sweep grows linearly, so progress 25 of 100 covers 90 degrees
        // and ends at the left.
        canvas.drawArc(
                arcRect,
                90,
                360 * progress / max,
                false,
                progressPaint);

        // The same arc is rebuilt as a Path only so PathMeasure can report its end point;
        // measuring at the full length yields the leading tip of the progress arc.
        arcPath.reset();
        arcPath.addArc(
                arcRect,
                90,
                360 * progress / max);
        pathMeasure.setPath(arcPath, false);
        float length = pathMeasure.getLength();
        pathMeasure.getPosTan(length, pos, tan);

        matrix.reset();
        // Scaling by 2 first doubles the bitmap, so subtracting one original width and height
        // afterwards puts the scaled image's center on the arc tip; a 20x20 bitmap becomes 40x40
        // and is shifted back by 20 each way.
        matrix.postScale(2, 2);
        matrix.postTranslate(pos[0] - thumbBitmap.getWidth(), pos[1] - thumbBitmap.getHeight());
        canvas.drawBitmap(thumbBitmap, matrix, dotPaint);
        dotPaint.setColor(Color.WHITE);
        canvas.drawCircle(pos[0], pos[1], 5, dotPaint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the width is used, so the circle is centered at (w/2, w/2) whatever the height is.
        size = w;
        center = w / 2;
    }

    /**
     * 设置最大值
     */
    public void setMax(int max) {
        // Takes effect at the next redraw; this call does not invalidate.
        this.max = max;
    }

    /**
     * @param fromProgress 动画开始进度
     * @param toProgress   动画结束进度
     * @param duration     动画播放时间
     */
    public void animateProgress(int fromProgress, int toProgress, long duration) {
        // A new animator is made on each call and kept in the field so setProgress can cancel the
        // latest one; a running one is cancelled first.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(fromProgress, toProgress);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation ->{
            updateProgress(animation);
        });
        animator.start();
    }

    /**
     * The animator was built with ofInt, so the animated value is an Integer; it is stored into
     * the float progress and a redraw is requested.
     */
    private void updateProgress(ValueAnimator animation) {
        progress = (int) animation.getAnimatedValue();
        invalidate();
    }

    /**
     * 设置进度动画，没有动画效果
     */
    public void setProgress(int progress) {
        // Cancelling first stops a running animation from overwriting this value on its next
        // frame.
        if (animator != null) {
            animator.cancel();
        }
        this.progress = progress;
        invalidate();
    }
}

/*
 * Draws a circular progress ring: a full background circle and, over it, an arc that starts at the
 * top and sweeps clockwise in proportion to percentage. The view is forced square from its
 * measured width, and radius sets the stroke as a fraction of half that width. The arc is drawn
 * either in progressColor or with a vertical gradient built in onSizeChanged. setPercentage
 * redraws at once; the other setters only store values for the next draw or size change to pick
 * up.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.garrilix.wifi.R;

public class CirclePercentView extends View {
    public Paint paint;
    public RectF bounds;

    public int radius;
    public int bgColor;
    public int progressColor;

    public float percentage;

    public boolean gradientEnabled;
    public int startColor, endColor;
    public LinearGradient gradient;

    public CirclePercentView(Context context) {
        this(context, null);
    }

    /**
     * Only this constructor reads XML attributes; the one-argument one takes their defaults here.
     * The three-argument one leaves the colours at 0 and radius at 0.
     */
    public CirclePercentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CirclePercentView);
        bgColor = typedArray.getColor(R.styleable.CirclePercentView_bgColor, Color.parseColor("#EEEEEE"));
        progressColor = typedArray.getColor(R.styleable.CirclePercentView_progressColor, Color.parseColor("#12CE8C"));
        radius = typedArray.getInt(R.styleable.CirclePercentView_radius, 8);
        gradientEnabled = typedArray.getBoolean(R.styleable.CirclePercentView_gradient, false);
        startColor = typedArray.getColor(R.styleable.CirclePercentView_startColor, Color.parseColor("#12CE8C"));
        endColor = typedArray.getColor(R.styleable.CirclePercentView_endColor, Color.parseColor("#12CE8C"));
        typedArray.recycle();
        initPaint();
    }

    public CirclePercentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int halfWidth = getWidth() / 2;
        // radius is a divisor, not a pixel size. A view 200 px wide with radius 8 gives halfWidth
        // 100 and a stroke of 12, so the ring's centre line has radius 94 and the arc bounds run
        // from 6 to 194. Integer division drops any fraction.
        int strokeWidth = halfWidth / radius;

        // Background ring first, then the progress arc starting at the top
        paint.setShader(null);
        paint.setStrokeWidth(strokeWidth);

        paint.setColor(bgColor);
        canvas.drawCircle(halfWidth, halfWidth, halfWidth - strokeWidth / 2, paint);

        // The arc bounds are built on the first draw and reused after that, so they keep the size
        // from that first draw.
        if (bounds == null) {
            bounds = new RectF(strokeWidth / 2, strokeWidth / 2, halfWidth * 2 - strokeWidth / 2, halfWidth * 2 - strokeWidth / 2);
        }

        if (gradientEnabled) {
            paint.setShader(gradient);
        } else {
            paint.setColor(progressColor);
        }

        // percentage uses a 0 to 100 scale: 25 gives a 90 degree sweep from -90 (the top) round to
        // the right side.
        canvas.drawArc(bounds, -90, percentage * 3.6F, false, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is set to the measured width so the circle fills a square.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient runs down the right edge from top to bottom, startColor to endColor.
        // Because it is built only here, colour changes made after layout appear only after the
        // next size change.
        gradient = new LinearGradient(getWidth(), 0, getWidth(), getHeight(), startColor, endColor, Shader.TileMode.MIRROR);
    }

    @Keep
    public void setPercentage(float percentage) {
        this.percentage = percentage;
        invalidate();
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setGradient(boolean gradient) {
        this.gradientEnabled = gradient;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }
}

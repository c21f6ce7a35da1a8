/*
 * Draws a circular gauge filled to progress/max with two layers of scrolling sine waves inside a
 * clipped circle, ringed by a border. Attributes set the colour, max, amplitude and initial
 * progress. onSizeChanged builds one sine period across the width, the clip circle and the
 * per-frame speeds, and onDraw needs all of these. Each onDraw copies the base wave rotated by two
 * offsets, draws both layers as vertical lines, advances the offsets and, while amplitude is above
 * zero, asks for the next frame.
 */
package com.garrilix.wifi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.garrilix.wifi.R;

public class FlowWaveProgressView extends View {

    public Paint wavePaint;
    public Paint circlePaint;
    public Paint borderPaint;
    public DrawFilter drawFilter;
    // 波纹颜色
    public int waveColor;
    public int defaultColor = Color.parseColor("#2DF498");
    public Path clipPath;
    public float[] waveHeights; //绘制波形基础
    public float[] firstHeights; //绘制波形 第一层
    public float[] secondHeights; //绘制波形 第二层
    public int waveWidth;
    public int viewHeight;
    public int firstOffset; //第一层波形 偏移值
    public int secondOffset; //第二层 偏移值
    /**
     * Pixels each layer shifts per frame, set in onSizeChanged.
     */
    public int firstWaveSpeed;
    public int secondWaveSpeed;
    /**
     * Inset of the circle from the view edges, 15 dp.
     */
    public int padding;
    public RectF bounds;
    // 振幅
    public float amplitude;
    // 最大进度
    public long max;
    // 当前进度
    public long progress;

    public Context context;

    public FlowWaveProgressView(Context context) {
        super(context);
        initFromAttributes(context, null);
    }

    public FlowWaveProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public FlowWaveProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    public long getMax() {
        return max;
    }

    public long getProgress() {
        return progress;
    }

    public int getWaveColor() {
        return waveColor;
    }

    /**
     * The cast truncates the pixel value toward zero.
     */
    public final int dipToPx(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        canvas.save();
        // With a fill paint and no centre, the full sweep draws the filled background disc.
        canvas.drawArc(bounds, 0, 360, false, circlePaint);
        canvas.clipPath(clipPath);
        shiftWaveArrays();
        int innerHeight = (viewHeight - padding * 2);
        // Progress is taken as a fraction of max; with height 300, padding 45 and inner height
        // 210, progress 50 of 100 gives 300 - 45 - 105 = 150.
        float waterLevel = viewHeight - padding - progress / (float) max * (innerHeight);
        for (int i = 0; i < waveWidth; ++i) {
            // Each column is drawn from its wave top down to the circle's bottom and trimmed by
            // the clip; heights run from -2·amplitude to 0, so crests sit on waterLevel and
            // troughs lie up to 2·amplitude below it.
            canvas.drawLine(i, waterLevel - firstHeights[i], i, viewHeight - padding , wavePaint);
            canvas.drawLine(i, waterLevel - secondHeights[i], i, viewHeight - padding, wavePaint);
        }
        canvas.restore();
        // Drawn after restore so the border isn't clipped; its radius is (width - 5 dp) / 2.
        canvas.drawCircle(waveWidth / 2, viewHeight / 2, (waveWidth - dipToPx(context, 5)) / 2, borderPaint);
        firstOffset += firstWaveSpeed;
        secondOffset += secondWaveSpeed;
        // Offsets wrap to 0 once past the width; an offset equal to the width still copies
        // correctly, since the rotation then moves the whole base wave to position 0.
        if(firstOffset >= waveWidth) {
            firstOffset = 0;
        }
        if(secondOffset >waveWidth) {
            secondOffset = 0;
        }
        if (amplitude > 0) {
            // Redraws continuously while amplitude is positive; with zero amplitude, frames come
            // only from setters or layout.
            postInvalidate();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        waveWidth = w;
        viewHeight = h;
        // The offsets start again for the new width, so they stay within the new arrays.
        firstOffset = 0;
        secondOffset = 0;
        // 获取一个周期的波形数据
        waveHeights = new float[waveWidth];
        firstHeights = new float[waveWidth];
        secondHeights = new float[waveWidth];
        float waveFrequency = (float) ((2 * Math.PI) / waveWidth);
        for (int i = 0; i < waveWidth; ++i) {
            // Values run from -2·amplitude to 0; with amplitude 15, a quarter of the way across
            // sin is 1 giving 0, and three quarters across sin is -1 giving -30.
            waveHeights[i] = (float) (amplitude * Math.sin(i * waveFrequency) - amplitude);
        }
        bounds = new RectF(padding, padding, waveWidth - padding, viewHeight - padding);
        // The clip path holds only the circle of the current size.
        clipPath.reset();
        clipPath.addArc(bounds, 0, 360);
        // Speeds scale 4 dp and 3 dp per frame to a 330 dp reference width; at density 3 with
        // width 990 px, 12·990/990 gives 12 px and 9·990/990 gives 9 px, with integer division
        // truncating.
        firstWaveSpeed = dipToPx(context, 4) * waveWidth / dipToPx(context, 330);
        secondWaveSpeed = dipToPx(context, 3) * waveWidth / dipToPx(context, 330);
    }

    /**
     * Rotates the base wave left by each offset: the part from the offset goes first and the head
     * fills the end. With width 10 and offset 3, a layer gets base[3..9] and then base[0..2].
     */
    public final void shiftWaveArrays() {
        System.arraycopy(waveHeights, firstOffset, firstHeights, 0, waveHeights.length - firstOffset);
        System.arraycopy(waveHeights, 0, firstHeights, waveHeights.length - firstOffset, firstOffset);
        System.arraycopy(waveHeights, secondOffset, secondHeights, 0, waveHeights.length - secondOffset);
        System.arraycopy(waveHeights, 0, secondHeights, waveHeights.length - secondOffset, secondOffset);
    }

    /**
     * 设置最大进度
     */
    public void setMax(long max) {
        this.max = max;
        invalidate();
    }

    /**
     * 设置当然进度
     */
    @SuppressLint("DefaultLocale")
    public void setProgress(long progress) {
        // postInvalidate lets progress be set from a background thread.
        this.progress = progress;
        postInvalidate();
    }

    /**
     * 设置波浪颜色
     */
    public void setWaveColor(int waveColor) {
        wavePaint.setColor(waveColor);
        invalidate();
    }

    /**
     * 读取属性并初始化画笔
     */
    public final void initFromAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        // With null attrs the defaults below apply: max 100, amplitude 15 and progress 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaveProgressView);
        waveColor = a.getColor(R.styleable.WaveProgressView_waveColor, defaultColor);
        max = a.getInt(R.styleable.WaveProgressView_max, 100);
        amplitude = a.getDimension(R.styleable.WaveProgressView_amplitude, 15);
        clipPath = new Path();
        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
        wavePaint.setStyle(Paint.Style.FILL);
        wavePaint.setColor(waveColor);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(Color.parseColor("#0EC872"));
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //抗锯齿
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dipToPx(this.context, 5));
        borderPaint.setColor(Color.parseColor("#26E38C"));
        padding = dipToPx(this.context, 15);
        // Read before recycle, since the TypedArray must not be used afterwards.
        setProgress(a.getInt(R.styleable.WaveProgressView_progress, 0));
        a.recycle();
    }

}

/*
 * Draws a fill level as two scrolling sine waves, clipped to a shape whose bottom edge curves
 * downward. onSizeChanged builds one period of sine samples across the view width, the clip path
 * and the per-frame scroll speeds. onDraw rotates the samples by two separate offsets through
 * computeWaves, paints each pixel column from the wave surface to the bottom, then advances the
 * offsets. While amplitude is positive, each draw posts another invalidate, so the waves keep
 * moving. Progress and max set the water line; a gradient shader is used below max and the plain
 * paint color at or above it.
 */
package com.garrilix.wifi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.garrilix.wifi.R;

public class ColumnWaveProgressView extends View{
    /**
     * Adds the anti-alias and bitmap-filter flags to everything drawn on the canvas.
     */
    public DrawFilter drawFilter;
    public Paint paint;
    public int waveColor;
    public int progress;
    public int max;
    public int viewWidth;
    /**
     * One sine period sampled per pixel column; wave1Y and wave2Heights hold copies of it rotated
     * by offset1 and offset2.
     */
    public float[] waveHeights;
    /**
     * Scroll positions into waveHeights, advanced by speed1 and speed2 each frame and kept within
     * 0..viewWidth.
     */
    public int offset1;
    public int offset2;
    public int speed1;
    public int speed2;
    public float amplitude;
    public Path wavePath;
    public float[] wave1Y;
    public int defaultWaveColor = Color.parseColor("#27c824");
    public float[] wave2Heights;
    /**
     * Built lazily from the size at the first draw that needs it, then reused.
     */
    public LinearGradient gradient;
    public int height;
    public Context context;

    public ColumnWaveProgressView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public ColumnWaveProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public ColumnWaveProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    public final void initAttrs(Context context, AttributeSet attrs) {
        this.context = context;
        // Attributes come from the WaveProgressView styleable; the defaults are the green color,
        // max 100 and an amplitude of 15 pixels.
        TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.WaveProgressView);
        waveColor=typedArray.getColor(R.styleable.WaveProgressView_waveColor,defaultWaveColor);
        max=typedArray.getInt(R.styleable.WaveProgressView_max,100);
        amplitude=typedArray.getDimension(R.styleable.WaveProgressView_amplitude,15);
        wavePath=new Path();
        paint=new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(waveColor);
        drawFilter=new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
        setProgress(typedArray.getInt(R.styleable.WaveProgressView_progress,0));
        typedArray.recycle();
    }

    private LinearGradient getLinearGradient() {
        if (gradient == null) {
            gradient = new LinearGradient(0, 0, viewWidth, height,
                    new int[]{Color.parseColor("#33DC2F"), Color.parseColor("#1BB417"),
                            Color.parseColor("#1BB417"), Color.parseColor("#5FF464")}, null, Shader.TileMode.CLAMP);
        }
        return gradient;
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    @SuppressLint("DefaultLocale")
    public void setProgress(int progress) {
        this.progress = progress;

        // postInvalidate may be called from any thread, unlike invalidate.
        postInvalidate();
    }

    public int getWaveColor() {

        return waveColor;
    }

    /**
     * Only the paint changes; while progress is below max the gradient shader covers the color, so
     * the color shows only at full progress.
     */
    public void setWaveColor(int waveColor) {
        paint.setColor(waveColor);
        invalidate();
    }

    public final int dpToPx(Context context, float dpValue) {
        // Truncates toward zero, so fractional pixel values are dropped.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth=w;
        height=h;
        // The offsets start again for the new width, so they stay within the new buffers.
        offset1=0;
        offset2=0;
        waveHeights=new float[w];
        wave1Y=new float[w];
        wave2Heights=new float[w];
        // One full sine period spans the width. Each sample is shifted down by amplitude, so
        // values run from -2*amplitude to 0: with amplitude 15 and width 300, column 0 gives -15,
        // column 75 gives 0 and column 225 gives -30.
        float waveFrequency= (float) (Math.PI*2/w);
        for (int i=0;i<viewWidth;i++){
            waveHeights[i]= (float) (amplitude*Math.sin(i*waveFrequency)-amplitude);
        }
        // Clip shape: a straight top edge, sides running down to 28 pixels above the bottom, and a
        // quadratic bottom edge whose control point sits 20 pixels below the view, so the middle
        // bulges downward.
        wavePath.reset();
        wavePath.moveTo(0,0);
        wavePath.lineTo(viewWidth,0);
        wavePath.lineTo(viewWidth,height-28);
        wavePath.quadTo(viewWidth/2, height +20,0,height-28);
        wavePath.close();
        // Speeds scale with width against a 330dp reference, so a view exactly 330dp wide moves
        // 4dp and 3dp per frame; integer division gives 0, a still wave, whenever the width times
        // the 4dp pixel value is below the 330dp pixel value.
        int referenceWidth = dpToPx(context, 330);
        speed1 = viewWidth * dpToPx(context, 4) / referenceWidth;
        speed2 = viewWidth * dpToPx(context, 3) / referenceWidth;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(drawFilter);
        canvas.save();
        canvas.clipPath(wavePath);
        computeWaves();
        // The water line is measured from the bottom: progress 40 of max 100 in a 200-pixel view
        // gives y = 120.
        float y = this.height - ((float) progress) / ((float) max) * this.height;
        if(progress < max){
            paint.setShader(getLinearGradient());
        }else{
            paint.setShader(null);
        }
        // Wave values are at most 0, so each column starts between y and y + 2*amplitude and runs
        // to the bottom; the two waves overlap and share the same paint.
        for (int i=0;i<viewWidth;i++){
            canvas.drawLine(i,y-wave1Y[i],i,height,paint);
            canvas.drawLine(i,y-wave2Heights[i],i,height,paint);
        }
        canvas.restore();
        offset1+=speed1;
        offset2+=speed2;
        // offset1 wraps when it reaches the width and offset2 only once it passes it; an offset
        // equal to the width makes computeWaves copy the samples unrotated.
        if (offset1 >= viewWidth) {
            offset1 = 0;
        }
        if (offset2 > viewWidth) {
            offset2 = 0;
        }
        // With zero amplitude no new frame is scheduled, and the view redraws only when
        // invalidated from outside.
        if (amplitude > 0) {
            postInvalidate();
        }
    }
    /**
     * Rotates waveHeights left by each offset with two array copies; with width 4, samples
     * [a,b,c,d] and offset 1 give [b,c,d,a]. The offsets must lie within 0..length or arraycopy
     * throws.
     */
    public final void computeWaves() {
        int wave1Len = waveHeights.length - offset1;
        System.arraycopy(waveHeights, offset1, wave1Y, 0, wave1Len);
        System.arraycopy(waveHeights, 0, wave1Y, wave1Len, offset1);
        int wave2Len = waveHeights.length - offset2;
        System.arraycopy(waveHeights, offset2, wave2Heights, 0, wave2Len);
        System.arraycopy(waveHeights, 0, wave2Heights, wave2Len, offset2);

    }
}

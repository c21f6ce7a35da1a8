/*
 * Draws a speed gauge: a 240° arc that is open at the bottom, a progress arc and round pointer for
 * the current speed, major and minor tick marks, scale labels along the arc, and the formatted
 * speed with a subtitle, network type and name below. onMeasure has to run before drawing because
 * it fixes the center, the radius and the rectangles that onDraw and polarToPoint read.
 * updateSpeed converts bytes per second to megabytes or megabits, then animates mSpeedValue,
 * targetAngle and backgroundColor together for 900 ms. animFinished tells onDraw whether to place
 * the pointer from targetAngle or from mSpeedValue. speedToAngle is the one mapping from speed to
 * arc angle, shared by the pointer, the progress arc and its gradient.
 */
package com.garrilix.wifi.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.garrilix.wifi.R;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtil;
import com.tools.speedlib.utils.SpeedFormatter;


public class SpeedDashboardView extends View {

    public int mRadius; // 半径
    public int mArcStrokeWidth; // 弧线宽度
    /**
     * Canvas angles run clockwise from the 3 o'clock direction, so the arc starts at 150°, passes
     * the top at 270° and ends at 390°, which points the same way as 30°; the bottom 120° stay
     * empty.
     */
    public int mStartAngle = 150; // 后两个参数用于确定圆弧的位置
    public int mSweepAngle = 240;
    public int mMinSpeed = 0; // 最小速度
    /**
     * speedToAngle maps this value to the full sweep: 80 gives 192 + 0.96 × 50 = 240°.
     */
    public int mMaxSpeed = 80; // 最大速度
    public float centerY;
    public float centerX;
    public int mTickCount = 10; //最大刻度数
    public int mPointerSize; //指针大小 默认Dp_10
    public Paint mPaint; // 画笔
    public RectF mArcRect; // 圆弧的外接矩形区域
    public float textOffset;
    public float mOuterRadius;
    /**
     * Pointer angle at the start of the current animation; it is the pointer animator's first
     * value.
     */
    public float needleAngle;
    /**
     * Last raw rate passed to updateSpeed; onDraw formats it as the center text and uses it to
     * decide whether the tick marks keep the sweep gradient.
     */
    public long speedBytes;
    /**
     * 1 means bits in both updateSpeed and onDraw; any other value shows bytes.
     */
    public int speedUnit = 1;
    public RectF mInnerArcRect; // 圆弧的外接矩形区域
    /**
     * Absolute angle written by the pointer animator; onDraw reads it only while animFinished is
     * false.
     */
    public float targetAngle;

    public SpeedDashboardView(Context context) {
        this(context, null);
    }

    public SpeedDashboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpeedDashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public int mRingWidth; // 圆环宽度
    public String subtitle = "";

    public float mSpeedValue = 50;  // 当前显示的速度值

    /**
     * Creates the shared paint and the reusable rectangles and path, so onDraw allocates only
     * gradients. scaleLabels gets mTickCount + 1 entries, one per major tick including both ends,
     * and each starts empty.
     */
    public final void init() {
        mPointerSize = dpToPx(10);
        mArcStrokeWidth = dpToPx(3);
        mRingWidth = dpToPx(10);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcRect = new RectF();
        mInnerArcRect = new RectF();
        labelRect = new RectF();
        textPath = new Path();
        textBounds = new Rect();
        scaleLabels = new String[mTickCount + 1];
        for (int index = 0; index <= mTickCount; index++) {
            scaleLabels[index] = "";
        }
        colors = new int[]{
                ContextCompat.getColor(getContext(), R.color.transparent),
                ContextCompat.getColor(getContext(), R.color.color_orange),
                ContextCompat.getColor(getContext(), R.color.color_yellow),
                ContextCompat.getColor(getContext(), R.color.color_green),
                ContextCompat.getColor(getContext(), R.color.color_blue)
        };
        // colors[0] is both the starting background and the only value the background animator
        // receives.
        backgroundColor = colors[0];
    }

    // 速度标尺示数的外接矩形
    public RectF labelRect;
    /**
     * Set in onMeasure to the largest of the four paddings and applied on all sides.
     */
    public int padding; // 内边距
    public String[] scaleLabels;
    public Path textPath;
    public Rect textBounds;

    public float getSpeedValue() {
        return mSpeedValue;
    }

    /**
     * Cleared when the AnimatorSet in updateSpeed starts and set again on end or cancel; while it
     * is clear, updateSpeed ignores new values.
     */
    public boolean animFinished = true;

    /**
     * @param speedBytes 字节/秒
     * @param speedUnit  为 1 时按比特显示
     */
    public void updateSpeed(long speedBytes, int speedUnit) {
        this.speedBytes = speedBytes;
        this.speedUnit = speedUnit;
        float speed = 0;
        // The division is on floats, so the fractional megabytes are kept. For example, 1,572,864
        // bytes/s gives 1.5, which becomes 12 when speedUnit is 1.
        speed = speedBytes / (1024f * 1024);
        if (speedUnit == 1)
            speed = speed * 8;

        // speedBytes and speedUnit are already stored above, so an out-of-range or mid-animation
        // update still changes the center text while the pointer and arc keep their values.
        if (speed < mMinSpeed || speed > mMaxSpeed) {
            return;
        }

        // An update that arrives during a running animation is dropped rather than restarting from
        // a mid-way value.
        if (!animFinished)
            return;

        LogUtils.log(TAG, "mMax = " + mMaxSpeed + " isAnimFinish = " + animFinished + " speedUnit = " + speedUnit);

        // The animation starts from the previous target, not the shown value; because
        // mid-animation updates are dropped, the shown value has already reached that target.
        float start = this.targetSpeed;
        float end = speed;

        this.targetSpeed = end;

        ValueAnimator speedAnim = ValueAnimator.ofFloat(start, end);
        speedAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // 改变了当前速度值
                mSpeedValue = (Float) valueAnimator.getAnimatedValue();
                // 重绘刷新
                postInvalidate();
            }
        });

        // 计算指针起点相对起始角要旋转多少度
        float pointToAngle = speedToAngle(start);
        // Going from 20 to 40, needleAngle = 150 + 96 = 246, and the pointer animator runs to 150
        // + 192 = 342.
        needleAngle = mStartAngle + pointToAngle;

        pointToAngle = speedToAngle(this.targetSpeed);
        ValueAnimator pointerAnim = ValueAnimator.ofFloat(needleAngle, pointToAngle + mStartAngle);
        pointerAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                targetAngle = (Float) valueAnimator.getAnimatedValue();
            }
        });

        // Uses an ArgbEvaluator on the property "mBackgroundColor"; the listener copies each
        // animated value into backgroundColor, which onDraw paints first.
        ObjectAnimator bgAnim = ObjectAnimator.ofInt(this,
                "mBackgroundColor", colors[0], colors[0]);
        bgAnim.setIntValues(colors[0]);
        bgAnim.setEvaluator(new ArgbEvaluator());
        bgAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                backgroundColor = (Integer) valueAnimator.getAnimatedValue();
            }
        });


        AnimatorSet animatorSet = new AnimatorSet();
        // All three animators share the 900 ms duration and run together, so the value, pointer
        // and arc stay in step; the listener toggles animFinished.
        animatorSet.setDuration(900).playTogether(speedAnim, pointerAnim, bgAnim);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                animFinished = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animFinished = true;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animFinished = false;
            }
        });
        animatorSet.start();
    }

    /**
     * Builds a white sweep that rises from transparent to alpha 200 across the swept part of the
     * arc. SweepGradient positions are fractions of a full turn measured from 3 o'clock, so the
     * end stop is the speed's angle over 360, and the matrix rotates the start to mStartAngle − 1.
     * For speed 20 the stops are 0 and 96 / 360 ≈ 0.267.
     */
    public final SweepGradient createSweepGradient() {
        int shadeColor[] = new int[]{Color.argb(0, 255, 255, 255), Color.argb(200, 255, 255, 255)};
        float positions[] = new float[]{0, speedToAngle(mSpeedValue) / 360};
        SweepGradient sweepGradient = new SweepGradient(centerX, centerY, shadeColor, positions);
        Matrix matrix = new Matrix();
        matrix.setRotate(mStartAngle - 1, centerX, centerY);
        sweepGradient.setLocalMatrix(matrix);
        return sweepGradient;
    }

    /**
     * Shades the pointer disc from opaque white inside 40% of its radius to alpha 80 at its edge;
     * CLAMP keeps the edge color beyond the radius.
     */
    public final RadialGradient createPointerGradient(float x, float y) {
        return new RadialGradient(x, y, mPointerSize / 2f,
                new int[]{Color.argb(255, 255, 255, 255), Color.argb(80, 255, 255, 255)}, new float[]{0.4F, 1f},
                Shader.TileMode.CLAMP);
    }

    /**
     * Paints in this order: background, faint full arc, progress arc with pointer, ticks, labels
     * and text. mPaint is shared by every step, so each step sets its own style, width, alpha and
     * shader; a shader left on the paint colors later strokes.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(backgroundColor);

        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mArcStrokeWidth);
        mPaint.setAlpha(80);
        //画最外层弧线
        canvas.drawArc(mArcRect, mStartAngle + 1, mSweepAngle - 2, false, mPaint);
        mPaint.setAlpha(255);

        // At rest the pointer comes from mSpeedValue. During an animation it comes from
        // targetAngle, which is already absolute, so mStartAngle is subtracted to get the arc
        // sweep.
        if (animFinished) {
            //绘制带渐变色的圆弧
            mPaint.setShader(createSweepGradient());
            canvas.drawArc(mArcRect, mStartAngle + 1, speedToAngle(this.mSpeedValue) - 2, false, mPaint);

            // The pointer center lies on mArcRect's radius, mRadius − mPointerSize / 2, so the
            // disc sits on the arc and its outer edge reaches the padded bound.
            float[] pos = polarToPoint(mRadius - mPointerSize / 2f, mStartAngle + speedToAngle(this.mSpeedValue));
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setShader(createPointerGradient(pos[0], pos[1]));
            canvas.drawCircle(pos[0], pos[1], mPointerSize / 2f, mPaint);
        } else {
            mPaint.setShader(createSweepGradient());
            canvas.drawArc(mArcRect, mStartAngle + 1, targetAngle - mStartAngle - 2, false, mPaint);

            float[] pos = polarToPoint(mRadius - mPointerSize / 2f, targetAngle);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setShader(createPointerGradient(pos[0], pos[1]));
            canvas.drawCircle(pos[0], pos[1], mPointerSize / 2f, mPaint);
        }


        //画刻度线
        if (speedBytes < 2) {
            // With a rate below 2 bytes/s the ticks keep the sweep gradient; otherwise they are
            // drawn in flat white.
            mPaint.setShader(createSweepGradient());
        } else {
            mPaint.setShader(null);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        // setColor resets alpha to 255, so alpha has to be set after it.
        mPaint.setColor(Color.WHITE);
        mPaint.setAlpha(80);
        mPaint.setStrokeCap(Paint.Cap.SQUARE);
        mPaint.setStrokeWidth(mRingWidth);

        // 恢复画笔
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // 1.画 大刻度刻线
        mPaint.setStrokeWidth(dpToPx(2));
        mPaint.setAlpha(120);
        // Each tick is a vertical segment at the top of the circle (270°), and the canvas is
        // rotated around the center to place the others.
        float markStartX = centerX;
        float markStartY = padding + mOuterRadius + dpToPx(1);
        float markStopX = centerX;
        float markStopY = markStartY + mRingWidth;

        canvas.save();
        canvas.drawLine(markStartX, markStartY, markStopX, markStopY, mPaint);
        // Integer division gives 240 / 10 = 24°. Five rotations each way from the top reach ±120°,
        // that is 150° and 390°, which makes 11 major ticks.
        float degrees = mSweepAngle / mTickCount;
        for (int index = 0; index < mTickCount / 2; index++) {
            canvas.rotate(-degrees, centerX, centerY);
            canvas.drawLine(markStartX, markStartY, markStopX, markStopY, mPaint);
        }
        canvas.restore();
        // Restoring before the second fan makes it start again from the top instead of from the
        // far end of the first fan.
        canvas.save();
        for (int index = 0; index < mTickCount / 2; index++) {
            canvas.rotate(degrees, centerX, centerY);
            canvas.drawLine(markStartX, markStartY, markStopX, markStopY, mPaint);
        }
        canvas.restore();

        // 2.画 小刻度刻线
        mPaint.setStrokeWidth(dpToPx(1));
        mPaint.setAlpha(80);
        markStartX = centerX;
        markStartY = padding + mOuterRadius + dpToPx(1);
        markStopX = centerX;
        markStopY = markStartY + mRingWidth - dpToPx(2);

        canvas.save();
        canvas.drawLine(markStartX, markStartY, markStopX, markStopY, mPaint);
        // 240 / (10 × 3) = 8° per minor tick; 15 steps each way again reach ±120°, drawing shorter
        // lines over the major positions too.
        degrees = mSweepAngle / (mTickCount * mMinorTickCount);
        for (int index = 0; index < mTickCount * mMinorTickCount / 2; index++) {
            canvas.rotate(-degrees, centerX, centerY);
            canvas.drawLine(markStartX, markStartY, markStopX, markStopY, mPaint);
        }
        canvas.restore();
        canvas.save();
        for (int index = 0; index < mTickCount * mMinorTickCount / 2; index++) {
            canvas.rotate(degrees, centerX, centerY);
            canvas.drawLine(markStartX, markStartY, markStopX, markStopY, mPaint);
        }
        canvas.restore();

        // 在内部矩形的path上画刻度的数字
        mPaint.setTextSize(spToPx(10));
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAlpha(160);
        for (int index = 0; index < scaleLabels.length; index++) {
            mPaint.getTextBounds(scaleLabels[index], 0, scaleLabels[index].length(), textBounds);
            // 文字前移textAngleOffset度可以使文字相对于刻度线居中
            float textAngleOffset = (float) (textBounds.width() * 180 / 2 / ((mRadius - textOffset - textBounds.height()) * Math.PI));
            textPath.reset();
            // The path is rebuilt for each label as an arc that begins at the label position, and
            // drawTextOnPath lays the text along it clockwise.
            textPath.addArc(
                    labelRect,
                    mStartAngle + index * (mSweepAngle / mTickCount) - textAngleOffset, mSweepAngle
            );
            canvas.drawTextOnPath(scaleLabels[index], textPath, 0, 0, mPaint);
        }

        mPaint.setAlpha(255);
        mPaint.setTextSize(spToPx(29));
        mPaint.setTextAlign(Paint.Align.CENTER);
        // SpeedFormatter's result is used as a number string and a unit string. The bit branch
        // multiplies the parsed number by 8 and renames the unit, so "1.5" and "MB/s" print
        // "12.0Mbps"; units other than MB/s and KB/s also get Mbps.
        String[] s = SpeedFormatter.format(speedBytes);
        //画速度值及单位
        if (speedUnit == 1) {
            float value = NumberUtil.parseFloatSafe(s[0]);
            float v = value * 8;
            String unit = "Mbps";
            if ("MB/s".equals(s[1])) {
                unit = "Mbps";
            } else if ("KB/s".equals(s[1])) {
                unit = "Kbps";
            }
            canvas.drawText(v + unit, centerX, centerY + dpToPx(5), mPaint);
        } else {
            canvas.drawText(s[0] + s[1], centerX, centerY + dpToPx(5), mPaint);
        }


        mPaint.setAlpha(160);
        mPaint.setTextSize(spToPx(12));
        // All text is centered on centerX: the subtitle 20 dp above the center, the network type
        // 52 dp below and the network name 75 dp below.
        canvas.drawText(subtitle, centerX, centerY - dpToPx(20), mPaint);
        mPaint.setAlpha(255);
        mPaint.setTextSize(spToPx(20));
        canvas.drawText(getNetType(), centerX, centerY + dpToPx(52), mPaint);
        mPaint.setAlpha(160);
        mPaint.setTextSize(spToPx(15));
        canvas.drawText(getNetName(), centerX, centerY + dpToPx(75), mPaint);

    }

    public final String getNetType() {
        return netType;
    }

    private String getNetName() {
        if (!TextUtils.isEmpty(netName)) {
            return netName;
        } else
            return "";
    }


    /**
     * @param speed
     * @return 对应速度的角度
     */
    public final float speedToAngle(float speed) {
        // Degrees per major tick: 24 with the defaults.
        float everySpeed = 1.f * mSweepAngle / mTickCount;
        float angle = 0.f;

        // Up to 40 the angle grows by 4.8° per unit (20 → 96°, 40 → 192°). Above 40 it is 192 +
        // 0.96 × (speed − 30), so 80 ends at 240°.
        if (speed > 40) {
            angle = everySpeed * 8 + ((everySpeed * 2) / 50) * (speed - 30);
        } else {
            angle = ((everySpeed * 10) / 50) * (speed - 0);
        }

        return (angle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int maxPadding = Math.max(paddingLeft, paddingTop);
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        // The largest of the four paddings is applied on every side so the gauge stays centered.
        padding = Math.max(maxPadding, Math.max(paddingRight, paddingBottom));
        setPadding(padding, padding, padding, padding);

        // A distance from the top edge rather than a radius: padding, plus half the pointer, plus
        // 8 dp.
        mOuterRadius = padding + mPointerSize / 2f + dpToPx(8);     //外圆环y轴坐标起点(左上角为原点)
        textOffset = mOuterRadius + mRingWidth + dpToPx(1) + dpToPx(5);       //刻度数字y轴坐标偏移量
        // Width defaults to 220 dp unless the spec fixes or limits it. Height is 30 dp shorter
        // because the bottom of the circle is outside the arc, and the center sits at half the
        // width on both axes. A width of 660 px at density 3 gives a height of 570 and a center of
        // (330, 330).
        int width = resolveSize(dpToPx(220), widthMeasureSpec);
        mRadius = (width - padding * 2) / 2;
        int height = width - dpToPx(30);
        setMeasuredDimension(width, height);

        centerX = centerY = getMeasuredWidth() / 2f;

        // 为绘制圆弧赋予外接矩形
        mArcRect.set(padding + mPointerSize / 2f,
                padding + mPointerSize / 2f,
                getMeasuredWidth() - padding - mPointerSize / 2f,
                getMeasuredWidth() - padding - mPointerSize / 2f);

        mInnerArcRect.set(
                mOuterRadius + mRingWidth / 2f,
                mOuterRadius + mRingWidth / 2f,
                getMeasuredWidth() - mOuterRadius - mRingWidth / 2f,
                getMeasuredWidth() - mOuterRadius - mRingWidth / 2f
        );

        // The label ring is inset by textOffset plus the height of "0" at 10 sp, the same size the
        // labels use in onDraw.
        mPaint.setTextSize(spToPx(10));
        mPaint.getTextBounds("0", 0, 1, textBounds);
        labelRect.set(
                textOffset + textBounds.height(),
                textOffset + textBounds.height(),
                getMeasuredWidth() - textOffset - textBounds.height(),
                getMeasuredWidth() - textOffset - textBounds.height()
        );
    }

    /**
     * Converts a radius and a Canvas angle in degrees to an x, y point around the center, with y
     * growing downward; every quadrant branch reduces to centerX + R·cos and centerY + R·sin.
     * Angles of 360 or more fall into the last branch and still land correctly: 390 uses −30° and
     * gives the 30° position.
     */
    public final float[] polarToPoint(float R, float angle) {
        float[] point = new float[2];
        double degToRadians = Math.toRadians(angle); //角度对应弧度
        if (angle < 90) {
            point[0] = (float) (centerX + R * Math.cos(degToRadians));
            point[1] = (float) (centerY + R * Math.sin(degToRadians));
        } else if (angle == 90) {
            point[0] = centerX;
            point[1] = centerY + R;
        } else if (angle > 90 && angle < 180) {
            degToRadians = ((180 - angle) * Math.PI / 180);
            point[0] = (float) (centerX - R * Math.cos(degToRadians));
            point[1] = (float) (centerY + R * Math.sin(degToRadians));
        } else if (angle == 180) {
            point[0] = centerX - R;
            point[1] = centerY;
        } else if (angle > 180 && angle < 270) {
            degToRadians = ((angle - 180) * Math.PI / 180);
            point[0] = (float) (centerX - R * Math.cos(degToRadians));
            point[1] = (float) (centerY - R * Math.sin(degToRadians));
        } else if (angle == 270) {
            point[0] = centerX;
            point[1] = centerY - R;
        } else {
            degToRadians = ((360 - angle) * Math.PI / 180);
            point[0] = (float) (centerX + R * Math.cos(degToRadians));
            point[1] = (float) (centerY - R * Math.sin(degToRadians));
        }
        return point;
    }

    //将dp值转化成px值
    public final int dpToPx(int dp) {
        // Uses the system display metrics rather than the view's context, and truncates: 3 dp at
        // density 2.75 becomes 8 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    //将sp值转化成为px值
    public final int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Last value the gauge was sent to; updateSpeed animates from it.
     */
    public float targetSpeed = 50;

    public void setNetName(String netName) {
        this.netName = netName;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String netName = "";
    public String netType = "";


    /**
     * Changes the range and tick count used by later range checks, tick drawing and speedToAngle;
     * nothing is redrawn here.
     */
    public void setScale(int maxSpeed, int tickCount) {
        this.mMaxSpeed = maxSpeed;
        this.mTickCount = tickCount;
    }

    /**
     * Jumps to a value with no animation. It sets both targetSpeed and mSpeedValue, so the next
     * updateSpeed animates from here; values equal to the target or out of range are ignored.
     */
    public void setSpeedValue(float speedValue) {
        if (targetSpeed == speedValue) {
            return;
        }

        if (speedValue < mMinSpeed || speedValue > mMaxSpeed)
            return;

        this.targetSpeed = speedValue;
        this.mSpeedValue = speedValue;
        postInvalidate();
    }

    public int backgroundColor;

    public int[] colors;
    /**
     * Minor divisions per major interval; ticks are spaced over mTickCount × mMinorTickCount
     * steps.
     */
    public int mMinorTickCount = 3; //子刻度次数.
    private static final String TAG = "SpeedDashboardView";
}

// Stand-in for Android-PickerView (com.bigkoo.pickerview): collects the settings of a day picker.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {

    public final Context context;
    public final OnTimeSelectListener timeSelectListener;
    public int layoutRes;
    public CustomListener customListener;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public String dayLabel = "";
    public boolean cyclic;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.timeSelectListener = listener;
    }

    /** The app's own layout for the picker; customListener gets it once inflated. */
    public TimePickerBuilder setLayoutRes(int layoutRes, CustomListener customListener) {
        this.layoutRes = layoutRes;
        this.customListener = customListener;
        return this;
    }

    /** Which of year, month, day, hour, minute, second are shown; the stand-in shows the day only. */
    public TimePickerBuilder setType(boolean[] type) {
        return this;
    }

    /** The stand-in keeps the wheel's own text size. */
    public TimePickerBuilder setContentTextSize(int textSize) {
        return this;
    }

    /** The stand-in keeps the wheel's own row count. */
    public TimePickerBuilder setItemVisibleCount(int count) {
        return this;
    }

    /** The stand-in keeps the wheel's own spacing. */
    public TimePickerBuilder setLineSpacingMultiplier(float lineSpacingMultiplier) {
        return this;
    }

    /** The wheel fades its outer rows by itself. */
    public TimePickerBuilder isAlphaGradient(boolean alphaGradient) {
        return this;
    }

    /** The day wheel wraps around. */
    public TimePickerBuilder isCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    /** The day the wheel starts at. */
    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    /** First and last day the wheel offers. */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    /** Labels of year, month, day, hour, minute, second; the day label follows each day. */
    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String minutes, String seconds) {
        this.dayLabel = day == null ? "" : day;
        return this;
    }

    /** The label follows every day on the wheel either way. */
    public TimePickerBuilder isCenterLabel(boolean centerLabel) {
        return this;
    }

    /** The stand-in always shows a dialog. */
    public TimePickerBuilder isDialog(boolean dialog) {
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(this);
    }
}

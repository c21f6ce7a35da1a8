// Stand-in for Android-PickerView (com.bigkoo.pickerview): a dialog with the app's layout and a day wheel (android.widget.NumberPicker).
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {

    private final TimePickerBuilder builder;
    private final Dialog dialog;
    private final NumberPicker dayPicker;

    public TimePickerView(final TimePickerBuilder builder) {
        this.builder = builder;
        dialog = new Dialog(builder.context);

        dayPicker = new NumberPicker(builder.context);
        Calendar start = builder.startDate != null ? builder.startDate : Calendar.getInstance();
        Calendar end = builder.endDate != null ? builder.endDate : start;
        // Only the day of the month of the start and end dates is used, so the wheel never spans
        // more than one month. Android-PickerView instead offers every date between the two. For
        // example, 28 Jan to 3 Feb gives min 28 and max max(3, 28) = 28, which is a single day.
        dayPicker.setMinValue(start.get(Calendar.DAY_OF_MONTH));
        dayPicker.setMaxValue(Math.max(end.get(Calendar.DAY_OF_MONTH), dayPicker.getMinValue()));
        if (builder.date != null) {
            dayPicker.setValue(builder.date.get(Calendar.DAY_OF_MONTH));
        }
        dayPicker.setWrapSelectorWheel(builder.cyclic);
        dayPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return value + builder.dayLabel;
            }
        });
        dayPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        LinearLayout content = new LinearLayout(builder.context);
        content.setOrientation(LinearLayout.VERTICAL);
        if (builder.layoutRes != 0) {
            View custom = LayoutInflater.from(builder.context).inflate(builder.layoutRes, content, false);
            content.addView(custom);
            if (builder.customListener != null) {
                builder.customListener.customLayout(custom);
            }
        }
        content.addView(dayPicker, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(content);
    }

    public void show() {
        dialog.show();
    }

    /** Reports the chosen day (in the month of setDate) to the OnTimeSelectListener. */
    public void returnData() {
        Calendar chosen = (Calendar) (builder.date != null ? builder.date : Calendar.getInstance()).clone();
        chosen.set(Calendar.DAY_OF_MONTH, dayPicker.getValue());
        if (builder.timeSelectListener != null) {
            builder.timeSelectListener.onTimeSelect(chosen.getTime(), dayPicker);
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }
}

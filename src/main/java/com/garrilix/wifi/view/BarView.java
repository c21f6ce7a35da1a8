package com.garrilix.wifi.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.wifi.R;

/**
 * One settings row: a title on the left, an optional notice text on the right and a divider
 * below. The callers set the notice text, its icon and its visibility.
 */
public class BarView extends LinearLayout {

    public TextView leftText;
    public TextView rightText;
    public View lineView;

    public BarView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Inflates into this view, so the layout's root becomes a child of this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.view_bar, this);
        leftText = findViewById(R.id.barLeftTv);
        rightText = findViewById(R.id.barRightTv);
        lineView = findViewById(R.id.barLineView);
    }

    public void setLeftText(CharSequence text) {
        leftText.setText(text);
    }

    public TextView getRightTextView() {
        return rightText;
    }

    public void setLine(boolean show) {
        lineView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}

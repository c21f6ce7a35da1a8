/*
 * A footer row for a list that shows a progress bar and a status line; updateState switches them
 * between three numbered states.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrilix.wifi.R;

public class ListViewFoot extends LinearLayout {

    public Context context;

    public View footView;

    public TextView stateText;

    public ProgressBar progressBar;


    public ListViewFoot(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ListViewFoot(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        // Inflated without a parent, so its width and height are set here before it is added to
        // this layout.
        footView = LayoutInflater.from(context).inflate(R.layout.listview_foot_layout, null);
        footView.setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(footView);

        progressBar = footView.findViewById(R.id.pb);
        stateText = footView.findViewById(R.id.tv_state);
    }

    /**
     * State 1 hides the spinner and shows a tap-for-more prompt. State 2 shows the spinner with a
     * loading text. State 3 hides the spinner and shows msg, or a no-more text when msg is null or
     * empty. Any other value leaves the footer as it was. It relies on initView having run, which
     * both constructors do.
     */
    public void updateState(int outState, String msg) {
        if (outState == 1) {
            progressBar.setVisibility(View.GONE);
            stateText.setText("点击查看更多");
        } else if (outState == 2) {
            progressBar.setVisibility(View.VISIBLE);
            stateText.setText("加载中......");
        } else if (outState == 3) {
            progressBar.setVisibility(View.GONE);
            if (TextUtils.isEmpty(msg)) {
                stateText.setText("～没有咯～");
            } else {
                stateText.setText(msg);
            }
        }

    }



}

package com.garrilix.wifi.dialog.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.View;

import com.garrilix.wifi.R;

/**
 * Shows the withdrawal rules, given as HTML. The button or back closes it.
 */
public class RulesDialog extends SimpleDialogFragment {

    public String content;

    public static RulesDialog newInstance() {
        RulesDialog dialog = new RulesDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    /**
     * The content is assigned before show(), so bindViews can read it.
     */
    public void showWithContent(FragmentManager manager, String tag, String content) {
        this.content = content;
        show(manager, tag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_user_re_agreement;
    }

    @Override
    public void bindViews(View v) {
        dismissOnBack = true;
        bindCard(v, "提现规则", Html.fromHtml(content == null ? "" : content), "我知道了", null);
    }

    @Override
    public void onClick(View view) {
        dismissDialog();
    }
}

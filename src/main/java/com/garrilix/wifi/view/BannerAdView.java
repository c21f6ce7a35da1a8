/*
 * A compound banner view that inflates banner_ad_view into itself and fills an icon, a title, a
 * description and a reward button from a BannerAdInfo. The constructor reads the btnBackground and
 * selected XML attributes before calling initView. initView relies on that order to apply them to
 * the inflated layout. After construction, setBannerAdInfo binds content, and the two background
 * setters swap drawables at run time.
 */
package com.garrilix.wifi.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtil;

public class BannerAdView extends FrameLayout {
    public LinearLayout bannerLayout;
    public ImageView iconView;
    public TextView titleText;
    public TextView descText;

    public LinearLayout rewardLayout;
    public TextView rewardText;
    public ImageView rewardIconView;

    public Drawable btnBackground;
    public boolean selected;

    public BannerAdView(Context context) {
        this(context, null);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BannerAdView);
        btnBackground = typedArray.getDrawable(R.styleable.BannerAdView_btnBackground);
        selected = typedArray.getBoolean(R.styleable.BannerAdView_selected, false);
        typedArray.recycle();

        initView(context);
    }

    public final void initView(Context context) {
        // The layout is inflated without a parent and then added with addView, so it becomes a
        // single child of this FrameLayout.
        View view = View.inflate(context, R.layout.banner_ad_view, null);

        bannerLayout = view.findViewById(R.id.bannerAdLay);
        iconView = view.findViewById(R.id.bannerIconIv);
        titleText = view.findViewById(R.id.bannerTitleTv);
        descText = view.findViewById(R.id.bannerDesTv);

        rewardLayout = view.findViewById(R.id.bannerRewardLay);
        rewardIconView = view.findViewById(R.id.bannerRewardIv);
        rewardText = view.findViewById(R.id.bannerRewardTv);

        bannerLayout.setSelected(selected);
        // Without a btnBackground attribute, the reward button keeps the background from its
        // layout.
        if (btnBackground != null) {
            rewardLayout.setBackground(btnBackground);
        }
        addView(view);
    }

    public void setBannerAdInfo(BannerAdInfo bannerAdInfo) {
        if (bannerAdInfo != null) {
            Context context = getContext();
            // Images load only when the view sits in an Activity. A finishing or destroyed
            // Activity returns before any field is set, text included. A context that is not an
            // Activity skips the images but still sets the text.
            if (context != null && context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }

                // An icon URL ending in ".gif" loads as an animated GIF, with the decoded resource
                // cached on disk. Any other URL, null included, goes through the plain load.
                if (bannerAdInfo.getIcon() != null && bannerAdInfo.getIcon().endsWith(".gif")) {
                    LogUtils.d("imageUrl", "gif imageUrl = " + bannerAdInfo.getIcon());

                    // Glide is given the application context, so these requests are not bound to
                    // the Activity's lifecycle.
                    Glide.with(AppApplication.getAppContext())
                            .asGif()
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .format(DecodeFormat.PREFER_ARGB_8888)
                            .load(bannerAdInfo.getIcon())
                            .into(iconView);
                } else {
                    Glide.with(AppApplication.getAppContext())
                            .load(bannerAdInfo.getIcon())
                            .into(iconView);
                }

                Glide.with(AppApplication.getAppContext())
                        .load(bannerAdInfo.getRewardIcon())
                        .into(rewardIconView);
            }

            titleText.setText(bannerAdInfo.getTitle());
            descText.setText(bannerAdInfo.getContent());

            // The button shows the reward only while one is left to claim. For example, rewardGold
            // "50" with isHasGot false shows "+50" and the reward icon. A claimed reward, or a
            // value parsed as 0 or less, shows btnContent and hides the icon.
            if (NumberUtil.parseIntSafe(bannerAdInfo.getRewardGold()) > 0 && !bannerAdInfo.isHasGot()) {
                rewardText.setText("+" + bannerAdInfo.getRewardGold());
                rewardIconView.setVisibility(VISIBLE);
            } else {
                rewardText.setText(bannerAdInfo.getBtnContent());
                rewardIconView.setVisibility(GONE);
            }
        }
    }

    public void setBannerAdLayBg(int resId) {
        if (bannerLayout != null) {
            bannerLayout.setBackgroundResource(resId);
            invalidate();
        }
    }

    public void setBtnBg(int resId) {
        if (rewardLayout != null) {
            rewardLayout.setBackgroundResource(resId);
        }
    }
}

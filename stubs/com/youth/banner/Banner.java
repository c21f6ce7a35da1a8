// Stand-in for Banner 1.4 (com.youth.banner): a carousel showing one image at a time through the ImageLoader, advancing every delay, reporting clicks.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one image view per item through the loader on start, stacks them in this frame and shows
 * one by hiding the rest, stepping onward every delay while attached; unlike Banner, which pages
 * items in a swipeable ViewPager, this stub has no swiping.
 */
public class Banner extends FrameLayout {

    private ImageLoader imageLoader;
    private final List<Object> images = new ArrayList<Object>();
    private int delayTime = 2000;
    private OnBannerListener listener;
    private int current;
    private boolean autoPlay;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (getChildCount() > 1) {
                // Wraps past the last item: with 3 items, index 2 goes to 0.
                showItem((current + 1) % getChildCount());
            }
            postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> images) {
        this.images.clear();
        if (images != null) {
            this.images.addAll(images);
        }
        return this;
    }

    /** Milliseconds each item stays before the next. */
    public Banner setDelayTime(int delayTime) {
        this.delayTime = delayTime;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** Builds one image view per item through the loader, shows the first and starts the auto-advance. */
    public Banner start() {
        removeAllViews();
        if (imageLoader != null) {
            for (int i = 0; i < images.size(); i++) {
                final int position = i;
                ImageView imageView = imageLoader.createImageView(getContext());
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.OnBannerClick(position);
                        }
                    }
                });
                addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                imageLoader.displayImage(getContext(), images.get(i), imageView);
            }
        }
        showItem(0);
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        autoPlay = true;
        removeCallbacks(advance);
        postDelayed(advance, delayTime);
    }

    public void stopAutoPlay() {
        autoPlay = false;
        removeCallbacks(advance);
    }

    private void showItem(int index) {
        current = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay) {
            startAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(advance);
        super.onDetachedFromWindow();
    }
}

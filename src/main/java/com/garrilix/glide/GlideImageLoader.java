/*
 * Loads banner images with Glide. A string path ending in .gif is loaded as an animated GIF, with
 * resource-level disk caching and ARGB_8888 decoding. Any other path, including non-string
 * objects, goes to Glide's default load. Exceptions raised while building the request are printed
 * and swallowed, so the image view is left as it was.
 */
package com.garrilix.glide;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garrilix.AppApplication;
import com.garrilix.wifi.utils.LogUtils;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        try {
            String url = "";
            if (path != null && path instanceof String) {
                url = (String) path;
            }
            if (!TextUtils.isEmpty(url) && url.endsWith(".gif")) {
                LogUtils.d("imageUrl", "gif imageUrl = " + url);
                // Glide is bound to the application context rather than the passed context, so the
                // request is not tied to an activity's lifecycle.
                Glide.with(AppApplication.getAppContext()).
                        asGif().diskCacheStrategy(DiskCacheStrategy.RESOURCE).
                        format(DecodeFormat.PREFER_ARGB_8888).load(url).into(imageView);
            } else {
                Glide.with(AppApplication.getAppContext()).load(path).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

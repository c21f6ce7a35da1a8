// Stand-in for Banner 1.4 (com.youth.banner): how the banner fills its image views.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /** Shows path (a URL, resource, ...) in imageView. */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /** The view one banner item is shown in. */
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}

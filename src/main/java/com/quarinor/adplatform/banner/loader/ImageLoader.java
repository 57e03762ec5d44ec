/*
 * Puts an image from any source object into an ImageView, given a Context; subclasses decide how.
 */
package com.quarinor.adplatform.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * 图片加载器
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}

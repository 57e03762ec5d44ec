/*
 * Displays banner images through Glide; path is passed to Glide as the load model, the memory
 * cache is skipped, and the disk cache keeps only the final transformed image.
 */
package com.quarinor.adplatform.banner;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quarinor.adplatform.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
       Glide.with(context)
       .load(path)
       .skipMemoryCache(true)
       .diskCacheStrategy(DiskCacheStrategy.RESULT)
       .into(imageView);
    }

}

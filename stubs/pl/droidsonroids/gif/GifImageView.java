// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifImageView, whose native library
// (libpl_droidsonroids_gif.so) does not load on this host. A plain ImageView: the start page
// inflates it from its layout and gives it a GifDrawable or an image file's Uri.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    /**
     * Only the layout constructor exists here, unlike the library, which also offers others.
     */
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

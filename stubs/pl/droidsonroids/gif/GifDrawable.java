// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifDrawable, whose native library
// (libpl_droidsonroids_gif.so) does not load on this host. Decodes the GIF file with Android's
// BitmapFactory and shows its first frame, without animation.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    /** Throws IOException when the file cannot be read or decoded. */
    public GifDrawable(String filePath) throws IOException {
        super(Resources.getSystem(), filePath);
        // BitmapDrawable yields a null bitmap rather than throwing on an undecodable file, while
        // the library's constructor throws IOException.
        if (getBitmap() == null) {
            throw new IOException("cannot decode " + filePath);
        }
    }
}

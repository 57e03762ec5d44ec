/*
 * Cycles twelve frame images on a Handler message loop while the view is visible and attached.
 * Becoming visible or attached starts the loop; the running flag keeps it single, and each message
 * shows the next frame and re-posts itself only while the flag is set. Hiding clears the flag, and
 * detaching also drops the queued message.
 */
package com.quarinor.account.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.quarinor.account.R;

@SuppressLint("AppCompatCustomView")
public class LoadingView extends ImageView {

    private int[] frameIds = {
            R.mipmap.quarinor_account_loading_1,
            R.mipmap.quarinor_account_loading_2,
            R.mipmap.quarinor_account_loading_3,
            R.mipmap.quarinor_account_loading_4,
            R.mipmap.quarinor_account_loading_5,
            R.mipmap.quarinor_account_loading_6,
            R.mipmap.quarinor_account_loading_7,
            R.mipmap.quarinor_account_loading_8,
            R.mipmap.quarinor_account_loading_9,
            R.mipmap.quarinor_account_loading_10,
            R.mipmap.quarinor_account_loading_11,
            R.mipmap.quarinor_account_loading_12
    };
    /**
     * Delay in milliseconds between frames, so one cycle of twelve frames takes 1.2 seconds.
     */
    private long frameInterval = 100;
    private int frameIndex = 0;
    private boolean running = false;

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void startAnimation() {
        // Without this guard a second start would post another message and run two loops at once.
        if (running) {
            return;
        }
        running = true;
        frameHandler.sendEmptyMessage(0);
    }

    private void stopAnimation() {
        // Only clears the flag; a message already queued still shows one more frame and then does
        // not re-post.
        running = false;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == View.VISIBLE) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        // Detaching also removes the pending message, so no frame is set after the view leaves the
        // window.
        frameHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    /**
     * A Handler built without a Looper binds to the constructing thread's looper, so the view must
     * be created on a thread that has one, such as the main thread.
     */
    private Handler frameHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            frameIndex++;
            // The index advances before use, so the first frame shown is index 1, and it wraps to
            // 0 after the twelfth entry.
            if (frameIndex >= 12) {
                frameIndex = 0;
            }
            int resId = frameIds[frameIndex];
            setImageResource(resId);

            if (running) {
                sendEmptyMessageDelayed(0, frameInterval);
            }
        }
    };
}

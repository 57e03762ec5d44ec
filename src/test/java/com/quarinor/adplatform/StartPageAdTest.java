/*
 * Robolectric test of the start-page ad across two splash starts against the local server. The
 * first start fetches the ad and caches its image while the guide shows. The second start shows
 * the cached image with a skip view and reports a show. A click on the image opens the landing
 * page and reports a click, and skipping goes on to the guide. Reports are read back from AdPaths
 * on the server side.
 */
package com.quarinor.adplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinor.MainLooper;
import com.quarinor.adplatform.entity.AdDataStore;
import com.quarinor.aircleaner.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import localserver.AdPaths;
import localserver.LocalServer;

/** The start-page ad: fetched and cached on one start, shown on the next. */
@RunWith(RobolectricTestRunner.class)
public class StartPageAdTest {
    /**
     * The landing page the ad opens, also used as the intent data the fake browser is registered
     * for.
     */
    private static final String LAND = "https://shop.example/air";

    @Test
    public void cachedAdShowsOnNextStartReportsClickAndSkipGoesOn() throws Exception {
        // The server's first answer in a fresh JVM can outlast the app's 500 ms timeout: warm it up.
        new URL(LocalServer.start() + "/ADPush/app/task/resource/pictureList").openStream().close();
        // A phone has an ANDROID_ID (the reports' deviceId); Robolectric's has none.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // A real gif on disk, given to the server as the ad's image by file URI so the app has an
        // image to fetch and decode.
        File gif = File.createTempFile("startad", ".gif");
        gif.deleteOnExit();
        // An 8 by 8 blank image is enough for a drawable to appear.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "gif", gif);
        // Stores the ad on the server for these app and placement ids, with task t1, the gif as
        // its image and LAND as its landing page.
        AdPaths.putAd("YOUR_APP_ID", "YOUR_PLACEMENT_ID", "t1", "m1", "ad", gif.toURI().toString(), 3).landPage = LAND;
        // First start: the ad is fetched and its image cached, the guide shows; the next start shows it.
        SplashActivity first = Robolectric.setupActivity(SplashActivity.class);
        // Waits for both, because the guide can show before the image is cached, and the next
        // start needs the cached image.
        idleUntil(() -> first.findViewById(com.quarinor.aircleaner.R.id.lay_guide).getVisibility() == View.VISIBLE
                && new AdDataStore(first).getStartImage() != null);

        SplashActivity next = Robolectric.setupActivity(SplashActivity.class);
        View skip = next.findViewById(R.id.mLvSkipView);
        // The skip view appears once the cached ad is on screen.
        idleUntil(() -> skip.getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) next.findViewById(R.id.mImageView)).getDrawable());
        assertTrue(((TextView) next.findViewById(R.id.mTasksTextView)).getText().toString().endsWith("跳过广告"));
        // Exactly one report, the show, comes before any click.
        idleUntil(() -> AdPaths.reports().size() == 1);
        assertEquals("show", AdPaths.reports().get(0).get("eventType"));

        // Robolectric's package manager resolves nothing by default; this fake browser gives the
        // landing page's VIEW intent a target for the click.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = browser.activityInfo.name = "browser";
        shadowOf(next.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(LAND)), browser);
        next.findViewById(R.id.mImageView).performClick();
        // The click starts an intent carrying the landing page.
        assertEquals(LAND, shadowOf(next).getNextStartedActivity().getDataString());
        idleUntil(() -> AdPaths.reports().size() == 2);
        assertEquals("click", AdPaths.reports().get(1).get("eventType"));
        // The click report carries the ad's task id.
        assertEquals("t1", AdPaths.reports().get(1).get("appADTaskId"));

        // Skipping leaves the ad and goes on to the guide.
        skip.performClick();
        idleUntil(() -> next.findViewById(com.quarinor.aircleaner.R.id.lay_guide).getVisibility() == View.VISIBLE);
    }

    private static void idleUntil(BooleanSupplier condition) {
        MainLooper.idleUntil(condition, Duration.ZERO);
    }
}

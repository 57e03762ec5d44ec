/*
 * Robolectric tests of the filter screen and of its arc widget, whose state is read by drawing it
 * onto a shadow canvas. The first test seeds a cleaner at 40% on the device server, waits for the
 * screen to show it, resets it through the confirm dialog and waits for both the server and the
 * arc to reach 100%. The second drives the arc directly with the choreographer held, checking that
 * stop freezes it.
 */
package com.quarinor.aircleaner.models.equipment;

import static com.quarinor.aircleaner.models.equipment.EquipmentTestSupport.PHONE;
import static com.quarinor.aircleaner.models.equipment.EquipmentTestSupport.confirmDialog;
import static com.quarinor.aircleaner.models.equipment.EquipmentTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.TextView;

import com.quarinor.MainLooper;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.common.views.ColorArcProgressBar;
import com.quarinor.aircleaner.models.equipment.activity.FilterInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import localserver.DevicePaths;

/** The filter screen as the home page opens it: shows the remaining life, resets it on the server. */
@RunWith(RobolectricTestRunner.class)
public class FilterInfoTest {

    /** The arc's value text, unit and the sweep of its progress arc (of 270 degrees), once drawn. */
    private static String drawn(ColorArcProgressBar arc) {
        // 800 × 800 px is only a surface for the draw; the shadow canvas records each text and arc
        // call made on it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888));
        arc.draw(canvas);
        ShadowCanvas shadow = shadowOf(canvas);
        // Text events 0 and 1 are the value and the unit, and arc 1 is the progress arc, whose
        // sweep is a share of 270 degrees: 40% gives 0.4 × 270 = 108.
        return shadow.getDrawnTextEvent(0).text + shadow.getDrawnTextEvent(1).text + " "
                + Math.round(shadow.getDrawnArc(1).sweepAngle);
    }

    @Test
    public void resetFilterAfterConfirm() {
        EquipmentTestSupport.signIn();
        DevicePaths.Device cleaner = DevicePaths.addDevice(PHONE, "C8934600BB02", "cleaner", DevicePaths.CLEANER);
        // Seeds 40% remaining and a 2020 start time, which the screen has to fetch from the
        // server.
        cleaner.filterStatus = "40";
        cleaner.filterStartTime = "2020-01-02 08:00:00";
        FilterInfoActivity activity = Robolectric.buildActivity(FilterInfoActivity.class,
                new Intent().putExtra("deviceID", cleaner.mac)).setup().get();
        TextView start = activity.findViewById(R.id.tv_filter_starttime);
        ColorArcProgressBar arc = activity.findViewById(R.id.roundprogress_filter_remain);
        // A start time containing 2020 shows that the server's data has arrived.
        idleUntil(() -> start.getText().toString().contains("2020"));
        // The arc animates toward its value, so it is drawn again and again until it reads 40%
        // over 108 degrees.
        MainLooper.idleUntil(() -> "40% 108".equals(drawn(arc)), Duration.ofSeconds(1));

        activity.findViewById(R.id.resetBtn).performClick();
        // The reset request is sent only once the dialog is confirmed.
        confirmDialog();
        // Both ends must change: the server status becomes 100 and the screen shows a start time
        // other than the seeded one.
        idleUntil(() -> "100".equals(DevicePaths.deviceState(cleaner.mac).filterStatus)
                && !start.getText().toString().contains("2020"));
        // 100% fills the whole 270 degrees.
        MainLooper.idleUntil(() -> "100% 270".equals(drawn(arc)), Duration.ofSeconds(1));
    }

    /** A new value takes over from the running animation: once stopped, the arc stays where it is. */
    @Test
    public void stoppedArcStaysWhereTheNewestValueLeftIt() {
        ColorArcProgressBar arc = new ColorArcProgressBar(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.showValue, "true")
                        .addAttribute(R.attr.showUnit, "true").addAttribute(R.attr.unit, "%").build());
        // frames follow the clock alone, so both 30 s animations are still running when it stops
        ShadowChoreographer.setPaused(true);
        arc.setCurrentValues(60);
        // Ten seconds into the first 30 s animation, toward 60.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        arc.setCurrentValues(30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Stopped one second into the second animation, while both animations could still move the
        // arc.
        arc.stop();
        String stopped = drawn(arc);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // A further 30 s, past the end of either animation, must leave the drawing unchanged.
        assertEquals(stopped, drawn(arc));
    }
}

/*
 * Maps a frequency to a channel number and returns -1 for anything outside the bands handled.
 */
package com.quarinor.envmonitor.net;

/**
 * Wi-Fi channel numbers from frequencies (MHz).
 */
public class FrequencyUtil {

    /** 2.4 GHz: 2412 MHz is channel 1 ... 2472 MHz channel 13, 2484 MHz channel 14; 5 GHz: (f - 5000) / 5. */
    public static int getChannel(int frequency) {
        if (frequency == 2484) {
            return 14;
        }
        if (frequency >= 2412 && frequency < 2484) {
            // For example, 2437 gives (2437 - 2407) / 5 = 6, and a frequency between channels
            // rounds down by integer division.
            return (frequency - 2407) / 5;
        }
        if (frequency >= 5000 && frequency <= 5900) {
            // For example, 5180 gives 36.
            return (frequency - 5000) / 5;
        }
        return -1;
    }
}

// Stand-in for the fogcloud EasyLink SDK's parameter holder (the SDK can't be had).
package io.fogcloud.sdk.easylink.helper;

public class EasyLinkParams {
    /** Wi-Fi SSID. */
    public String ssid;
    /** Wi-Fi password. */
    public String password;
    /** How long to keep sending, in ms. */
    public int runSecond;
    /** Pause between packets, in ms. */
    public int sleeptime;
}

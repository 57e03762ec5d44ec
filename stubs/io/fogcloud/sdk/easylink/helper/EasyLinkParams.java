// Stand-in for the fogcloud EasyLink SDK's parameter holder (the SDK can't be had). The public
// fields keep the obfuscated names the callers use.
package io.fogcloud.sdk.easylink.helper;

public class EasyLinkParams {
    /** Wi-Fi SSID. */
    public String a;
    /** Wi-Fi password. */
    public String b;
    /** How long to keep sending, in ms. */
    public int d;
    /** Pause between packets, in ms. */
    public int e;
}

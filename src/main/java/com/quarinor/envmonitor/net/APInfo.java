/*
 * Builds a Wi-Fi access point record from an Android ScanResult. The constructor copies BSSID,
 * SSID, channel and signal level, then setCapabilities parses the capabilities string into an
 * EncryptionCrypto, a WirelessSecurity and the secured flag. These three derived fields stay in
 * step only while the string is changed through setCapabilities, because setSecurity,
 * setEncryption and setIsSecured each overwrite one field alone. The is* checks read the parsed
 * fields and fall back to substring tests on the raw string.
 */
package com.quarinor.envmonitor.net;

import android.net.wifi.ScanResult;

import java.io.Serializable;

public class APInfo implements Serializable {
    private static final String TAG = "APInfo";

    private String mSSID;
    private String mBSSID;
    private String mPassphrase;

    private int mChannel;
    private int mRSSI;
    private WirelessSecurity mSecurity;
    private EncryptionCrypto mEncryption;
    private String mCapabilities;
    private boolean mIsSecured;

    /**
     * setCapabilities runs last and fills the derived fields. A null BSSID or null capabilities in
     * the scan result throws NullPointerException.
     */
    public APInfo(ScanResult scanResult) {

        this.setBSSID(scanResult.BSSID);
        this.setSSID(scanResult.SSID);
        this.setChannel(FrequencyUtil.getChannel(scanResult.frequency));
        this.setRSSI(scanResult.level);
        this.setCapabilities(scanResult.capabilities);

    }

    public String getSSID() {
        return mSSID;
    }

    public void setSSID(String mSSID) {
        this.mSSID = mSSID;
    }

    /**
     * The stored form is lowercase (see setBSSID). This getter replaces it with the uppercase
     * form, so toString shows lowercase until the first call and uppercase after it.
     */
    public String getBSSID() {
        if(mBSSID != null)
            mBSSID = mBSSID.toUpperCase();
        return mBSSID;
    }

    public void setBSSID(String mBSSID) {
        this.mBSSID = mBSSID.toLowerCase();
    }

    public String getPassphrase() {
        return mPassphrase;
    }

    public void setPassphrase(String mPassphrase) {
        this.mPassphrase = mPassphrase;
    }

    public int getChannel() {
        return mChannel;
    }

    public void setChannel(int mChannel) {
        this.mChannel = mChannel;
    }

    public int getRSSI() {
        return mRSSI;
    }

    public void setRSSI(int mSiganlStrength) {
        this.mRSSI = mSiganlStrength;
    }

    public WirelessSecurity getSecurity() {
        return mSecurity;
    }

    public void setSecurity(WirelessSecurity mSecurity) {
        this.mSecurity = mSecurity;
    }

    /**
     * Gives each security type the label that WirelessSecurity.getObWirelessSecurity reads back,
     * e.g. WPA2_PSK gives "PSK2". Both null and NONE give "NONE".
     */
    public String getSecurityOnboardingString(){
    	return   (mSecurity == WirelessSecurity.WPA_AUTO)? "PSK_AUTO":
    			  (mSecurity == WirelessSecurity.WPA2_ENT)?   "ENT2":
    			  (mSecurity ==  WirelessSecurity.WPA2_PSK)?  "PSK2":
    			  (mSecurity ==  WirelessSecurity.WPA_ENT)?   "ENT":
    			  (mSecurity ==  WirelessSecurity.WPA_PSK)?   "PSK" : "NONE";
    }
    
    public EncryptionCrypto getEncryption() {
        return mEncryption;
    }

    public void setEncryption(EncryptionCrypto mEncryption) {
        this.mEncryption = mEncryption;
    }

    /**
     * WEP is tested first, then both ciphers together: "[WPA2-PSK-CCMP+TKIP][ESS]" gives AUTO,
     * "[WPA2-PSK-CCMP]" gives AES and "[ESS]" gives NONE.
     */
    private EncryptionCrypto parseEncryption(String capabilities){

	  return (capabilities.contains("WEP")) ? EncryptionCrypto.WEP:
			   (capabilities.contains("CCMP")) && capabilities.contains("TKIP") ? EncryptionCrypto.AUTO:
			    (capabilities.contains("CCMP")) ?  EncryptionCrypto.AES:
					(capabilities.contains("TKIP")) ? EncryptionCrypto.TKIP : EncryptionCrypto.NONE;
	   
	  }

    public String getCapabilities() { return mCapabilities; }

    public void setCapabilities(String capabilities) {
        mCapabilities = capabilities;
        mEncryption = parseEncryption(mCapabilities);
        mSecurity = parseSecurity(mCapabilities);

        mIsSecured = mSecurity != WirelessSecurity.NONE;
    }

    public boolean isSecured() { return mIsSecured; }

    public void setIsSecured(boolean secured) { mIsSecured = secured; }

    /**
     * Channels 1 to 14 are the 2.4 GHz band. Any value at or below 14, including 0, counts here,
     * and isWireless5 is the opposite.
     */
    public boolean isWireless24() {
        return mChannel <= 14;
    }
    
    public boolean isWireless5()
    {
    	return !isWireless24();
    }

	private Boolean hasEapFlag(String capabilities) {
		return capabilities.contains("EAP");
	}

    public boolean isWPA() {
        return (mSecurity != null  && mSecurity != WirelessSecurity.NONE ) || (mCapabilities != null && (mCapabilities.contains("WPA")));
    }

    public boolean isWEP() {
        return (mEncryption != null && mEncryption == EncryptionCrypto.WEP);
    }
    
    public boolean isOpen() {
        // True when the parsed fields are both NONE, or when the raw string has neither "WPA"
        // (which also matches "WPA2") nor "WEP".
        return (mSecurity != null  && mSecurity == WirelessSecurity.NONE && mEncryption == EncryptionCrypto.NONE ) || (mCapabilities != null && !(mCapabilities.contains("WPA")) && !(mCapabilities.contains("WEP")));
    }
   
    /**
     * Mixed mode needs both "WPA2" and "WPA-", so "[WPA-PSK-TKIP][WPA2-PSK-CCMP]" gives WPA_AUTO.
     * "WPA2-" never contains "WPA-", so "[WPA2-EAP-CCMP]" gives WPA2_ENT and "[WPA-PSK-TKIP]"
     * gives WPA_PSK. An "EAP" token picks the enterprise variant.
     */
    private WirelessSecurity parseSecurity(String capabilities){
   
   	 return (capabilities.contains("WPA2")&&capabilities.contains("WPA-")) ? WirelessSecurity.WPA_AUTO:
	  				(capabilities.contains("WPA2"))   ?  hasEapFlag(capabilities) ? WirelessSecurity.WPA2_ENT: WirelessSecurity.WPA2_PSK:
	  					(capabilities.contains("WPA-")) ? hasEapFlag(capabilities) ? WirelessSecurity.WPA_ENT: WirelessSecurity.WPA_PSK: WirelessSecurity.NONE;
   
    }
    
    public String toString() {
        return "APInfo [ssid=" + mSSID + ", bssid=" + mBSSID + ", security="
                + mSecurity + ", encryption=" + mEncryption + "]";
    }
}

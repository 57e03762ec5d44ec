/*
 * Security modes of an access point, with one parser by constant name and one by the short labels
 * from APInfo.getSecurityOnboardingString.
 */
package com.quarinor.envmonitor.net;

public enum WirelessSecurity {
	WPA2_PSK("WPA2_PSK"),
	WPA2_ENT("WPA2_ENT"),
	WPA_PSK("WPA_PSK"),
	WPA_ENT("WPA_ENT"),
	WPA_AUTO("WPA_AUTO"),
	NONE("NONE");
	
	private final String mSecurityType;
	
	private WirelessSecurity(String securityType){
		mSecurityType = securityType;
	}
	
	/**
	 * Null or unknown names fall back to NONE, as in EncryptionCrypto.
	 */
	public static WirelessSecurity getWirelessSecurity(String security){
		WirelessSecurity securityType = WirelessSecurity.NONE;
		try {
			securityType = WirelessSecurity.valueOf(security);	
		} catch(Exception e){
			// do nothing, keep securityType at default value NONE
		}
		return securityType;
	}

	/**
	 * Inverse of APInfo.getSecurityOnboardingString: unmatched labels give NONE, but null input
	 * throws NullPointerException.
	 */
	public static WirelessSecurity getObWirelessSecurity(String security){
	return  (security.equals("PSK2")) ? WPA2_PSK:
			 (security.equals("ENT2")) ? WPA2_ENT:
			  (security.equals("PSK")) ? WPA_PSK:
				(security.equals("ENT")) ? WPA_ENT:
				 (security.equals("PSK_AUTO"))?  WPA_AUTO :
				 NONE;
	}
	
	public String toString(){
		return mSecurityType;
	}
}

/*
 * Cipher kinds parsed from scan capabilities. Each label equals its constant name, so toString
 * output parses back through getEncryptionCrypto.
 */
package com.quarinor.envmonitor.net;

public enum EncryptionCrypto {
	AES("AES"),
	TKIP("TKIP"),
	AUTO("AUTO"),
	WEP("WEP"),
	NONE("NONE");
	
	private final String mEncryptionCrypto;
	
	private EncryptionCrypto(String encryptionCrypto){
		mEncryptionCrypto = encryptionCrypto;
	}
	
	/**
	 * Matches the exact, case-sensitive constant name. Null or unknown input falls back to NONE.
	 */
	public static EncryptionCrypto getEncryptionCrypto(String encryption){
		EncryptionCrypto encryptionCrypto = EncryptionCrypto.NONE;
		try {
			encryptionCrypto = EncryptionCrypto.valueOf(encryption);	
		} catch(Exception e){
			// do nothing, keep encryptionCrypto at default value
		}
		return encryptionCrypto;
	}
	
	public String toString(){
		return mEncryptionCrypto;
	}
}

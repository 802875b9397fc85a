/*
 * Pairs a caller-given key with the device's advertising ID, which is fetched once at
 * construction.
 */
package co.solvania.proximity;

import bootstrap.StringDecoder;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

class VaultData {
	
	private String value;
	private String key;

	public VaultData(String key, Context ctx) {
		this.key=key;
		setValue(ctx);
	}
	
	public String getKey() {
		return key;
	}
	
	public String getValue() {
		return value;
	}
	
	public void setKey(String key) {
		this.key=key;
	}
	
	/**
	 * A lookup failure is only logged, so the value keeps its previous content, which is null on
	 * first construction.
	 */
	public void setValue(Context ctx) {
		try {
			value=AdvertisingIdClient.getAdvertisingIdInfo(ctx).getId();
		} catch(Exception e) {
			Logger.logWarningWithException(StringDecoder.decode(""),e);
		}
	}
}

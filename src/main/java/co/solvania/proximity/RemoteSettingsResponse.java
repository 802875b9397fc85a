/*
 * Holds remote settings for the inventory interval, the bug-reporting key and the log level. The
 * fields are boxed or strings, so an absent setting reads as null.
 */
package co.solvania.proximity;

import bootstrap.StringDecoder;

class RemoteSettingsResponse {
	private Long inventory_interval;
	private String bug_fender_key;
	private String log_level;

	public String getBugFenderKey() {
		return bug_fender_key;
	}
	
	public Long getInventoryIntervalSeconds() {
		return inventory_interval;
	}

	public String getLogLevel() {
		return log_level;
	}
	
	@Override
	public String toString() {
		return StringDecoder.decode("") + inventory_interval 
		+ StringDecoder.decode("") + bug_fender_key 
		+ StringDecoder.decode("") + log_level 
		+ "";
	}
}

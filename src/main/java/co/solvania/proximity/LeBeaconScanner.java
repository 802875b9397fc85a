/*
 * Supplies the scan hooks through the adapter's startLeScan and stopLeScan, passing this object so
 * results reach onLeScan.
 */
package co.solvania.proximity;

import bootstrap.StringDecoder;

import android.content.Context;

class LeBeaconScanner extends BeaconScanner {

	public LeBeaconScanner(Context context, BeaconEventListener listener) {
		super(context, listener);
	}
    @Override
	protected boolean startScan() {
		Logger.logDebug(StringDecoder.decode(""));
		@SuppressWarnings("deprecation")
		boolean done = adapter.startLeScan(this);
		return done;
	}
    @Override
	protected void stopScan() {
		Logger.logDebug(StringDecoder.decode(""));
		adapter.stopLeScan(this);
	}
}

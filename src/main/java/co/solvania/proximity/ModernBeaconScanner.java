/*
 * Connects the API 21 LE scanner to BeaconScanner. startScan and stopScan share one ScanCallback
 * field, and every result that has a scan record goes to the inherited onLeScan as device, rssi
 * and raw record bytes.
 */
package co.solvania.proximity;

import bootstrap.StringDecoder;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;

/**
 * Beacon scanner for API 21 and later: hands each result of the LE scanner to onLeScan.
 */
class ModernBeaconScanner extends BeaconScanner {

	/**
	 * Kept in a field because stopScan must pass the same callback instance that started the scan.
	 */
	private final ScanCallback scanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			ScanRecord scanRecord = result.getScanRecord();
			// Results without a scan record have no bytes to parse and are dropped.
			if (scanRecord != null) {
				onLeScan(result.getDevice(), result.getRssi(), scanRecord.getBytes());
			}
		}
	};

	public ModernBeaconScanner(Context context, BeaconEventListener listener) {
		super(context, listener);
	}

	@Override
	protected boolean startScan() {
		BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
		// BluetoothAdapter returns no LE scanner while Bluetooth is off. Returning false tells the
		// caller that no scan started.
		if (scanner == null) {
			return false;
		}
		Logger.logDebug(StringDecoder.decode(""));
		scanner.startScan(scanCallback);
		return true;
	}

	@Override
	protected void stopScan() {
		Logger.logDebug(StringDecoder.decode(""));
		// Fetched again rather than cached; null means there is nothing to stop.
		BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
		if (scanner != null) {
			scanner.stopScan(scanCallback);
		}
	}
}

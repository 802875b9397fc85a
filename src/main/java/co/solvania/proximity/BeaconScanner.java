/*
 * Scans for Bluetooth LE beacons in repeating cycles and turns the sightings into enter, hover,
 * dwell and exit events for a set of stored targets. start registers a receiver for adapter state
 * changes and calls startScanning, which clears the pending map, calls the subclass's startScan
 * and schedules stopScanCycle after the configured window. stopScanCycle flushes the collected
 * beacons through processBeacons and schedules the next startScanning after the configured pause.
 * onLeScan fills beaconsFound by device address, and processBeacons matches each beacon to a
 * target, updates entered and hover state, posts events and persists changes through
 * TargetStorage.
 */
package co.solvania.proximity;

import bootstrap.StringDecoder;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import co.solvania.proximity.altbeacon.Beacon;
import co.solvania.proximity.altbeacon.BeaconParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

abstract class BeaconScanner implements BluetoothAdapter.LeScanCallback {
	/**
	 * Created with the no-argument constructor, so it uses the constructing thread's looper;
	 * listeners called through dispatchEvent run there.
	 */
	private Handler eventHandler = new Handler();
	/**
	 * Holds beacons from the current scan window, keyed by device address so repeated frames from
	 * one device collapse into one entry.
	 */
	private Map<String, Beacon> beaconsFound = new HashMap<String, Beacon>();
	/**
	 * Holds at most one pending cycle step, since scheduleScan and scheduleStop both remove all
	 * callbacks before posting.
	 */
	private Handler taskHandler = new Handler();
    protected Context context;
    protected BluetoothAdapter adapter;
    private BeaconEventListener listener;
	private List<BeaconParser> parsers;
	private boolean bleSupported;
	private boolean started;
	private boolean scanning;
	private BluetoothStateReceiver stateReceiver;
	
	/**
	 * Targets by id, the ids currently inside range and the hover timers; all three are loaded
	 * from and saved back to TargetStorage.
	 */
	private Map<Long, BeaconTarget> targets;
	private Set<Long> enteredIds;
	private Map<Long, HoverState> hoverStates;
	
	public BeaconScanner(Context context, BeaconEventListener listener) {
		this.context = context;
		this.listener = listener;

		this.bleSupported = context.getPackageManager().hasSystemFeature(StringDecoder.decode(""));
		
		BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(StringDecoder.decode(""));
		this.adapter = bluetoothManager.getAdapter();
		
		// Parser order matters: onLeScan keeps only the first parser that yields a beacon.
		this.parsers = new ArrayList<BeaconParser>(4);
		
		parsers.add(new BeaconParser(StringDecoder.decode("")).setBeaconLayout(StringDecoder.decode("")));
		parsers.add(new BeaconParser(StringDecoder.decode("")).setBeaconLayout(StringDecoder.decode("")));
		parsers.add(new BeaconParser(StringDecoder.decode("")).setBeaconLayout(StringDecoder.decode("")));
		parsers.add(new BeaconParser(StringDecoder.decode("")).setBeaconLayout(StringDecoder.decode("")));
		
		this.targets = TargetStorage.loadBeaconTargets(context);
		this.enteredIds = TargetStorage.loadEnteredBeaconIds(context);
		this.hoverStates = TargetStorage.loadHoverStates(context);
	}
	class BluetoothStateReceiver extends BroadcastReceiver {
		/**
		 * Starts from the adapter state at receiver creation, so a broadcast repeating that state
		 * is ignored; transitional states never update it.
		 */
		private int lastState = adapter != null ? adapter.getState() : -1;
		public void onReceive(Context context, Intent intent) {
			String action = intent != null ? intent.getAction() : null;
	        int state = intent != null ? intent.getIntExtra(StringDecoder.decode(""), -1) : -1;
	        if (StringDecoder.decode("").equals(action)) {
	        	if (state != lastState) {
		        	if (state == BluetoothAdapter.STATE_ON) {
		        		Logger.logDebug(StringDecoder.decode(""));
		        		lastState = state;
		        		startScanning();
		        	}
		        	if (state == BluetoothAdapter.STATE_OFF) {
		        		Logger.logDebug(StringDecoder.decode(""));
		        		lastState = state;
		        		stopScanCycle();
		        		// stopScanCycle posts the next scan, so all callbacks are removed
		        		// afterwards to keep the scanner idle while the adapter is off.
		        		taskHandler.removeCallbacksAndMessages(null);
		        		// An empty batch turns every entered target into an exit, e.g. entered {5,
		        		// 7} yields exit events for both, provided targets is not empty.
		        		processBeacons(Collections.<Beacon> emptyList());
		        	}
	        	}
	        }	
		}
	}
	/**
	 * Two parser identifiers route to findIbeaconTarget and two to findEddystoneTarget; any other
	 * identifier gives null.
	 */
	private BeaconTarget findTarget(Beacon beacon) {
		BeaconTarget target = null;
		String parserId = beacon.getParserIdentifier();
		if (parserId.equals(StringDecoder.decode("")) || parserId.equals(StringDecoder.decode(""))) {
			target = findIbeaconTarget(beacon);
		} else if (parserId.equals(StringDecoder.decode("")) || parserId.equals(StringDecoder.decode(""))) {
			target = findEddystoneTarget(beacon);
		}
		return target;
	}
	private void dispatchEvent(final EventType type, final BeaconTarget target) {
		// The listener gets a new BeaconTarget built from target at dispatch time, not the live
		// object that processBeacons keeps modifying, such as clearing its MAC on exit.
		final BeaconTarget _target = new BeaconTarget(target);
		this.eventHandler.post(new Runnable() {
			public void run() {
				listener.onBeaconEvent(type, _target);
			}
		});
	}
	private BeaconTarget getTarget(long id) {
		return targets.get(id);
	}
	private BeaconTarget findIbeaconTarget(Beacon beacon) {
		String uuid;
		Integer major;
		Integer minor;
		// Any failure reading or converting the three identifiers means no match.
		try {
			uuid = beacon.getId1().toUuid().toString();
			major = beacon.getId2().toInt();
			minor = beacon.getId3().toInt();
		} catch (Exception e) {
			return null;
		}
		// Linear search; if several targets share the triple, the first in HashMap iteration order
		// wins.
		for (BeaconTarget target : targets.values()) {
			if (uuid.equals(target.getUuid())
				&& major.equals(target.getMajor())
				&& minor.equals(target.getMinor())) {
				return target;
			}
		}
		return null;
	}
	private BeaconTarget findEddystoneTarget(Beacon beacon) {
		// Telemetry frames carry no identifiers, so they are matched by the MAC seen earlier
		if (beacon.isExtraBeaconData()) {
			String bluetoothAddress = beacon.getBluetoothAddress();
			// Without an address a telemetry frame cannot be tied to a target.
			if (TextUtils.isEmpty(bluetoothAddress)) return null;
			for (BeaconTarget target : targets.values()) {
				// macScanned is set by processBeacons from an earlier matched frame and cleared on
				// exit, so telemetry alone matches only while that address is recorded.
				if (bluetoothAddress.equals(target.getMacScanned())) return target;
			}
			return null;
		}
		String namespace;
		String instance;
		try {
			namespace = beacon.getId1().toHexStringNoPrefix();
			instance = beacon.getId2().toHexStringNoPrefix();
		} catch (Exception e) {
			return null;
		}
		for (BeaconTarget target : targets.values()) {
			if (namespace.equals(target.getNamespace())
				&& instance.equals(target.getInstance())) {
				return target;
			}
		}
		return null;
	}
	private void startScanning() {
		// Runs only after start and while no scan is active. If the adapter is not ready it just
		// logs; the cycle resumes when the receiver sees STATE_ON or start is called again.
		boolean canScan = started && !scanning;
		if (canScan) {
			if (isReady()) {
				clearPending();
				// When startScan returns false, scanning stays false and nothing is scheduled.
				if (startScan()) {
					this.scanning = true;
					scheduleStop();
				}
			} else {
				Logger.logWarning(StringDecoder.decode(""));
			}
		}
	}
	private void scheduleScan() {
		// Replaces any pending stop with the next scan after the configured pause.
		taskHandler.removeCallbacksAndMessages(null);
		taskHandler.postDelayed(new Runnable() { public void run() {
			startScanning();
		}}, ProximityConfig.getInstance(this.context).getScanPauseMs());
	}
	private void stopScanCycle() {
		// Does nothing when idle. After stop() it still schedules a scan, but that startScanning
		// returns early because started is false.
		if (scanning) {
			this.stopScan();
			// Flushing here processes each window's beacons exactly once before the pause begins.
			flushPending();
			scanning = false;
			scheduleScan();
		}
	}
	private void scheduleStop() {
		this.taskHandler.removeCallbacksAndMessages(null);
		this.taskHandler.postDelayed(new Runnable() { public void run() {
			stopScanCycle();
		}}, ProximityConfig.getInstance(this.context).getScanWindowMs());
	}
	private void clearPending() {
		this.beaconsFound.clear();
	}
	private void flushPending() {
		processBeacons(beaconsFound.values());
		beaconsFound.clear();
	}
	/**
	 * Fires only for targets currently entered, and calls the listener directly on the caller's
	 * thread with the live target, unlike dispatchEvent.
	 */
	public void reportDwell(long targetId) {
		BeaconTarget target = getTarget(targetId);
		if (target != null) {
			if (enteredIds.contains(target.getId())) {
				Logger.logDebug(StringDecoder.decode("") + target);
				listener.onBeaconEvent(target.getType() == NearbyInventoryType.EDDYSTONE ? EventType.EDY_DWELL : EventType.BLE_DWELL, target);
			}
		}
	}
	/**
	 * Synchronized with updateTargets so the maps are not swapped mid-batch. With no targets
	 * nothing happens, not even exits.
	 */
	protected synchronized void processBeacons(Collection<Beacon> beacons) {
		boolean changed = false, stateChanged = false;
		Logger.logDebug(StringDecoder.decode("") + beacons.size() + StringDecoder.decode(""));
		if (targets.size() > 0) {
			// Starts with every entered id; each matched target is removed, and the rest are
			// exits. E.g. entered {1, 2}, batch matches 2 and 3: 3 enters, 2 stays, 1 exits.
			Set<Long> exitedIds = new HashSet<Long>(enteredIds);
			for (Beacon beacon : beacons) {
				BeaconTarget target = this.findTarget(beacon);
				if (target != null) {
					long targetId = target.getId();
					String mac = beacon.getBluetoothAddress();
					// Recording the latest address lets later telemetry-only frames be matched in
					// findEddystoneTarget.
					if (!TextUtils.isEmpty(mac) && !mac.equals(target.getMacScanned())) {
						target.setMacScanned(mac);
						changed = true;
					}
					if (target.getType() == NearbyInventoryType.EDDYSTONE) {
						List<Long> fields = null;
						// A telemetry-only beacon holds its values in data fields; an identifier
						// beacon merged in onLeScan holds them in extra data fields.
						if (beacon.isExtraBeaconData()) {
							fields = beacon.getDataFields();
						} else {
							fields = beacon.getExtraDataFields();
						}
						if (fields != null && fields.size() > 0) {
							target.setTelemetryData(fields);
							changed = true;
						}
					}
					// A newly matched target gets an enter event and an alarm, which is cancelled
					// on exit.
					if (enteredIds.contains(targetId)) {
						exitedIds.remove(targetId);
					} else {
						enteredIds.add(targetId);
						Logger.logDebug(StringDecoder.decode("") + target);
						dispatchEvent(target.getType() == NearbyInventoryType.EDDYSTONE ? EventType.EDY_ENTER : EventType.BLE_ENTER, target);
						AlarmScheduler.scheduleBeaconAlarm(context, target);
						stateChanged = true;
					}
					HoverState hoverState = hoverStates.get(targetId);
					double distance = beacon.getDistance();
					// Hover zone is 0 to 3.0 inclusive; a negative distance counts as outside. The
					// first sighting only starts the timer; a later batch fires once more than
					// getHoverMillis has passed, e.g. 12000 elapsed against 10000 fires, and
					// triggered blocks repeats.
					if (distance >= 0 && distance <= 3.0) {
						if (hoverState == null) {
							Logger.logDebug(StringDecoder.decode("") + target + StringDecoder.decode("") + distance + StringDecoder.decode(""));
							hoverStates.put(targetId, new HoverState());
							stateChanged = true;
						} else {
							if (!hoverState.triggered) {
								if (System.currentTimeMillis() - hoverState.startedAt > target.getHoverMillis()) {
									hoverState.triggered = true;
									Logger.logDebug(StringDecoder.decode("") + target + StringDecoder.decode("") + distance + StringDecoder.decode(""));
									dispatchEvent(target.getType() == NearbyInventoryType.EDDYSTONE ? EventType.EDY_HOVER : EventType.BLE_HOVER, target);
									stateChanged = true;
								}
							}
						}
					} else if (hoverState != null && !hoverState.triggered) {
						Logger.logDebug(StringDecoder.decode("") + target + StringDecoder.decode("") + distance + StringDecoder.decode(""));
						hoverStates.remove(targetId);
						stateChanged = true;
					}
				}
			}
			// Exit also drops the hover state, clears the MAC so telemetry can no longer match the
			// old address, and cancels the alarm.
			for (long exitedId : exitedIds) {
				enteredIds.remove(exitedId);
				hoverStates.remove(exitedId);
				BeaconTarget target = getTarget(exitedId);
				if (target != null) {
					Logger.logDebug(StringDecoder.decode("") + target);
					dispatchEvent(target.getType() == NearbyInventoryType.EDDYSTONE ? EventType.EDY_EXIT : EventType.BLE_EXIT, target);
					target.setMacScanned(null);
					AlarmScheduler.cancelBeaconAlarm(context, target);
					changed = true;
				}
				stateChanged = true;
			}
			// Targets are saved only when a MAC or telemetry changed; entered ids and hover states
			// are saved together.
			if (changed) {
				TargetStorage.saveBeaconTargets(context, targets);
			}
			if (stateChanged) {
				TargetStorage.saveEnteredBeaconIds(context, enteredIds);
				TargetStorage.saveHoverStates(context, hoverStates);
			}
		}
	}
	/**
	 * Only ids in the new list survive; for those, the known MAC, entered flag and hover state
	 * carry over. E.g. old entered {1, 2}, new ids 2 and 3 leave entered {2}, and target 1 is
	 * dropped without an exit event. Null or empty clears everything. All three maps are
	 * persisted.
	 */
	public synchronized void updateTargets(List<BeaconTarget> targets) {
		if (targets != null && targets.size() != 0) {
	        Map<Long, BeaconTarget> _targets = new HashMap<Long, BeaconTarget>();
	        Set<Long> _enteredIds = new HashSet<Long>();
	        Map<Long, HoverState> _hoverStates = new HashMap<Long, HoverState>();
	        for (BeaconTarget target : targets) {
	        	long id = target.getId();
	        	if (this.targets.containsKey(id)) {
	        		target.setMacScanned(this.targets.get(id).getMacScanned());
	        	}
	        	if (this.enteredIds.contains(id)) {
	        		_enteredIds.add(id);
	        	}
	        	if (this.hoverStates.containsKey(id)) {
	        		_hoverStates.put(id, this.hoverStates.get(id));
	        	}
	        	_targets.put(id, target);
	        }
	        this.targets = _targets;
	        this.enteredIds = _enteredIds;
	        this.hoverStates = _hoverStates;

		} else {
			this.targets.clear();
			this.enteredIds.clear();
			this.hoverStates.clear();
		}
        TargetStorage.saveBeaconTargets(context, this.targets);
        TargetStorage.saveEnteredBeaconIds(context, this.enteredIds);
        TargetStorage.saveHoverStates(context, this.hoverStates);
	}
	public boolean isReady() {
		return bleSupported && adapter != null && adapter.isEnabled();
	}
	
	public void start() {
        // Registers only once, so repeated start calls don't stack receivers.
        if (this.stateReceiver == null) {
	        this.stateReceiver = new BluetoothStateReceiver();
	        IntentFilter filter = new IntentFilter();
	        filter.addAction(StringDecoder.decode(""));
	        context.registerReceiver(stateReceiver, filter);
        }
		this.started = true;
		startScanning();
	}
	public void stop() {
        if (this.stateReceiver != null) {
        	context.unregisterReceiver(stateReceiver);
        	this.stateReceiver = null;
        }
        this.started = false;
        stopScanCycle();
	}
	
	/**
	 * Returns whether the scan started; false leaves the cycle stopped.
	 */
	protected abstract boolean startScan();
	protected abstract void stopScan();
	
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
    	String mac = device.getAddress();
		for (BeaconParser parser : parsers) {
			Beacon beacon = parser.fromScanData(scanRecord, rssi, device);
			if (beacon != null) {
				Logger.logDebug(StringDecoder.decode("") + beacon.getParserIdentifier() + StringDecoder.decode("") + device + StringDecoder.decode("") + rssi + StringDecoder.decode(""));
				// Merge identifier and telemetry frames of the same device into one beacon
				if (beaconsFound.containsKey(mac)) {
					Beacon original = beaconsFound.get(mac);
					// Telemetry after telemetry replaces the entry, keeping earlier RSSI readings;
					// telemetry after an identifier frame is attached to the identifier beacon as
					// extra data.
					if (beacon.isExtraBeaconData()) {
						if (original.isExtraBeaconData()) {
							beacon.addRssis(original.getRssis());
							beaconsFound.put(mac, beacon);
						} else {
							original.addRssi(rssi);
							original.setExtraDataFields(beacon.getDataFields());
						}
					} else {
						// An identifier frame always becomes the entry, inheriting earlier RSSI
						// readings and whichever telemetry values the old entry held.
						beacon.addRssis(original.getRssis());
						beacon.setExtraDataFields(original.isExtraBeaconData() ? original.getDataFields(): original.getExtraDataFields());
						beaconsFound.put(mac, beacon);
					}
				} else {
					beaconsFound.put(mac, beacon);
				}
				break;
			}
		}
	}
}

/*
 * Sends signed requests to the backend on a small background thread pool. The constructor fixes
 * the app context, disk cache and main-thread handler, then updates the security provider before
 * building the pool. Each public call wraps its arguments in a request object and hands it to
 * execute. execute attaches the cache and a wake-lock request id when asked, signs the request
 * from the configured identifier and secret with the current Unix time, and submits a CallRunner.
 * Setup or submit failures go back through the request's notifyFailure rather than being thrown to
 * the caller.
 */
package co.solvania.proximity;

import bootstrap.StringDecoder;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.security.ProviderInstaller;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class ApiClient {

	private Context context;
	private DiskCache cache;
	private PoolMonitor executor;
	private Handler handler;
	
	public ApiClient(Context ctx) {
		this.context = ctx.getApplicationContext();
		this.cache = DiskCache.getInstance(context);
		this.handler = new Handler(Looper.getMainLooper());
		updateSecurityProvider();
		initExecutor();
	}

	/**
	 * Returns null when signing fails, since nothing was queued. If submitting fails, it still
	 * returns the runner, after notifyFailure. Every public call here passes useCache false and
	 * holdWakeLock true.
	 */
	private <T> CallRunner execute(ApiRequest<T> apiRequest, boolean useCache, boolean holdWakeLock) {
		
		// setup a few things before each call
		if (useCache)
			apiRequest.setCache(this.cache);
		if (holdWakeLock) {
			// The wake-lock manager supplies the request id, so the wake lock is acquired before
			// signing and before the call is queued.
			apiRequest.setRequestId(WakeLockManager.getInstance().acquireWakeLock(context));
		}
				
		try {
			
			// The config lookups and signing share one catch, so an empty identifier or secret
			// also ends up in notifyFailure.
			apiRequest.setAuthToken(this.createAuthToken(ProximityConfig.getInstance(getContext()).getIdentifier(), ProximityConfig.getInstance(getContext()).getSecret(), System.currentTimeMillis() / 1000));
			
		} catch(Exception e) {
			Logger.logError(StringDecoder.decode(""));
			apiRequest.notifyFailure(e);
			return null;
		}
		
		// create a call runner
		CallRunner apiCallRunnable = new CallRunner<>(handler, apiRequest);
		
		try {
			
			Future<?> future = executor.submit(apiCallRunnable);
			// The future is stored on the runner only after a successful submit.
			apiCallRunnable.setFuture(future);
		} catch (Exception e) {
			Logger.logErrorWithException(StringDecoder.decode(""),e);
			apiRequest.notifyFailure(e);
		}

		return apiCallRunnable;
	}
	
	/**
	 * The token is 24 bytes, Base64-encoded without line breaks: 8 bytes of time followed by the
	 * first 16 bytes of an HMAC over those same time bytes, keyed with the secret. 24 bytes encode
	 * to exactly 32 characters with no padding. The MAC must yield at least 16 bytes, or the
	 * second copy throws.
	 */
	private String createAuthToken(String identifier, String secret, long timestamp) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException {
		
		if (TextUtils.isEmpty(identifier) || TextUtils.isEmpty(secret))
			throw new IllegalArgumentException(StringDecoder.decode(""));
		
		byte[] unix_time_bytes = CodecUtils.toBytes(timestamp);
		
		Mac mac = Mac.getInstance(StringDecoder.decode(""));
		
		SecretKeySpec secret_key = new SecretKeySpec(secret.getBytes(StringDecoder.decode("")), mac.getAlgorithm());
		mac.init(secret_key);
		
		byte[] digest = mac.doFinal(unix_time_bytes);
		
		byte[] provider_token_data = new byte[ 8 + 16 ];
		
		// The copy assumes CodecUtils.toBytes returns at least 8 bytes for the timestamp.
		System.arraycopy(unix_time_bytes, 0, provider_token_data, 0, 8);
		System.arraycopy(digest, 0, provider_token_data, 8, 16);
		
		String provider_token = Base64.encodeToString(provider_token_data, Base64.NO_WRAP);

		return String.format(StringDecoder.decode(""), identifier, provider_token);
	}

	private void updateSecurityProvider() {
		// make sure the device's security provider is up to date
		try {
			// A failure here is only logged, and the client is still built.
			ProviderInstaller.installIfNeeded(context);
		} catch (Exception e) {
			Logger.logErrorWithException(StringDecoder.decode(""), e);
		}
	}
	
	private void initExecutor() {
		
		ThreadPoolQueue queue = new ThreadPoolQueue();
		
		// The pool has 1 core thread, at most 4 threads, and extra threads idle out after 60
		// seconds.
		executor = new PoolMonitor(1, 4, 60L, TimeUnit.SECONDS, queue);
		
		// The queue is given the pool only after the pool is built, because the pool's constructor
		// needs the queue first.
		queue.setMonitor(executor);
		
	}
	
	public Context getContext() {
		return context;
	}
	
	public String buildUrl(String path) {
		return StringDecoder.decode("") + path;
	}

	public void fetchSettings(Location location, Bundle extras, RequestCallback<RemoteSettingsResponse> callback) {
		// A null location fails the callback right away, without acquiring a wake lock or queuing
		// anything; fetchNearbyInventory below does the same.
		if (location == null) {
			callback.onFailed(new IllegalArgumentException(StringDecoder.decode("")));
			return;
		} else {
			execute(new RemoteSettingsQuery(this, callback, location, extras), false, true);
		}
	}

	public void trackBeaconEvent(Location location, EventType eventType, BeaconTarget beaconTarget, Bundle extras, RequestCallback<TrackResponse> apiCallback) {
		execute(new TrackEventQuery(this, apiCallback, location, eventType, beaconTarget, extras), false, true);
	}

	public void trackGeofenceEvent(Location location, EventType eventType, GeofenceTarget geofenceTarget, Bundle extras, RequestCallback<TrackResponse> apiCallback) {
		execute(new TrackEventQuery(this, apiCallback, location, eventType, geofenceTarget, extras), false, true);
	}

	public void trackWiFiEvent(Location location, EventType eventType, WiFiTarget wiFiTarget, Bundle extras, RequestCallback<TrackResponse> apiCallback) {
		execute(new TrackEventQuery(this, apiCallback, location, eventType, wiFiTarget, extras), false, true);
	}

	public void trackEvent(Location location, String eventType, String targetType, String targetId, String targetName, Bundle extras, RequestCallback<String> callback) {
		execute(new TrackStringRequest(this, callback, location, eventType, targetType, targetId, targetName, extras), false, true);
	}

	public void submitClick(String clickId, RequestCallback<String> callback) {
	       execute(new ClickSubmitRequest(this, callback, clickId), false, true);
	}

	public String buildPath(String path) {
		return StringDecoder.decode("") + path;
	}

	public void fetchNearbyInventory(Location location, Bundle extras, RequestCallback<NearbyInventoryResponse> callback) {
		if (location == null) {
			callback.onFailed(new IllegalArgumentException(StringDecoder.decode("")));
		}
		else {
			execute(new NearbyInventoryQuery(this, callback, location, extras), false, true);
		}
	}

	public void pushToVault(String externalId, RequestCallback<String> callback) {
		execute(new VaultDataRequest(this, callback, externalId), false, true);
	}
}

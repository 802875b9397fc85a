/*
 * Persists proximity-tracking state in Android shared preferences: single values such as a
 * connected Wi-Fi id and API credentials, and collections (a geofence target list, hover-state and
 * beacon/Wi-Fi target maps, sets of entered ids) encoded as JSON with Gson. Each call opens the
 * preferences file and commits with apply(), so the in-memory copy updates at once while the disk
 * write happens later. The geofence methods are static synchronized and so share the class lock,
 * which keeps their reads and rewrites of the entered-id set from interleaving; the other methods
 * take no lock. upgradeStorage clears a fixed group of keys whenever the stored version number is
 * not 2.
 */
package co.solvania.proximity;

import bootstrap.StringDecoder;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility class to store target data in shared preferences, serialised as JSON with Gson.
 */
class TargetStorage {

	/**
	 * Clears stale keys and stores the current storage version when the stored version differs.
	 */
	public static void upgradeStorage(Context context) {

		SharedPreferences sp = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
		// A missing version reads as 0, so a store that never recorded a version also takes the
		// upgrade path and is cleared.
		int version = sp.getInt(StringDecoder.decode(""), 0);
		if (version != 2) {

			Logger.logDebug(StringDecoder.decode("") + version + StringDecoder.decode("") + "");
			// The eight removals and the new version 2 go through one editor and are applied
			// together, so later calls find version 2 and skip the wipe.
			sp.edit().remove(StringDecoder.decode("")).remove(StringDecoder.decode("")).remove(StringDecoder.decode("")).remove(StringDecoder.decode(""))
					.remove(StringDecoder.decode("")).remove(StringDecoder.decode("")).remove(StringDecoder.decode("")).remove(StringDecoder.decode(""))
					.putInt(StringDecoder.decode(""), 2).apply();
		}
	}

	public static void setConnectedWifiId(Context context, Long value) {

		SharedPreferences sp = context.getSharedPreferences(StringDecoder.decode(""),  Context.MODE_PRIVATE);
		// A null value removes the entry instead of storing a number, which lets
		// getConnectedWifiId report absence.
		if (value != null) sp.edit().putLong(StringDecoder.decode(""), value).apply();
		else sp.edit().remove(StringDecoder.decode("")).apply();

	}

	@Nullable
	public static Long getConnectedWifiId(Context context) {

		SharedPreferences sp = context.getSharedPreferences(StringDecoder.decode(""),  Context.MODE_PRIVATE);
		// getLong needs a default, so contains is checked first; this tells a stored id of 0 apart
		// from no entry, and only the latter yields null.
		return sp.contains(StringDecoder.decode("")) ? Long.valueOf(sp.getLong(StringDecoder.decode(""), 0L)) : null;

	}

	/**
	 * Set the API identifier, or remove it when empty
	 *
	 * @param value the value to set to
	 */
	public static void setApiId(Context context, String value) {

		SharedPreferences sp = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
		// TextUtils.isEmpty treats both null and a zero-length string as empty, so either one
		// clears the entry instead of storing it.
		if (!TextUtils.isEmpty(value)) sp.edit().putString(StringDecoder.decode(""), value).apply();
		else sp.edit().remove(StringDecoder.decode("")).apply();

	}

	/**
	 * Get the API identifier
	 *
	 * @return the string or null
	 */
	public static String loadApiId(Context context) {

		// With null as the default, the result is null whenever the key is absent.
		return context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE).getString(StringDecoder.decode(""), null);

	}

	/**
	 * Set the API secret, or remove it when empty
	 *
	 * @param value the value to set to
	 */
	public static void setApiSecret(Context context, String value) {

		SharedPreferences sp = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
		// As with setApiId, null and zero-length values remove the entry.
		if (!TextUtils.isEmpty(value)) sp.edit().putString(StringDecoder.decode(""), value).apply();
		else sp.edit().remove(StringDecoder.decode("")).apply();

	}

	/**
	 * Get the API secret
	 *
	 * @return the string or null
	 */
	public static String loadApiSecret(Context context) {

		// Returns null when the key is absent, since null is the default.
		return context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE).getString(StringDecoder.decode(""), null);

	}

	/**
	 * Set the custom identifier, or remove it when empty
	 *
	 * @param value the value to set to
	 */
	public static void setCustomId(Context context, String value) {

		SharedPreferences sp = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
		// Null and zero-length values remove the entry rather than storing it.
		if (!TextUtils.isEmpty(value)) sp.edit().putString(StringDecoder.decode(""), value).apply();
		else sp.edit().remove(StringDecoder.decode("")).apply();

	}

	/**
	 * Get the custom identifier
	 *
	 * @return the string or null
	 */
	public static String loadCustomId(Context context) {

		// Returns null when the key is absent.
		return context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE).getString(StringDecoder.decode(""), null);

	}

	/**
	 * Save list of discovered geofence targets that currently exist, and drop stored ids of
	 * targets that are no longer in the list.
	 *
	 * @param targets all discovered/known targets.
	 */
	public static synchronized void saveGeofenceTargets
			(Context context, List<GeofenceTarget> targets) {

		SharedPreferences sp = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
		// The whole list is overwritten, not merged, so targets left out of the argument disappear
		// from storage.
		sp.edit().putString(StringDecoder.decode(""), new Gson().toJson(targets)).apply();

		// The anonymous TypeToken subclass keeps the generic element type that erasure would
		// otherwise lose, so Gson builds a set of Long rather than of doubles.
		Type type = new TypeToken<Set<Long>>() {}.getType();
		// Reads the stored id set so it can be pruned against the new target list.
		Set<Long> existingIds = new Gson().fromJson(sp.getString(StringDecoder.decode(""), StringDecoder.decode("")), type);
		Set<Long> newIds = new HashSet<>();

		// Keeps only stored ids that still belong to a target; e.g. stored {1, 2, 3} with targets
		// of ids 2 and 4 leaves {2}, and id 4 is not added.
		for (GeofenceTarget target : targets) if (existingIds.contains(target.getId())) newIds.add(target.getId());
		// Writes the pruned set back in a second editor, separate from the target list write
		// above.
		sp.edit().putString(StringDecoder.decode(""), new Gson().toJson(newIds)).apply();

	}

	/**
	 * Load list of discovered geofence targets that are known about.
	 *
	 * @return all discovered/known targets.
	 */
	public static synchronized List<GeofenceTarget> loadGeofenceTargets(Context context) {

		Type type = new TypeToken<List<GeofenceTarget>>() {}.getType();
		SharedPreferences sp = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
		// Gson fills each GeofenceTarget from the JSON fields, guided by the list TypeToken.
		List<GeofenceTarget> result = new Gson().fromJson(sp.getString(StringDecoder.decode(""), StringDecoder.decode("")), type);
		return result;

	}

	public static void saveHoverStates(Context context, Map<Long, HoverState> hoverStates) {

		// Gson writes the Long map keys as JSON member names, which are strings; loadHoverStates
		// turns them back into Long through its TypeToken.
		context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE)
				.edit().putString(StringDecoder.decode(""), new Gson().toJson(hoverStates)).apply();

	}

	public static Map<Long, HoverState> loadHoverStates(Context context) {

		// The map TypeToken is what lets Gson rebuild both the Long keys and the HoverState
		// values.
		Type type = new TypeToken<Map<Long, HoverState>>() {}.getType();
		return new Gson().fromJson(context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE)
				.getString(StringDecoder.decode(""), StringDecoder.decode("")), type);

	}

	public static void saveBeaconTargets(Context context, Map<Long, BeaconTarget> targets) {

		// Replaces the whole stored map; entries missing from the argument are dropped.
		context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE)
				.edit().putString(StringDecoder.decode(""), new Gson().toJson(targets)).apply();

	}

	public static Map<Long, BeaconTarget> loadBeaconTargets(Context context) {

		// Rebuilds the Long-keyed map of BeaconTarget values from its JSON form.
		Type type = new TypeToken<Map<Long, BeaconTarget>>() {}.getType();
		return new Gson().fromJson(context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE)
				.getString(StringDecoder.decode(""), StringDecoder.decode("")), type);

	}

	public static void saveWifiTargets(Context context, Map<Long, WiFiTarget> targets) {

		// Replaces the whole stored map, as with the beacon targets.
		context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE)
				.edit().putString(StringDecoder.decode(""), new Gson().toJson(targets)).apply();

	}

	public static Map<Long, WiFiTarget> loadWifiTargets(Context context) {

		Type type = new TypeToken<Map<Long, WiFiTarget>>() {}.getType();
		return new Gson().fromJson(context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE)
				.getString(StringDecoder.decode(""), StringDecoder.decode("")), type);

	}

	public static synchronized boolean containsEnteredGeofenceId(Context context, long id) {

		Type type = new TypeToken<Set<Long>>() {}.getType();
		SharedPreferences sp = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
		Set<Long> existingIds = new Gson().fromJson(sp.getString(StringDecoder.decode(""), StringDecoder.decode("")), type);
		// The long id is boxed to Long for the lookup, matching the element type Gson produced.
		return existingIds.contains(id);

	}

	public static synchronized boolean addEnteredGeofenceId(Context context, long id) {

		Type type = new TypeToken<Set<Long>>() {}.getType();
		SharedPreferences sp = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
		Set<Long> existingIds = new Gson().fromJson(sp.getString(StringDecoder.decode(""), StringDecoder.decode("")), type);

		// Set.add returns false for a duplicate, so the store is rewritten only when the id is
		// new, and the return value tells the caller whether it was added.
		if (existingIds.add(id)) {
			sp.edit().putString(StringDecoder.decode(""), new Gson().toJson(existingIds)).apply();
			return true;
		}
		
		return false;

	}

	public static synchronized boolean removeEnteredGeofenceId(Context context, long id) {

		Type type = new TypeToken<Set<Long>>() {}.getType();
		SharedPreferences sp = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
		Set<Long> existingIds = new Gson().fromJson(sp.getString(StringDecoder.decode(""), StringDecoder.decode("")), type);

		// Set.remove returns false when the id was not present, so nothing is written in that case
		// and the caller learns whether an entry was removed.
		if (existingIds.remove(id)) {
			sp.edit().putString(StringDecoder.decode(""), new Gson().toJson(existingIds)).apply();
			return true;
		}

		return false;

	}

	/**
	 * These Wi-Fi id helpers are not synchronized and the save replaces the whole set, so a load,
	 * change and save sequence is not atomic across threads.
	 */
	public static Set<Long> loadEnteredWifiIds(Context context) {

		Type type = new TypeToken<Set<Long>>() {}.getType();
		SharedPreferences sp = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
		return new Gson().fromJson(sp.getString(StringDecoder.decode(""), StringDecoder.decode("")), type);

	}

	public static void saveEnteredWifiIds(Context context, Set<Long> ids) {

		// Serialises the given set as a JSON array and replaces what was stored.
		context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE)
				.edit().putString(StringDecoder.decode(""), new Gson().toJson(ids)).apply();

	}

	public static Set<Long> loadEnteredBeaconIds(Context context) {

		Type type = new TypeToken<Set<Long>>() {}.getType();
		SharedPreferences sp = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
		// Decodes the stored JSON array into a set of Long ids.
		return new Gson().fromJson(sp.getString(StringDecoder.decode(""), StringDecoder.decode("")), type);

	}

	public static void saveEnteredBeaconIds(Context context, Set<Long> ids) {

		// Replaces the stored beacon id set with the given one; like the Wi-Fi helpers, it takes
		// no lock.
		context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE)
				.edit().putString(StringDecoder.decode(""), new Gson().toJson(ids)).apply();

	}

	public static Set<Long> loadTertiaryIds(Context context) {

		Type type = new TypeToken<Set<Long>>() {}.getType();
		SharedPreferences sp = context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE);
		// Decodes the stored JSON into a set of Long ids in the same way as the other id-set
		// loaders.
		return new Gson().fromJson(sp.getString(StringDecoder.decode(""), StringDecoder.decode("")), type);

	}
}

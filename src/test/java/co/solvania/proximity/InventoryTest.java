package co.solvania.proximity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
public class InventoryTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void targetsNeedTheirIdentifiersAndGeofencesCarryTheTargetId() {
        GeofenceTarget geofence = new GeofenceTarget(inventory("{\"id\":7,\"type\":\"GEOFENCE\",\"latitude\":1.5,\"longitude\":2.5,\"radius\":50}"));
        assertEquals("7", geofence.toGeofence().getRequestId());
        assertThrows(IllegalArgumentException.class, () -> new GeofenceTarget(inventory("{\"id\":8,\"latitude\":1.5,\"longitude\":2.5}")));

        new BeaconTarget(inventory("{\"id\":9,\"type\":\"EDDYSTONE\",\"namespace\":\"ab\",\"instance\":\"cd\"}"));
        assertThrows(IllegalArgumentException.class, () -> new BeaconTarget(inventory("{\"id\":9,\"type\":\"EDDYSTONE\",\"uuid\":\"u\",\"major\":1,\"minor\":2}")));
        new BeaconTarget(inventory("{\"id\":10,\"type\":\"BEACON\",\"uuid\":\"u\",\"major\":1,\"minor\":2}"));
        assertThrows(IllegalArgumentException.class, () -> new BeaconTarget(inventory("{\"id\":10,\"type\":\"BEACON\",\"uuid\":\"u\",\"major\":1}")));
    }

    @Test
    public void trackResponseKeepsItsValuesThroughAParcel() {
        TrackResponse full = roundTrip(GsonHelper.fromJson(new StringReader("{\"creativeType\":\"REDIRECT\",\"notification\":{\"body\":\"Hi\"},"
                + "\"delay\":30,\"snippet\":\"s\",\"redirect\":\"https://example.com/\",\"tracked\":\"t1\"}"), TrackResponse.class));
        assertEquals(CreativeType.REDIRECT, full.getCreativeType());
        assertEquals("Hi", full.getNotification().getBody());
        assertEquals(30, full.getDelay());
        assertEquals("s", full.getSnippet());
        assertEquals("https://example.com/", full.getRedirect());
        assertEquals("t1", full.getTracked());

        TrackResponse empty = roundTrip(GsonHelper.fromJson(new StringReader("{}"), TrackResponse.class));
        assertEquals(CreativeType.NONE, empty.getCreativeType());
        assertNull(empty.getNotification());
    }

    @Test
    public void payloadsCarryTheLocationCustomIdTargetAndExtras() {
        ApiClient apiClient = new ApiClient(context);
        Location location = new Location("gps");
        location.setLatitude(52.5);
        location.setLongitude(13.4);
        Bundle extras = new Bundle();
        extras.putBoolean("ready", true);
        TargetStorage.setCustomId(context, "custom");
        BeaconTarget beacon = new BeaconTarget(inventory("{\"id\":3,\"type\":\"BEACON\",\"uuid\":\"u\",\"major\":1,\"minor\":2}"));

        JsonObject track = JsonParser.parseString(new TrackEventQuery(apiClient, null, location, EventType.BLE_ENTER, beacon, extras).buildPayload()).getAsJsonObject();
        assertEquals("BLE_ENTER", track.get("event").getAsString());
        assertEquals(3, track.getAsJsonObject("target").get("id").getAsLong());
        assertEquals(52.5, track.get("latitude").getAsDouble(), 0);
        assertEquals("custom", track.get("customId").getAsString());
        assertEquals(true, track.getAsJsonObject("extras").get("ready").getAsBoolean());

        JsonObject tap = JsonParser.parseString(new TrackStringRequest(apiClient, null, null, "tap", "url", "id", "name", null).buildPayload()).getAsJsonObject();
        assertEquals("tap", tap.get("event").getAsString());
        assertEquals("name", tap.get("targetName").getAsString());
        assertNull(tap.get("latitude"));

        JsonObject inventory = JsonParser.parseString(new RemoteSettingsQuery(apiClient, null, location, null).buildPayload()).getAsJsonObject();
        assertEquals(13.4, inventory.get("longitude").getAsDouble(), 0);
    }

    @Test
    public void remoteSettingsSetTheInventoryIntervalWhenTheyNameOne() {
        ProximityConfig config = ProximityConfig.getInstance(context);
        assertEquals(300_000, config.getIntervalMs());
        config.updateFromResponse(GsonHelper.fromJson(new StringReader("{\"inventory_interval\":120}"), RemoteSettingsResponse.class));
        assertEquals(120_000, config.getIntervalMs());
        config.updateFromResponse(GsonHelper.fromJson(new StringReader("{}"), RemoteSettingsResponse.class));
        assertEquals(120_000, config.getIntervalMs());
    }

    private static NearbyInventory inventory(String json) {
        return GsonHelper.fromJson(new StringReader(json), NearbyInventory.class);
    }

    private static TrackResponse roundTrip(TrackResponse response) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(response, 0);
        parcel.setDataPosition(0);
        TrackResponse copy = parcel.readParcelable(TrackResponse.class.getClassLoader());
        parcel.recycle();
        return copy;
    }
}

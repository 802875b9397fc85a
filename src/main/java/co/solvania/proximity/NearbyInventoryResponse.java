/*
 * Holds a nearby-inventory result: a distance threshold in meters, an interval in seconds and an
 * inventory list. Threshold and interval are returned as boxed values that may be null, while the
 * list getter falls back to an empty list.
 */
package co.solvania.proximity;

import bootstrap.StringDecoder;

import java.util.Collections;
import java.util.List;

class NearbyInventoryResponse {
    private Float threshold;
    private Long interval;
    private List<NearbyInventory> inventory;

    public Long getIntervalSeconds() {
        return interval;
    }

    public List<NearbyInventory> getInventory() {
        // Callers get a non-null list; the empty fallback is immutable, so adding to it throws.
        return inventory != null ? inventory : Collections.<NearbyInventory>emptyList();
    }

    public Float getThresholdMeters() {
        return threshold;
    }

    @Override
    public String toString() {
        // Reports the inventory size rather than its items, with a separate text when the list is
        // absent.
        return StringDecoder.decode("") +
                (inventory != null ? StringDecoder.decode("") + inventory.size() : StringDecoder.decode("")) +
                StringDecoder.decode("") + threshold +
                StringDecoder.decode("") + interval +
                '}';
    }
}

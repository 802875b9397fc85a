/*
 * Ascending by id; Long.compare avoids the overflow that subtracting two longs and casting to int
 * could give.
 */
package co.solvania.proximity;

import java.util.Comparator;

/**
 * Orders the inventory by target id.
 */
class InventoryComparator implements Comparator<NearbyInventory> {

    @Override
    public int compare(NearbyInventory lhs, NearbyInventory rhs) {
        return Long.compare(lhs.getId(), rhs.getId());
    }
}

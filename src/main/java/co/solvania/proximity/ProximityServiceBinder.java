/*
 * Binder that holds the ProximityService passed in when it is created.
 */
package co.solvania.proximity;

import android.os.Binder;

class ProximityServiceBinder extends Binder {
    private final ProximityService service;

    ProximityServiceBinder(ProximityService service) {
        this.service = service;
    }
}

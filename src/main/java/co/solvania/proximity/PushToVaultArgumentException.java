/*
 * Checked exception whose message comes from the thrower; being checked, callers must catch or
 * declare it.
 */
package co.solvania.proximity;

/**
 * Thrown by {@link ProximityServiceManager#pushToVault} for an external id it does not accept.
 */
public class PushToVaultArgumentException extends Exception {

    public PushToVaultArgumentException(String message) {
        super(message);
    }
}

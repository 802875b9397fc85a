/*
 * Generic outcome callback: onSuccess gets the typed result, onFailed the cause.
 */
package co.solvania.proximity;

/**
 * Receives the outcome of an API request.
 */
interface RequestCallback<T> {

    void onSuccess(T result);

    void onFailed(Throwable throwable);
}

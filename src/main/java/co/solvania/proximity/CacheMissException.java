package co.solvania.proximity;

/**
 * Thrown when a cached response is asked for and none is stored.
 */
class CacheMissException extends Exception {
}

/*
 * Kinds of creative a track reply names; NONE is the fallback.
 */
package co.solvania.proximity;

enum CreativeType {
    NONE,
    SNIPPET,
    REDIRECT
}

/*
 * Empty class with no fields or behavior of its own.
 */
package com.bugfender.sdk.internal.system;

public class SdkConfig {
}

/*
 * Subclassing TypeToken captures Date as a type by which Gson can look up or register adapters.
 */
package com.bugfender.sdk.internal.core.networking.json;

import com.google.gson.reflect.TypeToken;

import java.util.Date;

final class DateTypeToken extends TypeToken<Date> {
}

/*
 * Builds the Gson used for JSON: Java field names map to lowercase underscore names, for example
 * deviceKey to device_key. Dates go through DateTypeAdapter with milliseconds, wrapped nullSafe so
 * JSON null maps to null.
 */
package com.bugfender.sdk.internal.core.networking.json;

import app.bootstrap.foorv;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonFactory {

	private GsonFactory() {
        // Throwing here also blocks creating an instance through reflection.
        throw new AssertionError(foorv.spu(""));
	}

	public static Gson create() {
		return new GsonBuilder()
				.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
				.registerTypeAdapter(DateTypeAdapter.DATE_TYPE, new DateTypeAdapter(true).nullSafe())
				.create();
	}

}

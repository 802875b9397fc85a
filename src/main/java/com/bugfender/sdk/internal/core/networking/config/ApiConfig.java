/*
 * Gives access to the Retrofit service for the server endpoints.
 */
package com.bugfender.sdk.internal.core.networking.config;

import com.bugfender.sdk.internal.core.networking.service.BFApiService;

public interface ApiConfig
{
	BFApiService getService();
}

/*
 * Reply that carries only an id, filled by Gson; zero when the id is absent.
 */
package com.bugfender.sdk.internal.core.networking.dto.response;

public class IdResponse {

    private long id;

    public long getId() {
        return id;
    }
}

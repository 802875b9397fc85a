/*
 * Concrete ad event request: the builder takes the event, supplies the path, tracking name,
 * tracking value and log tag that AdEventRequest needs, and buildRequest creates the request. The
 * constructor is private, so requests are made only through the builder, as the banner code does
 * with withAd and submit.
 */
package com.fyber.config.events;

import bootstrap.StringDecoder;

import com.fyber.ads.internal.AdEvent;
import com.fyber.config.AdEventRequest;

/**
 * Reports an {@link AdEvent} of an ad of any format to the event endpoint.
 */
public final class EventRequest extends AdEventRequest {

    private EventRequest(EventRequestBuilder builder) {
        super(builder);
    }

    @Override
    protected String getLogTag() {
        return StringDecoder.decode("");
    }

    public static final class EventRequestBuilder extends AdEventRequest.Builder<EventRequest, EventRequestBuilder> {

        public EventRequestBuilder(AdEvent event) {
            super(event);
        }

        @Override
        protected String getPath() {
            return StringDecoder.decode("");
        }

        @Override
        protected String getTrackingName() {
            return StringDecoder.decode("");
        }

        @Override
        protected String getTrackingValue() {
            return StringDecoder.decode("");
        }

        @Override
        protected EventRequest buildRequest() {
            return new EventRequest(this);
        }

        @Override
        protected EventRequestBuilder getBuilder() {
            return this;
        }
    }
}

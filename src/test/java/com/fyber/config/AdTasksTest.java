/*
 * Tests AdFetchTask, ProviderFetchTask and AdListTask through small subclasses that record, in
 * call order, what each base class calls back into. Fetch either takes a ready ad list or, given
 * null, builds one with a ListTask on the Fyber configs' executor. Walk asks a list of provider
 * ads one by one, and ListTask parses lists from a LoopbackServer reply.
 */
package com.fyber.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fyber.Fyber;
import com.fyber.LoopbackServer;
import com.fyber.ads.Ad;
import com.fyber.ads.internal.AdEvent;
import com.fyber.ads.internal.AdState;
import com.fyber.ads.internal.InternalAd;
import com.fyber.config.events.EventRequest;
import com.fyber.requesters.Callback;
import com.fyber.requesters.RequestError;
import com.fyber.utils.UrlBuilder;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdTasksTest {

    /**
     * Delegate and event dispatch do nothing, so events reach the tests only through the tasks'
     * createEventBuilder overrides.
     */
    static final class TestAd extends InternalAd<TestAd, Ad> {
        TestAd(String providerType) {
            super("placement", providerType, "ad");
        }

        @Override
        public Ad createAd() {
            // Each call builds a new Ad, so the identity checks below need getAd to return one
            // kept instance per ad.
            return new Ad() {
            };
        }

        @Override
        public void setDelegate(Object delegate) {
        }

        @Override
        protected void dispatchEvent(AdEvent event) {
        }
    }

    /**
     * Turns each listed entry into a TestAd whose provider type is the entry's id; its default
     * timeout 7 is what a listing reply reports.
     */
    static final class ListTask extends AdListTask<TestAd> {
        ListTask(UrlBuilder request) {
            super(request, "provider");
        }

        @Override
        protected TestAd createAd(String id, String creativeType) {
            return new TestAd(id);
        }

        @Override
        protected int getDefaultTimeout() {
            return 7;
        }

        @Override
        protected String getLogTag() {
            return "ListTask";
        }

        @Override
        protected Object onIoError(IOException exception) {
            return null;
        }
    }

    static final class FetchBuilder extends AdFetchTask.Builder<Fetch, FetchBuilder> {
        @Override
        protected String getEndpoint() {
            return "";
        }

        @Override
        protected FetchBuilder build() {
            return this;
        }
    }

    /** Fetches the ad list through a ListTask, unless it is given the list. */
    static final class Fetch extends AdFetchTask<TestAd, Ad> {
        /**
         * Holds events, states, the fetched Ad or the no-ad marker, in call order; it is
         * copy-on-write because the failing fetch may append from the executor while the test
         * polls.
         */
        final List<Object> outcomes = new CopyOnWriteArrayList<>();
        private final Future<com.fyber.ads.AdList<TestAd>> list;

        Fetch(Callback callback, Future<com.fyber.ads.AdList<TestAd>> list) {
            super(new FetchBuilder().withCallback(callback));
            this.list = list;
        }

        @Override
        protected int getDefaultTimeout() {
            return 5;
        }

        @Override
        protected AdEventRequest.Builder<? extends ApiRequest, ? extends AdEventRequest.Builder<?, ?>> createEventBuilder(AdEvent event) {
            outcomes.add(event);
            return new EventRequest.EventRequestBuilder(event);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected Future<com.fyber.ads.AdList<TestAd>> requestAd(String requestId) {
            // With no given list, the ListTask runs on the Fyber configs' TaskExecutor; the raw
            // Callable cast lets its Future pass as the AdList type, hence the unchecked
            // suppression.
            return list != null ? list : Fyber.getConfigs().submit((Callable) new ListTask(requestBuilder));
        }

        @Override
        protected Future<Ad> requestFromProviders(List<TestAd> ads) {
            // Answers with the first ad's Ad at once, so the list must not be empty.
            return CompletableFuture.completedFuture(ads.get(0).getAd());
        }

        @Override
        protected void onAdFetched(Ad ad) {
            outcomes.add(ad);
        }

        @Override
        protected void setState(AdState state) {
            outcomes.add(state);
        }

        @Override
        protected void onNoAd() {
            outcomes.add("no ad");
        }
    }

    static final class Walk extends ProviderFetchTask<String, Ad, TestAd> {
        final List<AdEvent> events = new CopyOnWriteArrayList<>();
        /**
         * An ad with no entry gets a null future, so the walk test's last ad must never be
         * reached.
         */
        final Map<TestAd, Future<String>> answers = new HashMap<>();
        int defaultTimeouts;

        Walk(List<TestAd> ads) {
            super(ads);
        }

        @Override
        protected int getDefaultTimeout() {
            defaultTimeouts++;
            return 5;
        }

        @Override
        protected Future<String> requestFromProvider(TestAd ad) {
            return answers.get(ad);
        }

        @Override
        protected AdEventRequest.Builder<? extends ApiRequest, ? extends AdEventRequest.Builder<?, ?>> createEventBuilder(AdEvent event) {
            events.add(event);
            return new EventRequest.EventRequestBuilder(event);
        }

        @Override
        protected Ad createResult(String value, TestAd ad) {
            return ad.getAd();
        }

        @Override
        protected int getProviderId() {
            return 1;
        }

        @Override
        protected String getLogTag() {
            return "Walk";
        }
    }

    @Test
    public void adFetchTaskReportsAFailedListAndAFill() throws Exception {
        List<RequestError> errors = new CopyOnWriteArrayList<>();
        // requestAd submits a ListTask, so the outcome arrives off the test thread and the test
        // waits for READY before comparing.
        Fetch failing = new Fetch(errors::add, null);
        failing.start(RuntimeEnvironment.getApplication());
        LoopbackServer.await(() -> failing.outcomes.contains(AdState.READY));
        // A failed list gives event d and state READY, and reaches the callback once, as
        // UNKNOWN_ERROR.
        assertEquals(Arrays.asList(AdEvent.d, AdState.READY), failing.outcomes);
        assertEquals(Collections.singletonList(RequestError.UNKNOWN_ERROR), errors);

        TestAd ad = new TestAd("filling");
        Fetch filled = new Fetch(errors::add, CompletableFuture.completedFuture(new com.fyber.ads.AdList<>(5, Collections.singletonList(ad))));
        // With a ready one-ad list, run finishes on the test thread, recording event b, state c,
        // then the fetched Ad.
        filled.run();
        assertEquals(Arrays.asList(AdEvent.b, AdState.c, ad.getAd()), filled.outcomes);
    }

    @Test
    public void providerFetchTaskAsksEachProviderUntilOneFills() throws Exception {
        TestAd slow = new TestAd("slow");
        TestAd empty = new TestAd("empty");
        TestAd refusing = new TestAd("refusing");
        TestAd failing = new TestAd("failing");
        TestAd filling = new TestAd("filling");
        Walk walk = new Walk(Arrays.asList(slow, empty, refusing, failing, filling, new TestAd("never asked")));
        // Of the five ads asked, only slow uses its own timeout, 1. Empty's 181 is out of range,
        // so empty, refusing, failing and filling each call getDefaultTimeout, giving 4.
        slow.addRawContextData("", 1);
        empty.addRawContextData("", 181);
        // This future never completes, so the walk moves past slow only when its 1-second timeout
        // runs out.
        walk.answers.put(slow, new CompletableFuture<>());
        walk.answers.put(empty, CompletableFuture.completedFuture(null));
        walk.answers.put(refusing, CompletableFuture.failedFuture(new com.fyber.exceptions.AdRequestException("", "no fill")));
        walk.answers.put(failing, CompletableFuture.failedFuture(new IllegalStateException("broken")));
        walk.answers.put(filling, CompletableFuture.completedFuture("fill"));

        assertSame(filling.getAd(), walk.execute(new WeakReference<>(RuntimeEnvironment.getApplication())).get());
        // Each asked ad adds a, then its outcome event: e after the timeout, c for the null
        // answer, k for the AdRequestException, d for the other exception and b for the fill. The
        // sixth ad is never asked.
        assertEquals(Arrays.asList(AdEvent.a, AdEvent.e, AdEvent.a, AdEvent.c, AdEvent.a, AdEvent.k,
                AdEvent.a, AdEvent.d, AdEvent.a, AdEvent.b), walk.events);
        // only the slow ad's own timeout lies within (0, 180] seconds
        assertEquals(4, walk.defaultTimeouts);
    }

    @Test
    public void adListTaskChecksTheStatusAndTheList() throws Exception {
        try (LoopbackServer server = new LoopbackServer().answer(200, "{\"\":[{\"\":\"network\"}]}")) {
            ListTask task = new ListTask(UrlBuilder.newBuilder(server.url(), Fyber.getConfigs().e()));
            com.fyber.ads.AdList<?> list = (com.fyber.ads.AdList<?>) task.call();
            // A listing reply takes the task's default timeout, 7; an empty 200 body below gives
            // timeout 0 and no ads.
            assertEquals(7, list.getTimeout());
            assertEquals("network", ((TestAd) list.getAds().get(0)).getProviderType());

            server.answer(200, "");
            list = (com.fyber.ads.AdList<?>) task.call();
            assertEquals(0, list.getTimeout());
            assertTrue(list.getAds().isEmpty());

            server.answer(503, "");
            // A non-200 status fails with the status as error code; a 200 body whose entry is a
            // number rather than a list also fails, with an empty code.
            assertEquals("503", assertThrows(com.fyber.exceptions.AdRequestException.class, task::call).getErrorCode());
            server.answer(200, "{\"\":1}");
            assertEquals("", assertThrows(com.fyber.exceptions.AdRequestException.class, task::call).getErrorCode());
        }
    }
}

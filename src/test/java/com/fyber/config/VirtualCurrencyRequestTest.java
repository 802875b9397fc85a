/*
 * Tests VirtualCurrencyRequest against a LoopbackServer: which callback follows from the reply's
 * status and signature, that a repeated currency id is answered without a second server request,
 * and that a changed default currency is stored and asked for again. The callback records
 * successes as the response, server errors as their ErrorType and request errors as the
 * RequestError, all in one list.
 */
package com.fyber.config;

import static com.fyber.currency.VirtualCurrencyErrorResponse.ErrorType.ERROR_INVALID_RESPONSE_SIGNATURE;
import static com.fyber.currency.VirtualCurrencyErrorResponse.ErrorType.ERROR_OTHER;
import static com.fyber.currency.VirtualCurrencyErrorResponse.ErrorType.SERVER_RETURNED_ERROR;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.fyber.Fyber;
import com.fyber.LoopbackServer;
import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;
import com.fyber.currency.storage.CurrencyStorage;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.VirtualCurrencyCallback;
import com.fyber.utils.UrlBuilder;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VirtualCurrencyRequestTest {
    /**
     * Copy-on-write because callbacks may land on another thread while LoopbackServer.await polls
     * the list.
     */
    private final List<Object> answers = new CopyOnWriteArrayList<>();
    private final VirtualCurrencyCallback callback = new VirtualCurrencyCallback() {
        @Override
        public void onSuccess(VirtualCurrencyResponse response) {
            answers.add(response);
        }

        @Override
        public void onError(VirtualCurrencyErrorResponse response) {
            answers.add(response.getError());
        }

        @Override
        public void onRequestError(RequestError error) {
            answers.add(error);
        }
    };

    private VirtualCurrencyRequest request(String url, String currencyId) {
        // All requests share the Fyber configs' e() credentials and the key argument; only URL and
        // currency id vary.
        return new VirtualCurrencyRequest(UrlBuilder.newBuilder(url, Fyber.getConfigs().e()), callback, "key",
                RuntimeEnvironment.getApplication()).setCurrencyId(currencyId);
    }

    @Test
    public void unansweredRequestTellsTheCallback() throws Exception {
        // An empty URL gets no reply, so the callback sees only UNKNOWN_ERROR.
        request("", "io").call();
        LoopbackServer.await(() -> answers.equals(Collections.singletonList(RequestError.UNKNOWN_ERROR)));
    }

    @Test
    public void statusAndSignatureDecideTheError() throws Exception {
        try (LoopbackServer server = new LoopbackServer()) {
            // Distinct currency ids keep one request's cached result from answering the next. The
            // default reply is unsigned, a 500 with a JSON body is a server error, and a 500 with
            // plain text is ERROR_OTHER.
            request(server.url(), "unsigned").call();
            server.answer(500, "{\"\":\"quota\"}");
            request(server.url(), "refused").call();
            server.answer(500, "down");
            request(server.url(), "broken").call();
        }
        LoopbackServer.await(() -> answers.size() == 3);
        assertEquals(Arrays.asList(ERROR_INVALID_RESPONSE_SIGNATURE, SERVER_RETURNED_ERROR, ERROR_OTHER), answers);
    }

    @Test
    public void cachedResultAnswersTheNextRequest() throws Exception {
        try (LoopbackServer server = new LoopbackServer().answer(500, "down")) {
            request(server.url(), "cached").call();
            request(server.url(), "cached").call();
            // The second call with the same id is served from the first result without reaching
            // the server, and replays the same ERROR_OTHER.
            assertEquals(1, server.requests.size());
        }
        LoopbackServer.await(() -> answers.size() == 2);
        assertEquals(Arrays.asList(ERROR_OTHER, ERROR_OTHER), answers);
    }

    @Test
    public void changedDefaultCurrencyIsStoredAndAskedForAgain() throws Exception {
        CurrencyStorage storage = CurrencyStorage.getInstance(RuntimeEnvironment.getApplication());
        storage.setCurrencyId("old");
        try (LoopbackServer server = new LoopbackServer()) {
            // The response's currency id new differs from the stored old, so it is stored and a
            // fresh request goes out instead of reporting this response.
            request(server.url(), null).toResult(new VirtualCurrencyResponse(5, "t1", "new", "Gold", true));
            assertEquals("new", storage.getCurrencyId());
            // not reported: the answer comes from the new request, which the server leaves unsigned
            LoopbackServer.await(() -> answers.size() == 1);
            assertEquals(Collections.singletonList(ERROR_INVALID_RESPONSE_SIGNATURE), answers);
            assertEquals(1, server.requests.size());

            VirtualCurrencyResponse sameCurrency = new VirtualCurrencyResponse(5, "t2", "new", "Gold", true);
            // Now the currency id matches the stored one, so the response itself reaches onSuccess
            // and, with notifications on, shows one toast.
            request(server.url(), null).setShowNotifications(true).toResult(sameCurrency);
            LoopbackServer.await(() -> answers.size() == 2);
            assertSame(sameCurrency, answers.get(1));
            assertEquals(1, ShadowToast.shownToastCount());
        }
    }
}

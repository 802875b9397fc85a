/*
 * Gets the latest coin delta for a virtual currency and delivers it to a VirtualCurrencyCallback.
 * The result comes either from a process-wide cache or from a signed server response.
 * shouldExecute runs first and may answer from RESPONSE_CACHE without a network call. Otherwise
 * the inherited parseResponse gates the body by status and signature before calling buildSuccess
 * or buildFailure. toResult then caches the outcome, updates CurrencyStorage and notifies the
 * callback. If no currency id was requested and the server names a currency other than the stored
 * one, the result is withheld and a copy of this request is resubmitted for the new currency.
 * Every callback and coin notification goes through dispatch.
 */
package com.fyber.config;

import bootstrap.StringDecoder;

import android.content.Context;
import android.os.Handler;

import com.fyber.Fyber;
import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;
import com.fyber.currency.storage.CurrencyStorage;
import com.fyber.currency.storage.ResponseCache;
import com.fyber.requesters.VirtualCurrencyCallback;
import com.fyber.utils.CallbackRunnable;
import com.fyber.utils.FyberLogger;
import com.fyber.utils.StringUtils;
import com.fyber.utils.UIStrings;
import com.fyber.utils.UrlBuilder;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public final class VirtualCurrencyRequest extends ResponseParser {
    /**
     * The cache is static, so cached results are shared by every request in the process. Entries
     * are keyed by the requested currency id and the stored currency id.
     */
    private static final ResponseCache RESPONSE_CACHE = new ResponseCache();
    final VirtualCurrencyCallback callback;
    Context context;
    private String currencyId;
    private Handler handler;
    private boolean showNotifications;
    private String sessionId;
    /**
     * This is true for requests built by the public constructor, and false for the resubmitted
     * copies.
     */
    private boolean useCache = true;
    private String userId;

    /**
     * Marker type shared by VirtualCurrencyResponse and VirtualCurrencyErrorResponse, so that one
     * value can carry either outcome through toResult.
     */
    public interface CurrencyResult {
    }

    @Override
    protected final Object buildSuccess(String result) {
        return parseCurrencyResponse(result);
    }

    @Override
    protected final Object buildFailure(int resultCode, String msg, String sign) {
        // A failure with a 2xx status can only come from a signature mismatch, so it becomes an
        // invalid-signature error. Non-2xx bodies are parsed as server error JSON instead.
        return isErrorCode(resultCode) ? parseError(msg) : new VirtualCurrencyErrorResponse(VirtualCurrencyErrorResponse.ErrorType.ERROR_INVALID_RESPONSE_SIGNATURE, null, StringDecoder.decode(""));
    }

    @Override
    protected final Object onIoError(IOException e) {
        // The callback is told through a dispatched notifier, not through the return value. The
        // null result carries no meaning.
        dispatch(new IoErrorNotifier(this));
        return null;
    }

    @Override
    protected final Object toResult(Object r) {
        CurrencyResult result = (CurrencyResult) r;
        if (result instanceof VirtualCurrencyResponse) {
            VirtualCurrencyResponse response = (VirtualCurrencyResponse) result;
            CurrencyStorage currencyStorage = CurrencyStorage.getInstance(this.context);
            String previousCurrencyId = currencyStorage.getCurrencyId();
            String receivedCurrencyId = response.getCurrencyId();
            boolean shouldProceedWithResult = true;

            // No currency id was requested and the received one differs from the stored one
            if (StringUtils.nullOrEmpty(this.currencyId) && StringUtils.notNullNorEmpty(previousCurrencyId) && !previousCurrencyId.equalsIgnoreCase(receivedCurrencyId)) {
                // The answer is dropped here because it belongs to a currency the stored state did
                // not expect. The resubmitted request will deliver the answer that replaces it.
                shouldProceedWithResult = false; // don't report to listener

                // Currency ID has changed - store it and re-trigger the request
                currencyStorage.setCurrencyId(receivedCurrencyId);
                // The stored currency id is updated before the new request is built. When that
                // request returns, the stored id already equals the received one, so this branch
                // is skipped, unless the server changes currency again.
                String userId = currencyStorage.getUserId(receivedCurrencyId);
                // The copy keeps this request's empty currencyId, but the received id goes to the
                // server as a parameter. The copy also has caching turned off, so it always
                // reaches the network.
                VirtualCurrencyRequest newRequest = new VirtualCurrencyRequest(this);
                newRequest.setUserId(userId);
                newRequest.request.addParameter(StringDecoder.decode(""), receivedCurrencyId);
                Fyber.getConfigs().submit((Callable) newRequest);
            }

            if (shouldProceedWithResult) {
                String currencyId = CurrencyStorage.getInstance(this.context).getCurrencyId();
                // The cached copy has a coin delta of 0.0, and the stored response keeps the real
                // delta. For example, a response of 5.0 coins is saved with 5.0, while a later
                // cache hit reports 0.0.
                VirtualCurrencyResponse finalResult = new VirtualCurrencyResponse(0.0d, response.getLatestTransactionId(), response.getCurrencyId(), response.getCurrencyName(), response.isDefault());
                RESPONSE_CACHE.put(finalResult, response.getCurrencyId(), currencyId);
                CurrencyStorage.getInstance(this.context).saveResponse(response);
                // A notification is shown only when coins were actually gained and notifications
                // are turned on. A zero or negative delta reports through the callback alone.
                if (response.getDeltaOfCoins() > 0.0d && this.showNotifications) {
                    String name = response.getCurrencyName();
                    // If the server sends no currency name, a default localized label is used in
                    // the message.
                    if (!StringUtils.notNullNorEmpty(name)) {
                        name = UIStrings.get(Fyber.Settings.UIStringIdentifier.VCS_DEFAULT_CURRENCY);
                    }
                    dispatch(new CoinsNotifier(this, String.format(Locale.ENGLISH, UIStrings.get(Fyber.Settings.UIStringIdentifier.VCS_COINS_NOTIFICATION), new Object[]{Double.valueOf(response.getDeltaOfCoins()), name})));
                }
                // The full response, with its real delta, goes to the callback even after a
                // notifier has been dispatched.
                notifySuccess(response);
            }
        } else {
            VirtualCurrencyErrorResponse errorResponse = (VirtualCurrencyErrorResponse) result;
            String storedCurrencyId = CurrencyStorage.getInstance(this.context).getCurrencyId();
            // With no requested id, the error is cached under the stored id in both key positions.
            // This matches the key that shouldExecute looks up for a request with no id.
            String requestedCurrencyId = StringUtils.nullOrEmpty(this.currencyId) ? storedCurrencyId : this.currencyId;
            RESPONSE_CACHE.put(errorResponse, requestedCurrencyId, storedCurrencyId);
            notifyError(errorResponse);
        }
        return null;
    }

    private VirtualCurrencyRequest(VirtualCurrencyRequest other) {
        super(other.request, other.signatureKey);
        this.callback = other.callback;
        this.context = other.context;
        this.showNotifications = other.showNotifications;
        this.currencyId = other.currencyId;
        this.sessionId = other.sessionId;
        this.userId = other.userId;
        this.handler = other.handler;
        // Turning the cache off keeps the resubmitted request from being answered by a stale
        // cached entry for the old currency.
        this.useCache = false;
    }

    public VirtualCurrencyRequest(UrlBuilder uriGetter, VirtualCurrencyCallback vcsCallback, String signKey, Context appContext) {
        super(uriGetter, signKey);
        this.callback = vcsCallback;
        // Only the application context is kept, so a short-lived context such as an Activity is
        // not held for the life of the request.
        this.context = appContext.getApplicationContext();
    }

    public final VirtualCurrencyRequest setShowNotifications(boolean show) {
        this.showNotifications = show;
        return this;
    }

    public final VirtualCurrencyRequest setParameters(Map<String, String> params) {
        this.request.addParameters(params);
        return this;
    }

    /**
     * Null or empty ids are ignored. In that case the request keeps the no-id behaviour, which is
     * the behaviour that allows a currency-change resubmission.
     */
    public final VirtualCurrencyRequest setCurrencyId(String currencyId) {
        if (StringUtils.notNullNorEmpty(currencyId)) {
            this.currencyId = currencyId;
            this.request.addParameter(StringDecoder.decode(""), currencyId);
        }
        return this;
    }

    public final VirtualCurrencyRequest setSessionId(String sessionId) {
        this.sessionId = sessionId;
        this.request.setSessionId(sessionId);
        return this;
    }

    /**
     * Unlike setCurrencyId, this adds the parameter even when the user id is null or empty.
     */
    public final VirtualCurrencyRequest setUserId(String userId) {
        this.userId = userId;
        this.request.addParameter(StringDecoder.decode(""), userId);
        return this;
    }

    public final VirtualCurrencyRequest setHandler(Handler dispatchHandler) {
        this.handler = dispatchHandler;
        return this;
    }

    /**
     * With no Handler set, callbacks are posted through Fyber.getConfigs() instead.
     */
    private void dispatch(CallbackRunnable notifier) {
        if (this.handler != null) {
            this.handler.post(notifier);
        } else {
            Fyber.getConfigs().post(notifier);
        }
    }

    /**
     * Any missing or wrongly typed JSON field becomes an invalid-response error, not an exception.
     * So buildSuccess may still return an error result.
     */
    private static CurrencyResult parseCurrencyResponse(String response) {
        CurrencyResult parsedResponse;
        try {
            JSONObject jsonObject = new JSONObject(response);
            double deltaOfCoins = jsonObject.getDouble(StringDecoder.decode(""));
            String transactionId = jsonObject.getString(StringDecoder.decode(""));
            String currencyId = jsonObject.getString(StringDecoder.decode(""));
            String currencyName = jsonObject.getString(StringDecoder.decode(""));
            boolean isDefaultCurrency = jsonObject.getBoolean(StringDecoder.decode(""));
            parsedResponse = new VirtualCurrencyResponse(deltaOfCoins, transactionId, currencyId, currencyName, isDefaultCurrency);
        } catch (Exception e) {
            // The exception message becomes the error text, and no error code is set.
            parsedResponse = new VirtualCurrencyErrorResponse(VirtualCurrencyErrorResponse.ErrorType.ERROR_INVALID_RESPONSE, null, e.getMessage());
        }
        return parsedResponse;
    }

    private static VirtualCurrencyErrorResponse parseError(String response) {
        VirtualCurrencyErrorResponse.ErrorType errorType;
        String errorCode = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            errorCode = jsonObject.getString(StringDecoder.decode(""));
            // If the JSON holds both fields, the message field replaces the raw body as the error
            // text.
            response = jsonObject.getString(StringDecoder.decode(""));
            errorType = VirtualCurrencyErrorResponse.ErrorType.SERVER_RETURNED_ERROR;
        } catch (Exception e) {
            FyberLogger.w(StringDecoder.decode(""), StringDecoder.decode(""), e);
            // If the error body is not the expected JSON, the result is an ERROR_OTHER carrying
            // the parse message and a null error code.
            errorType = VirtualCurrencyErrorResponse.ErrorType.ERROR_OTHER;
            response = e.getMessage();
        }
        return new VirtualCurrencyErrorResponse(errorType, errorCode, response);
    }

    @Override
    protected final boolean shouldExecute() {
        // When the cache is on, the network call is made only on a cache miss.
        if (this.useCache) {
            CurrencyStorage currencyStorage = CurrencyStorage.getInstance(this.context);
            CurrencyResult result = RESPONSE_CACHE.get(this.currencyId, currencyStorage.getCurrencyId());
            String localUserId = this.userId;
            // A miss or an EMPTY entry goes to the server. Before that, the user id parameter is
            // added here, falling back to the id stored for this currency when no id was set.
            if (result == null || result.equals(ResponseCache.EMPTY)) {
                if (StringUtils.nullOrEmpty(localUserId)) {
                    localUserId = currencyStorage.getUserId(this.currencyId);
                }
                this.request.addParameter(StringDecoder.decode(""), localUserId);
                return true;
            } else if (result instanceof VirtualCurrencyResponse) {
                // On a cache hit the callback is notified and false is returned, so no network
                // request is made.
                notifySuccess((VirtualCurrencyResponse) result);
                return false;
            } else {
                notifyError((VirtualCurrencyErrorResponse) result);
                return false;
            }
        }
        return true;
    }

    @Override
    protected final String getLogTag() {
        return StringDecoder.decode("");
    }

    /**
     * The callback runs through dispatch, so it follows the Handler choice described at dispatch
     * and not the calling thread.
     */
    private void notifyError(final VirtualCurrencyErrorResponse response) {
        dispatch(new CallbackRunnable() {
            @Override
            public final void onRun() {
                VirtualCurrencyRequest.this.callback.onError(response);
            }
        });
    }

    private void notifySuccess(final VirtualCurrencyResponse response) {
        dispatch(new CallbackRunnable() {
            @Override
            public final void onRun() {
                VirtualCurrencyRequest.this.callback.onSuccess(response);
            }
        });
    }
}

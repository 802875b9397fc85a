/*
 * Sends a request that may carry a JSON body and turns the JSON reply into an instance of the
 * class given to the constructor. ApiRequest.openResponse calls configureConnection before reading
 * the status code, so headers, timeouts and body are set first; parse then reads the response
 * stream. Subclasses supply only the URL and the payload.
 */
package co.solvania.proximity;

import bootstrap.StringDecoder;

import android.text.TextUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

/**
 * Abstracts a request that exchanges JSON payloads.
 */
abstract class JsonRequest<T> extends ApiRequest<T> {
    /** response type **/
    private Class<T> responseType;

    /**
     * Creates a new JsonRequest instance.
     * @param apiClient the owning API client
     * @param callback the completion callback
     * @param responseType the response type
     */
    public JsonRequest(ApiClient apiClient, RequestCallback<T> callback, Class<T> responseType) {
        super(apiClient, callback);
        this.responseType = responseType;
    }

    /**
     * Builds the JSON payload, if any.
     * @return the JSON payload
     */
    protected abstract String buildPayload();

    @Override
    public T parse(InputStream stream) throws UnsupportedEncodingException {
        // The stream is closed by ApiRequest.call, not here, and a caching stream is committed
        // only if this returns without throwing.
        return GsonHelper.fromJson(new InputStreamReader(stream, StringDecoder.decode("")), responseType);
    }

    @Override
    protected void configureConnection(HttpURLConnection connection) throws Exception {
        connection.setDoInput(true);
        connection.setRequestMethod(StringDecoder.decode(""));
        connection.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
        // Both timeouts share one value: 30000 ms by default, or 10000 ms where a subclass calls
        // setTimeout.
        connection.setConnectTimeout(getTimeout());
        connection.setReadTimeout(getTimeout());

        String authToken = getAuthToken();
        // A null or empty token adds no extra header.
        if(!TextUtils.isEmpty(authToken)){
            connection.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode("") + authToken);
        }

        String json = buildPayload();
        // A null or empty payload sends no body and leaves output off.
        if(!TextUtils.isEmpty(json)){
            byte[] bytes = json.getBytes(StringDecoder.decode(""));
            OutputStream out = null;

            connection.setDoOutput(true);
            // The length is counted in encoded bytes, not characters, and must be set before
            // getOutputStream.
            connection.setFixedLengthStreamingMode(bytes.length);

            try{
                // If writing throws, openResponse disconnects and rethrows.
                out = connection.getOutputStream();
                out.write(bytes);
                out.flush();
            }finally{
                if(out != null){
                    out.close();
                }
            }
        }
    }
}

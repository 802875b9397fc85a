package co.solvania.proximity;

import bootstrap.StringDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Abstracts a request exchange type with the Proximity API.
 *
 * Subclasses override methods to implement the actual exchange logic.
 */
abstract class ApiRequest<T> implements Callable<T> {
    /** owning API client **/
    protected ApiClient apiClient;

    /** request ID, used to release the matching wake lock **/
    private int requestId = 0;

    /** completion callback **/
    private RequestCallback<T> callback;

    /** last error, if any **/
    public Exception error;

    /** maximum cache entry age, in millis **/
    private long maxCacheAge = 5 * 60 * 1000;

    /** whether to force the use of cache **/
    private boolean forceCache = false;

    /** cache to use **/
    private DiskCache cache;

    /** connection timeout **/
    private int timeout = 30 * 1000;

    /** optional value sent in a request header **/
    private String authToken;

    /**
     * Creates a new ApiRequest that will be executed by the specified client and will notify the specified callback with the request's outcome.
     * @param apiClient the owner ApiClient
     * @param callback the completion callback
     */
    public ApiRequest(ApiClient apiClient, RequestCallback<T> callback){
        this.apiClient = apiClient;
        this.callback = callback;
    }

    /**
     * Sets the assigned request ID, used to release the matching wake lock.
     * @param id the request ID
     */
    public void setRequestId(int id){
        this.requestId = id;
    }

    /**
     * Parses a response payload.
     * @param stream the input stream
     * @return a T value
     * @throws UnsupportedEncodingException in case of encoding issues
     */
    public abstract T parse(InputStream stream) throws UnsupportedEncodingException;

    /**
     * Sets an optional value sent in a request header.
     * @param authToken the value
     */
    public void setAuthToken(String authToken){
        this.authToken = authToken;
    }

    /**
     * Returns the optional value sent in a request header.
     * @return the value
     */
    public String getAuthToken(){
        return authToken;
    }

    /**
     * Sets the timeout to use for this request.
     * @param timeout the request timeout in millis
     */
    public void setTimeout(int timeout){
        this.timeout = timeout;
    }

    /**
     * Returns the timeout for this request.
     * @return the request timeout in millis
     */
    public int getTimeout() {
        return timeout;
    }

    /**
     * Assigns a cache to use for caching service responses.
     * @param diskCache the disk cache
     */
    public void setCache(DiskCache diskCache){
        this.cache = diskCache;
    }

    /**
     * Notifies the assigned callback of a request failure.
     * @param exc the request error
     */
    public void notifyFailure(Exception exc){
        if(callback != null) {
            callback.onFailed(exc);
        }

        WakeLockManager.getInstance().releaseWakeLock(requestId);
    }

    /**
     * Notifies the assigned callback of success.
     * @param result the parsed result
     */
    public void notifySuccess(T result){
        if(callback != null) {
            callback.onSuccess(result);
        }

        WakeLockManager.getInstance().releaseWakeLock(requestId);
    }

    /**
     * Allows subclasses to configure the connection.
     * @param connection the connection to configure
     * @throws Exception if any error occurs
     */
    protected void configureConnection(HttpURLConnection connection) throws Exception {
    }

    /**
     * Opens a connection, or a cached entry, and returns the active resources.
     * @param url the URL to open
     * @return a ResponseHolder instance
     * @throws Exception if any error occurs
     */
    protected ResponseHolder openResponse(String url) throws Exception {
        HttpURLConnection connection;
        ResponseHolder result = new ResponseHolder();

        if(cache != null){
            String hash = CodecUtils.hash(url);

            if(forceCache || cache.isFresh(hash, maxCacheAge)){
                File file = cache.getStore().getFile(hash);
                if(!file.exists()){
                    Exception error = getError();
                    if(error != null){
                        throw error;
                    }

                    throw new CacheMissException();
                }

                result.stream = new FileInputStream(file);
                return result;
            }
        }

        connection = (HttpURLConnection) new URL(url).openConnection();
        result.connection = connection;

        try{
            configureConnection(connection);
        }catch(Exception exc){
            connection.disconnect();
            throw exc;
        }

        int statusCode = -1;
        try {
            statusCode = connection.getResponseCode();
        }catch(IOException exc){
            Logger.logWarningWithException(StringDecoder.decode(""), exc);

            //one retry
            try{
                statusCode = connection.getResponseCode();
            }catch(Exception exc1){
                connection.disconnect();
                throw exc1;
            }
        }

        if (statusCode < 200 || statusCode >= 300) {
            try {
                throw new HttpErrorException(statusCode, connection.getErrorStream());
            }finally{
                connection.disconnect();
            }
        }

        try{
            if(cache != null){
                String hash = CodecUtils.hash(url);
                result.stream = new CachingInputStream(connection.getInputStream(), cache.getStore(), hash);
            }else {
                result.stream = connection.getInputStream();
            }

            return result;
        }catch(Exception exc){
            Logger.logError(StringDecoder.decode(""));
            connection.disconnect();
            throw exc;
        }
    }

    /**
     * Implementation method that builds a full request URL.
     * @return the request URL
     */
    protected abstract String buildUrl();

    /**
     * Returns the error that caused the request to fail, if any.
     * @return an Exception instance
     */
    public Exception getError(){
        return error;
    }

    /**
     * Executes the request and returns a T instance, or throws, if something goes wrong.
     * @return the parse result
     * @throws Exception if anything goes wrong
     */
    @Override
    public T call() throws Exception {
        ResponseHolder source = null;
        T result;
        String url = buildUrl();
        if(url == null){
            throw new IllegalStateException(StringDecoder.decode(""));
        }

        try{
            source = openResponse(url);
            if(source == null){
                throw new Exception(StringDecoder.decode(""));
            }

            result = parse(source.stream);

            if(source.stream instanceof CachingInputStream){
                ((CachingInputStream)source.stream).commit();
            }
        }finally{
            if(source != null) {
                if (source.connection != null) {
                    source.connection.disconnect();
                }

                if(source.stream != null){
                    source.stream.close();
                }
            }
        }

        return result;
    }

    /**
     * Encapsulates active resources for a given request.
     */
    private static class ResponseHolder {
        private InputStream stream;
        private HttpURLConnection connection;
    }
}

package co.solvania.proximity;

import bootstrap.StringDecoder;

import android.os.Handler;

import java.util.concurrent.Future;

class CallRunner<T> implements Runnable {
    private Handler handler;
    private Future<?> future;
    private ApiRequest<T> request;
    private boolean cancelled = false;

    /**
     * Runner constructor.
     * @param handler the response handler
     * @param request the request to run
     */
    public CallRunner(Handler handler, ApiRequest<T> request){
        this.handler = handler;
        this.request = request;
    }

    /**
     * Assigns the Future associated with the request.
     * @param future the future
     */
    void setFuture(Future<?> future) {
        this.future = future;
    }

    @Override
    public void run() {
        T obj = null;
        Exception exc;
        boolean succeeded = false;

        try{
            obj = request.call();

            if(obj == null){
                throw new Exception(StringDecoder.decode(""));
            }

            succeeded = true;
        }catch(InterruptedException ie) {
            /// nothing to do: we're just quitting
        }catch(OutOfMemoryError oom){
            exc = new Exception(StringDecoder.decode(""));
            handler.post(new FailureNotifier<T>(request, exc));
        }catch (Exception e) {
            exc = e;

            if(!cancelled) {
                handler.post(new FailureNotifier<T>(request, exc));
            }
        }

        if(succeeded && !cancelled) {
            handler.post(new SuccessNotifier<T>(request, obj));
        }
    }

    /**
     * Runnable for delivering failures.
     */
    private static class FailureNotifier<T> implements Runnable {
        private final ApiRequest<T> request;
        private final Exception error;

        /**
         * Failure delivery constructor.
         * @param request the original request
         * @param error the error to report
         */
        public FailureNotifier(ApiRequest<T> request, Exception error){
            this.error = error;
            this.request = request;
        }

        @Override
        public void run() {
            request.notifyFailure(error);
        }
    }

    /**
     * Runnable for delivering results notification.
     */
    private static class SuccessNotifier<T> implements Runnable {
        private final T result;
        private final ApiRequest<T> request;

        /**
         * Success notification constructor.
         * @param request the originating request
         * @param result the result to report
         */
        public SuccessNotifier(ApiRequest<T> request, T result){
            this.result = result;
            this.request = request;
        }

        @Override
        public void run() {
            request.notifySuccess(result);
        }
    }
}

package co.solvania.proximity;

import bootstrap.StringDecoder;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

class ClickSubmitRequest extends JsonRequest {
    private String clickId;

    /**
     * Creates a new ClickSubmitRequest instance.
     * @param apiClient the owning API client
     * @param callback the completion callback
     * @param clickId the click entry to submit
     */
    public ClickSubmitRequest(ApiClient apiClient, RequestCallback<String> callback, String clickId){
        super(apiClient, callback, String.class);
        this.clickId = clickId;
    }

    @Override
    public Object parse(InputStream stream) throws UnsupportedEncodingException{
        return parseString(stream);
    }

    public String parseString(InputStream stream) throws UnsupportedEncodingException{
        return StringDecoder.decode("");
    }

    @Override
    protected String buildUrl() {
        return apiClient.buildUrl(StringDecoder.decode(""));
    }

    @Override
    protected String buildPayload() {
        return GsonHelper.toJson(new ClickRequest(clickId));
    }
}

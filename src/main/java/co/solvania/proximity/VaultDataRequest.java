package co.solvania.proximity;

import bootstrap.StringDecoder;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

class VaultDataRequest extends JsonRequest {
    private String vaultKey;

    /**
     * Creates a new VaultDataRequest instance.
     * @param apiClient the owning API client
     * @param callback the completion callback
     * @param vaultKey the vault key
     */
    public VaultDataRequest(ApiClient apiClient, RequestCallback<String> callback, String vaultKey){
        super(apiClient, callback, String.class);
        this.vaultKey = vaultKey;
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
        return apiClient.buildPath(StringDecoder.decode(""));
    }

    @Override
    protected String buildPayload() {
        return GsonHelper.toJson(new VaultData(vaultKey, apiClient.getContext()));
    }
}

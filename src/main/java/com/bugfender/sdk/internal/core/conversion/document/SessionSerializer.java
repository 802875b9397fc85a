/*
 * JSON form of a session document, one document per line.
 */
package com.bugfender.sdk.internal.core.conversion.document;

import com.bugfender.sdk.internal.core.conversion.JsonSerializer;
import com.bugfender.sdk.internal.core.model.Document;
import com.google.gson.Gson;

public class SessionSerializer extends JsonSerializer<Document> {

    public SessionSerializer(Gson gson) {
        super(gson, Document.class);
    }

    /**
     * Gives the same JSON as convert, which DocumentFileLoader parses back.
     */
    public String serialize(Document document) {
        return convert(document);
    }
}

/*
 * Reads a stored session file back into its document.
 */
package com.bugfender.sdk.internal.core.conversion.document;

import com.bugfender.sdk.internal.core.conversion.JsonFileLoader;
import com.bugfender.sdk.internal.core.model.Document;

import java.io.File;
import java.util.List;

public class DocumentFileLoader extends JsonFileLoader<Document> {

    public DocumentFileLoader(SessionSerializer serializer) {
        super(serializer);
    }

    /**
     * @return the document the file holds, or null when it holds none
     */
    public Document loadDocument(File file) {
        List<Document> documents = convert(file);
        // Only the first line counts and later lines are parsed but dropped; an empty file yields
        // null, so callers must check for it.
        return documents.isEmpty() ? null : documents.get(0);
    }
}

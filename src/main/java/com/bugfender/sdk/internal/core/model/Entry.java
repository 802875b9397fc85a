/*
 * Issue record with no constructor arguments: Gson fills title and text when a line is read, and
 * the setters attach the token and the session.
 */
package com.bugfender.sdk.internal.core.model;

/**
 * An issue reported within a session.
 */
public class Entry {

    private String title;
    private String text;
    private Token app;
    private long sessionId;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public Token getApp() {
        return app;
    }

    /**
     * Writes the field named app.
     */
    public void setToken(Token token) {
        this.app = token;
    }

    public long getSessionId() {
        return sessionId;
    }

    /**
     * Writes sessionId, whatever the parameter is named.
     */
    public void setDocumentId(long documentId) {
        this.sessionId = documentId;
    }
}

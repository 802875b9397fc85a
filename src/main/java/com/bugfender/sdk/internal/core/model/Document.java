/*
 * Session record that is stored as one JSON line and later registered with the server.
 */
package com.bugfender.sdk.internal.core.model;

import java.util.Date;

/**
 * A logging session: the app and device it runs on, with its local id and, once registered, its remote id.
 */
public class Document {

    /**
     * Local id; the entry point sets it to the current time in milliseconds.
     */
    private long id;
    /**
     * Zero until setRemoteId stores the id assigned remotely.
     */
    private long remoteId;
    private UserSession userSession;
    private DeviceInfo deviceInfo;
    /**
     * title, text, level and tag have no setter and the constructor does not set them, so they
     * stay null or zero unless Gson fills them when a stored line is read.
     */
    private String title;
    private String build;
    private String text;
    private String app;
    private Date timestamp;
    private String locale;
    private String version;
    private int level;
    private String tag;

    /**
     * Each argument is kept as given, with no null checks.
     */
    public Document(long id, UserSession userSession, DeviceInfo deviceInfo, String build, String app,
                    Date timestamp, String locale, String version) {
        this.id = id;
        this.userSession = userSession;
        this.deviceInfo = deviceInfo;
        this.build = build;
        this.app = app;
        this.timestamp = timestamp;
        this.locale = locale;
        this.version = version;
    }

    public long getId() {
        return id;
    }

    public long getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(long remoteId) {
        this.remoteId = remoteId;
    }

    public UserSession getUserSession() {
        return userSession;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getBuild() {
        return build;
    }

    public String getText() {
        return text;
    }

    public String getApp() {
        return app;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String getLocale() {
        return locale;
    }

    public String getVersion() {
        return version;
    }

    public int getLevel() {
        return level;
    }

    public String getTag() {
        return tag;
    }
}

/*
 * Carries a track reply and sends it through a Parcel. writeToParcel and the private Parcel
 * constructor must keep the same field order: type name, notification body, delay, snippet,
 * redirect, tracked. Of the notification only the body is written, and a null type or notification
 * travels as a null string and comes back null.
 */
package co.solvania.proximity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply to a track event: the creative to show, and after what delay. It is Parcelable because
 * a delayed response travels in the alarm that shows it.
 */
public class TrackResponse implements Parcelable {
    private CreativeType creativeType;
    private Notification notification;
    private long delay;
    private String snippet;
    private String redirect;
    private String tracked;

    /**
     * Android rebuilds Parcelable objects through this static CREATOR field.
     */
    public static final Creator<TrackResponse> CREATOR = new Creator<TrackResponse>() {
        @Override
        public TrackResponse createFromParcel(Parcel in) {
            return new TrackResponse(in);
        }

        @Override
        public TrackResponse[] newArray(int size) {
            return new TrackResponse[size];
        }
    };

    private TrackResponse(Parcel in) {
        String type = in.readString();
        // valueOf throws IllegalArgumentException for a name that no constant has.
        creativeType = type != null ? CreativeType.valueOf(type) : null;
        String body = in.readString();
        // A notification whose body was null is written as null and comes back as no notification
        // at all.
        if (body != null) {
            notification = new Notification();
            notification.body = body;
        }
        delay = in.readLong();
        snippet = in.readString();
        redirect = in.readString();
        tracked = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(creativeType != null ? creativeType.name() : null);
        dest.writeString(notification != null ? notification.body : null);
        dest.writeLong(delay);
        dest.writeString(snippet);
        dest.writeString(redirect);
        dest.writeString(tracked);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    CreativeType getCreativeType() {
        // Callers never see null; a missing type reads as NONE.
        return creativeType != null ? creativeType : CreativeType.NONE;
    }

    Notification getNotification() {
        return notification;
    }

    /**
     * @return the delay before the notification is shown, in seconds
     */
    long getDelay() {
        return delay;
    }

    void setDelay(long delay) {
        this.delay = delay;
    }

    String getSnippet() {
        return snippet;
    }

    String getRedirect() {
        return redirect;
    }

    String getTracked() {
        return tracked;
    }

    /**
     * Only the body is kept; the outer class sets it directly when reading a Parcel.
     */
    static class Notification {
        private String body;

        String getBody() {
            return body;
        }
    }
}

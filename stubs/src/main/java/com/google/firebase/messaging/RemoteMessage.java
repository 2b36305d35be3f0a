// Stand-in for Firebase Cloud Messaging's message (com.google.firebase.messaging.RemoteMessage): the data
// map and an optional notification part with its channel id. Parcelable, so it can ride in an Intent.
// Firebase can't run here; tests build messages with the public constructors.
package com.google.firebase.messaging;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage implements Parcelable {

    public static final class Notification {

        private final String channelId;

        public Notification(String channelId) {
            this.channelId = channelId;
        }

        public String getChannelId() {
            return channelId;
        }
    }

    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Map<String, String> data, Notification notification) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
        this.notification = notification;
    }

    /** A data message whose data are the string values of extras. */
    @SuppressWarnings("deprecation")
    public RemoteMessage(Bundle extras) {
        Map<String, String> map = new HashMap<>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                // Every String extra becomes data here, while Firebase's own message leaves its
                // reserved keys, such as those starting with google. or gcm., out of the data.
                if (value instanceof String) map.put(key, (String) value);
            }
        }
        this.data = Collections.unmodifiableMap(map);
        // Always null here, even for extras that Firebase would read as a notification part.
        this.notification = null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) bundle.putString(entry.getKey(), entry.getValue());
        dest.writeBundle(bundle);
        dest.writeInt(notification != null ? 1 : 0);
        if (notification != null) dest.writeString(notification.channelId);
    }

    public static final Creator<RemoteMessage> CREATOR = new Creator<RemoteMessage>() {
        @Override
        public RemoteMessage createFromParcel(Parcel source) {
            Bundle bundle = source.readBundle(RemoteMessage.class.getClassLoader());
            Map<String, String> map = new HashMap<>();
            for (String key : bundle.keySet()) map.put(key, bundle.getString(key));
            Notification notification = source.readInt() == 1 ? new Notification(source.readString()) : null;
            return new RemoteMessage(map, notification);
        }

        @Override
        public RemoteMessage[] newArray(int size) {
            return new RemoteMessage[size];
        }
    };
}

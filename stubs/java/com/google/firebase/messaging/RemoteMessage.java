// Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging is not served): a push message's id and data map, parcelable so it can ride in an Intent.
package com.google.firebase.messaging;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage implements Parcelable {
    private final String messageId;
    private final Map<String, String> data;

    private RemoteMessage(@Nullable String messageId, @NonNull Map<String, String> data) {
        this.messageId = messageId;
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    @Nullable
    public String getMessageId() {
        return messageId;
    }

    @NonNull
    public Map<String, String> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageId);
        dest.writeInt(data.size());
        for (Map.Entry<String, String> entry : data.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public static final Creator<RemoteMessage> CREATOR = new Creator<RemoteMessage>() {
        @Override
        public RemoteMessage createFromParcel(Parcel in) {
            String id = in.readString();
            int size = in.readInt();
            Map<String, String> map = new HashMap<>();
            for (int i = 0; i < size; i++) {
                map.put(in.readString(), in.readString());
            }
            return new RemoteMessage(id, map);
        }

        @Override
        public RemoteMessage[] newArray(int size) {
            return new RemoteMessage[size];
        }
    };

    public static final class Builder {
        private final Map<String, String> data = new HashMap<>();
        private String messageId;

        /**
         * The recipient is dropped here; Firebase's builder keeps it for getTo and rejects an
         * empty one.
         */
        public Builder(@NonNull String to) {
        }

        public Builder setMessageId(@NonNull String messageId) {
            this.messageId = messageId;
            return this;
        }

        public Builder addData(@NonNull String key, @Nullable String value) {
            data.put(key, value);
            return this;
        }

        public Builder setData(@NonNull Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(messageId, data);
        }
    }
}

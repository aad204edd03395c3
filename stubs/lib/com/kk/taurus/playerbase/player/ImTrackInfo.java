/*
 * Replacement of PlayerBase (com.kk.taurus.playerbase, not served by any registry): one track of
 * the playing stream, as a decoder lists it. The id is the decoder's own and selects the track.
 */
package com.kk.taurus.playerbase.player;

import android.os.Parcel;
import android.os.Parcelable;

public class ImTrackInfo implements Parcelable {
    public static final int TRACK_TYPE_VIDEO = 1;
    public static final int TRACK_TYPE_AUDIO = 2;
    public static final int TRACK_TYPE_SUBTITLE = 3;

    private final int trackId;
    private final int trackType;
    private final String name;
    private final int height;

    public ImTrackInfo(int trackId, int trackType, String name, int height) {
        this.trackId = trackId;
        this.trackType = trackType;
        this.name = name;
        this.height = height;
    }

    public int getTrackId() {
        return trackId;
    }

    /** TRACK_TYPE_VIDEO, TRACK_TYPE_AUDIO or TRACK_TYPE_SUBTITLE. */
    public int getTrackType() {
        return trackType;
    }

    public String getName() {
        return name;
    }

    /** The video height in pixels (0 for other tracks). */
    public int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(trackId);
        dest.writeInt(trackType);
        dest.writeString(name);
        dest.writeInt(height);
    }

    public static final Creator<ImTrackInfo> CREATOR = new Creator<ImTrackInfo>() {
        @Override
        public ImTrackInfo createFromParcel(Parcel in) {
            return new ImTrackInfo(in.readInt(), in.readInt(), in.readString(), in.readInt());
        }

        @Override
        public ImTrackInfo[] newArray(int size) {
            return new ImTrackInfo[size];
        }
    };
}

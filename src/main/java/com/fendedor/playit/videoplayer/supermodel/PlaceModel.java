/*
 * Parcelable media record that adds a place (area, city, state, country) to the same media fields
 * that superCustomMedia carries: id, type, taken time in milliseconds and as text, bucket id,
 * parent and path. An instance can be built in full, left empty through the no-argument
 * constructor, or rebuilt from a Parcel through CREATOR, which lets it travel in Bundles and
 * Intents. writeToParcel and the Parcel constructor must handle the eleven fields in exactly the
 * same order.
 */
package com.fendedor.playit.videoplayer.supermodel;

import android.os.Parcel;
import android.os.Parcelable;

public class PlaceModel implements Parcelable {
    /**
     * Required by Parcelable: createFromParcel delegates to the Parcel constructor, and newArray
     * only allocates an array whose slots are null.
     */
    public static final Creator<PlaceModel> CREATOR = new Creator<PlaceModel>() {
        @Override
        public PlaceModel createFromParcel(Parcel in) {
            return new PlaceModel(in);
        }

        @Override
        public PlaceModel[] newArray(int size) {
            return new PlaceModel[size];
        }
    };
    /**
     * These fields are public and also have getters and setters, so either route changes the same
     * values.
     */
    public String area, city, state, country;
    private int dMediaId;
    private int dMediaType;
    private long dMediaTakenMilli;
    private String dMediaTakenTime;
    private String dMediaBucketId;
    private String dMediaParent;
    private String dMediaPath;

    public PlaceModel(int dMediaId, int dMediaType, long dMediaTakenMilli, String dMediaTakenTime, String dMediaBucketId, String dMediaParent, String dMediaPath, String area, String city, String state, String country) {
        this.dMediaId = dMediaId;
        this.dMediaType = dMediaType;
        this.dMediaTakenMilli = dMediaTakenMilli;
        this.dMediaTakenTime = dMediaTakenTime;
        this.dMediaBucketId = dMediaBucketId;
        this.dMediaParent = dMediaParent;
        this.dMediaPath = dMediaPath;
        this.area = area;
        this.city = city;
        this.state = state;
        this.country = country;
    }

    /**
     * Leaves every field at its default, zero for numbers and null for strings, to be filled later
     * through setters.
     */
    public PlaceModel() {

    }

    /**
     * The read order must match writeToParcel field for field: bucket id, id, parent, path, taken
     * milli, taken time, type, then area, city, state and country. Moving any one line shifts
     * every later value into the wrong field or type.
     */
    protected PlaceModel(Parcel in) {
        dMediaBucketId = in.readString();
        dMediaId = in.readInt();
        dMediaParent = in.readString();
        dMediaPath = in.readString();
        dMediaTakenMilli = in.readLong();
        dMediaTakenTime = in.readString();
        dMediaType = in.readInt();
        area = in.readString();
        city = in.readString();
        state = in.readString();
        country = in.readString();
    }

    public int getMediaId() {
        return dMediaId;
    }

    public void setMediaId(int dMediaId) {
        this.dMediaId = dMediaId;
    }

    public int getMediaType() {
        return dMediaType;
    }

    public void setMediaType(int dMediaType) {
        this.dMediaType = dMediaType;
    }

    public long getMediaTakenMilli() {
        return dMediaTakenMilli;
    }

    public void setMediaTakenMilli(long dMediaTakenMilli) {
        this.dMediaTakenMilli = dMediaTakenMilli;
    }

    public String getMediaTakenTime() {
        return dMediaTakenTime;
    }

    public void setMediaTakenTime(String dMediaTakenTime) {
        this.dMediaTakenTime = dMediaTakenTime;
    }

    public String getMediaBucketId() {
        return dMediaBucketId;
    }

    public void setMediaBucketId(String dMediaBucketId) {
        this.dMediaBucketId = dMediaBucketId;
    }

    public String getMediaParent() {
        return dMediaParent;
    }

    public void setMediaParent(String dMediaParent) {
        this.dMediaParent = dMediaParent;
    }

    public String getMediaPath() {
        return dMediaPath;
    }

    public void setMediaPath(String dMediaPath) {
        this.dMediaPath = dMediaPath;
    }

    /**
     * Lists only the id, parent and path; the time, type, bucket and place fields are left out.
     */
    @Override
    public String toString() {
        return "CustomMedia{" +
                "dMediaId=" + dMediaId +
                ", dMediaParent='" + dMediaParent + '\'' +
                ", dMediaPath='" + dMediaPath + '\'' +
                '}';
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dMediaBucketId);
        dest.writeInt(dMediaId);
        dest.writeString(dMediaParent);
        dest.writeString(dMediaPath);
        dest.writeLong(dMediaTakenMilli);
        dest.writeString(dMediaTakenTime);
        dest.writeInt(dMediaType);
        dest.writeString(area);
        dest.writeString(city);
        dest.writeString(state);
        dest.writeString(country);
    }
}

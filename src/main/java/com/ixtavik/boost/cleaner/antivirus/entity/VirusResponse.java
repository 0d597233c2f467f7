/*
 * Parcelable, so a whole report, scans included, can travel in a Parcel such as an Intent extra.
 * The parcel order is response_code, positives, then the scans map as a count followed by engine
 * name and Scans pairs, with -1 standing for a null map.
 */
package com.ixtavik.boost.cleaner.antivirus.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * The report server's answer for one MD5, read with Gson: response_code (1 found, 0 not found),
 * positives (engines that flag it) and scans (engine name to verdict).
 */
public class VirusResponse implements Parcelable {

    private int response_code;

    private int positives;

    private HashMap<String, Scans> scans;

    public int getResponse_code() {
        return response_code;
    }

    public int getPositives() {
        return positives;
    }

    public void setPositives(int positives) {
        this.positives = positives;
    }

    public HashMap<String, Scans> getScans() {
        return scans;
    }

    public VirusResponse() {
    }

    protected VirusResponse(Parcel in) {
        response_code = in.readInt();
        positives = in.readInt();
        int size = in.readInt();
        // -1 from writeToParcel leaves scans null, while 0 gives an empty map, so null and empty
        // stay distinct after the round trip.
        if (size >= 0) {
            scans = new HashMap<>();
            for (int i = 0; i < size; i++) {
                String engine = in.readString();
                // The Scans class loader is passed so readParcelable can find Scans.CREATOR.
                scans.put(engine, in.readParcelable(Scans.class.getClassLoader()));
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(response_code);
        dest.writeInt(positives);
        if (scans == null) {
            dest.writeInt(-1);
        } else {
            // The count goes first so the reader knows how many pairs follow; each pair is the key
            // string then its Scans, the order the read loop expects.
            dest.writeInt(scans.size());
            for (String engine : scans.keySet()) {
                dest.writeString(engine);
                dest.writeParcelable(scans.get(engine), flags);
            }
        }
    }

    @Override
    public String toString() {
        return "VirusResponse{response_code=" + response_code + ", positives=" + positives + ", scans=" + scans + "}";
    }

    public static final Creator<VirusResponse> CREATOR = new Creator<VirusResponse>() {
        @Override
        public VirusResponse createFromParcel(Parcel in) {
            return new VirusResponse(in);
        }

        @Override
        public VirusResponse[] newArray(int size) {
            return new VirusResponse[size];
        }
    };
}

/*
 * Parcelable holder for one verdict string that Gson fills by the field name result; there is no
 * setter. The parcel carries only that string, written in writeToParcel and read in the Parcel
 * constructor, so both must change together.
 */
package com.ixtavik.boost.cleaner.antivirus.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One engine's verdict in a report: "safe" for a clean engine, else the name of what it found.
 */
public class Scans implements Parcelable {

    private String result;

    public String getResult() {
        return result;
    }

    /**
     * No-argument constructor for Gson to create the object before setting result.
     */
    public Scans() {
    }

    protected Scans(Parcel in) {
        result = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(result);
    }

    @Override
    public String toString() {
        return "Scans{result='" + result + "'}";
    }

    public static final Creator<Scans> CREATOR = new Creator<Scans>() {
        @Override
        public Scans createFromParcel(Parcel in) {
            return new Scans(in);
        }

        @Override
        public Scans[] newArray(int size) {
            return new Scans[size];
        }
    };
}

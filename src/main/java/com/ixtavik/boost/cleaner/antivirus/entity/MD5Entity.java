/*
 * Carries one app through a scan: its ApplicationInfo, the APK's md5 and path, the server's
 * VirusResponse and the current ScanState. It is Parcelable, so the whole record, response
 * included, can be passed between components.
 */
package com.ixtavik.boost.cleaner.antivirus.entity;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 向服务器发送的实体类
 */

public class MD5Entity implements Parcelable {

    private ApplicationInfo mApplicationInfo;

    private String MD5;

    /**
     * Starts as an empty string rather than null, and a new entity also starts in SCAN_READY.
     */
    private String apkFile = "";

    private VirusResponse mResponse;

    private ScanState mScanState = ScanState.SCAN_READY;

    public String getApkFile() {
        return apkFile;
    }

    public void setApkFile(String apkFile) {
        this.apkFile = apkFile;
    }

    public VirusResponse getResponse() {
        return mResponse;
    }

    public void setResponse(VirusResponse response) {
        mResponse = response;
    }

    public ScanState getScanState() {
        return mScanState;
    }

    public void setScanState(ScanState scanState) {
        mScanState = scanState;
    }

    public MD5Entity() {
    }

    public ApplicationInfo getApplicationInfo() {
        return mApplicationInfo;
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        mApplicationInfo = applicationInfo;
    }


    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or moving a field in
     * one method and not the other misreads every value after it.
     */
    protected MD5Entity(Parcel in) {
        mApplicationInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
        MD5 = in.readString();
        apkFile = in.readString();
        mResponse = in.readParcelable(VirusResponse.class.getClassLoader());
        int tmpMScanState = in.readInt();
        // -1 restores a null state; any other value indexes ScanState.values(), e.g. 2 gives
        // SCAN_FAIL, so reordering the enum changes what parcelled states mean.
        mScanState = tmpMScanState == -1 ? null : ScanState.values()[tmpMScanState];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mApplicationInfo, flags);
        dest.writeString(MD5);
        dest.writeString(apkFile);
        dest.writeParcelable(mResponse, flags);
        // The state is written as its ordinal, e.g. SCAN_SUCCESS as 3, or as -1 when unset.
        dest.writeInt(mScanState == null ? -1 : mScanState.ordinal());
    }

    public static final Creator<MD5Entity> CREATOR = new Creator<MD5Entity>() {
        @Override
        public MD5Entity createFromParcel(Parcel in) {
            return new MD5Entity(in);
        }

        @Override
        public MD5Entity[] newArray(int size) {
            return new MD5Entity[size];
        }
    };
}

/*
 * Carries one server entry that Gson fills from short JSON keys and that Android passes between
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, so any added or reordered field needs changing in both. mMethod has no
 * SerializedName, so Gson maps it under its own field name, and it otherwise keeps the aes-256-gcm
 * default.
 */
package com.obdador.tahiti.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VPNServer implements Parcelable {

    @SerializedName("a")
    private String mAddress = null;
    @SerializedName("r")
    private int mRemotePort = 0;
    private String mMethod = "aes-256-gcm";
    @SerializedName("p")
    private String mPwd = null;
    // 国家code
    @SerializedName("region_code")
    private String mRegionCode = null;
    // 国家uuid
    @SerializedName("region_uuid")
    private String mRegionUUID = null;
    // 节点名
    @SerializedName("n")
    private String mRegionName = null;
    @SerializedName("k")
    private int mRank = 0;
    // 哪个分类
    @SerializedName("vip")
    private int mIsVip = 0;

    public VPNServer() {

    }

    /**
     * Reads in write order: address, port, method, password, region code, UUID, name, rank, vip;
     * one mismatch shifts every later value.
     */
    public VPNServer(Parcel in) {
        mAddress = in.readString();
        mRemotePort = in.readInt();
        mMethod = in.readString();
        mPwd = in.readString();
        mRegionCode = in.readString();
        mRegionUUID = in.readString();
        mRegionName = in.readString();
        mRank = in.readInt();
        mIsVip = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAddress);
        dest.writeInt(mRemotePort);
        dest.writeString(mMethod);
        dest.writeString(mPwd);
        dest.writeString(mRegionCode);
        dest.writeString(mRegionUUID);
        dest.writeString(mRegionName);
        dest.writeInt(mRank);
        dest.writeInt(mIsVip);
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only strings and ints, with no file descriptors.
        return 0;
    }

    /**
     * Android uses this to rebuild instances and typed arrays when unparcelling, for example from
     * an Intent extra.
     */
    public static final Creator<VPNServer> CREATOR = new Creator<VPNServer>() {
        @Override
        public VPNServer createFromParcel(Parcel in) {
            return new VPNServer(in);
        }

        @Override
        public VPNServer[] newArray(int size) {
            return new VPNServer[size];
        }
    };

    public String getAddress() {
        return mAddress;
    }

    public int getRemotePort() {
        return mRemotePort;
    }

    public String getMethod() {
        return mMethod;
    }

    public String getPwd() {
        return mPwd;
    }

    public String getRegionCode() {
        return mRegionCode;
    }

    public String getRegionUUID() {
        return mRegionUUID;
    }

    public int getRank() {
        return mRank;
    }


}

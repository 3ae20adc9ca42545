/*
 * Paged pass-list query, serialized to JSON by Gson and passable between components as a
 * Parcelable. Every field is written with writeValue and read back with readValue in the same
 * order, which preserves null strings. pagenumber is an int that is boxed on write and unboxed by
 * a cast on read.
 */
package com.drabeno.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetPassListRequest implements Parcelable
{

    @SerializedName("loginId")
    @Expose
    public String loginId;
    @SerializedName("empid")
    @Expose
    public String empID;
    @SerializedName("StartDate")
    @Expose
    public String startDate;
    @SerializedName("EndDate")
    @Expose
    public String endDate;
    /**
     * An int, unlike pagesize, so Gson emits it as a JSON number rather than a string.
     */
    @SerializedName("pagenumber")
    @Expose
    public int pagenumber;
    @SerializedName("pagesize")
    @Expose
    public String pagesize;

    protected GetPassListRequest(Parcel in) {
        this.loginId = (String) in.readValue(String.class.getClassLoader());
        this.empID = (String) in.readValue(String.class.getClassLoader());
        this.startDate = (String) in.readValue(String.class.getClassLoader());
        this.endDate = (String) in.readValue(String.class.getClassLoader());
        // The value comes back as an Integer and the cast unboxes it. This slot must therefore
        // hold what writeValue(pagenumber) wrote at the same position.
        this.pagenumber = (int) in.readValue(Integer.class.getClassLoader());
        this.pagesize = (String) in.readValue(String.class.getClassLoader());
    }

    public GetPassListRequest() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(loginId);
        dest.writeValue(empID);
        dest.writeValue(startDate);
        dest.writeValue(endDate);
        dest.writeValue(pagenumber);
        dest.writeValue(pagesize);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetPassListRequest> CREATOR = new Creator<GetPassListRequest>() {
        @Override
        public GetPassListRequest createFromParcel(Parcel in) {
            return new GetPassListRequest(in);
        }

        @Override
        public GetPassListRequest[] newArray(int size) {
            return new GetPassListRequest[size];
        }
    };
}

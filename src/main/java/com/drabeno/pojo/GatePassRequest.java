/*
 * Gate pass record mapped to and from JSON by Gson through its SerializedName keys, and passed
 * between Android components as a Parcelable. writeToParcel writes sixteen of the string fields in
 * a fixed order. The Parcel constructor, reached through CREATOR, reads them back in that same
 * order. approverId and RequestId are not parcelled, so they are null in a copy rebuilt from a
 * parcel.
 */
package com.drabeno.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GatePassRequest implements Parcelable {

    @SerializedName("EmpId")
    @Expose
    public String empId;
    @SerializedName("Name")
    @Expose
    public String name;
    @SerializedName("Dept")
    @Expose
    public String dept;
    @SerializedName("MobileNo")
    @Expose
    public String mobileNo;
    @SerializedName("ProposedOutTime")
    @Expose
    public String proposedOutTime;
    @SerializedName("Duration")
    @Expose
    public String duration;
    @SerializedName("ActualTimeOut")
    @Expose
    public String actualTimeOut;
    @SerializedName("Purpose")
    @Expose
    public String purpose;
    @SerializedName("IsForSelf")
    @Expose
    public String isForSelf;
    @SerializedName("Requestby")
    @Expose
    public String requestby;
    @SerializedName("ReqStatus")
    @Expose
    public String reqStatus;
    @SerializedName("message")
    @Expose
    public String message;
    /**
     * This field and the next take the keys "requestId" and "RequestId", which differ only in
     * case. Gson fills whichever one the JSON spells, and only this lowercase one goes into the
     * parcel.
     */
    @SerializedName("requestId")
    @Expose
    public String requestId;
    @SerializedName("RequestId")
    @Expose
    public String RequestId;
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("CreatedDate")
    @Expose
    public String CreatedDate;
    @SerializedName("ApproverId")
    @Expose
    public String approverId;
    @SerializedName("ApproverName")
    @Expose
    public String ApproverName;

    /**
     * Strings are read by position, so this sequence must match writeToParcel step for step. A new
     * field needs its read and its write inserted at the same position.
     */
    public GatePassRequest(Parcel in) {
        empId = in.readString();
        name = in.readString();
        dept = in.readString();
        mobileNo = in.readString();
        proposedOutTime = in.readString();
        duration = in.readString();
        actualTimeOut = in.readString();
        purpose = in.readString();
        isForSelf = in.readString();
        requestby = in.readString();
        reqStatus = in.readString();
        message = in.readString();
        requestId = in.readString();
        status = in.readString();
        CreatedDate = in.readString();
        ApproverName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(empId);
        dest.writeString(name);
        dest.writeString(dept);
        dest.writeString(mobileNo);
        dest.writeString(proposedOutTime);
        dest.writeString(duration);
        dest.writeString(actualTimeOut);
        dest.writeString(purpose);
        dest.writeString(isForSelf);
        dest.writeString(requestby);
        dest.writeString(reqStatus);
        dest.writeString(message);
        dest.writeString(requestId);
        dest.writeString(status);
        dest.writeString(CreatedDate);
        dest.writeString(ApproverName);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Android rebuilds instances and arrays from a parcel through this static field, so it must
     * stay public static final and named CREATOR.
     */
    public static final Creator<GatePassRequest> CREATOR = new Creator<GatePassRequest>() {
        @Override
        public GatePassRequest createFromParcel(Parcel in) {
            return new GatePassRequest(in);
        }

        @Override
        public GatePassRequest[] newArray(int size) {
            return new GatePassRequest[size];
        }
    };
}

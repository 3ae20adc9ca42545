/*
 * User profile built by Gson from JSON keys such as "DESIG" and "EmpId", and passable between
 * components as a Parcelable. writeToParcel and the Parcel constructor handle all eight fields in
 * the same order with writeValue and readValue, so string fields may be null. deviceInfoID is
 * boxed on write and unboxed on read.
 */
package com.drabeno.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User implements Parcelable
{

    @SerializedName("DESIG")
    @Expose
    public String dESIG;
    @SerializedName("DeptName")
    @Expose
    public String deptName;
    @SerializedName("EmpId")
    @Expose
    public String empId;
    @SerializedName("EmpName")
    @Expose
    public String empName;
    /**
     * BaseActivity.saveUserDetails stores this under the preference key "user_id"; it stays 0 when
     * the JSON lacks the key.
     */
    @SerializedName("DeviceInfoID")
    @Expose
    public int deviceInfoID;
    @SerializedName("GRADE")
    @Expose
    public String gRADE;
    @SerializedName("Phone")
    @Expose
    public String phone;
    /**
     * BaseActivity.saveRole maps this to a numeric role code and needs it to be non-null.
     */
    @SerializedName("RoleName")
    @Expose
    public String roleName;

    protected User(Parcel in) {
        this.dESIG = (String) in.readValue(String.class.getClassLoader());
        this.deptName = (String) in.readValue(String.class.getClassLoader());
        this.empId = (String) in.readValue(String.class.getClassLoader());
        this.empName = (String) in.readValue(String.class.getClassLoader());
        // The cast unboxes the value, so it needs the Integer written at this position by
        // writeValue(deviceInfoID).
        this.deviceInfoID = (int) in.readValue(Integer.class.getClassLoader());
        this.gRADE = (String) in.readValue(String.class.getClassLoader());
        this.phone = (String) in.readValue(String.class.getClassLoader());
        this.roleName = (String) in.readValue(String.class.getClassLoader());
    }

    public User() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(dESIG);
        dest.writeValue(deptName);
        dest.writeValue(empId);
        dest.writeValue(empName);
        dest.writeValue(deviceInfoID);
        dest.writeValue(gRADE);
        dest.writeValue(phone);
        dest.writeValue(roleName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}

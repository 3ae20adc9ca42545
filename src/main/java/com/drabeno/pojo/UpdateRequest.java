/*
 * Request body of three strings, serialized by Gson under the lowercase keys loginid, requestid
 * and updatetype.
 */
package com.drabeno.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateRequest {

    @SerializedName("loginid")
    @Expose
    public String loginid;
    @SerializedName("requestid")
    @Expose
    public String requestid;
    @SerializedName("updatetype")
    @Expose
    public String updatetype;
}

/*
 * Request body with one employee id, serialized by Gson under "EmpId".
 */
package com.drabeno.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetApproverListRequest {

    @SerializedName("EmpId")
    @Expose
    public String EmpId;
}

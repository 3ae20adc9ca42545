/*
 * Request body holding one request id, written by Gson under the key "RequestId".
 */
package com.drabeno.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CancelGatePassRequest {

    @SerializedName("RequestId")
    @Expose
    public String RequestId;
}

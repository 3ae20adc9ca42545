/*
 * Gson maps the GetApprovers JSON onto this nesting: an object under GetApproversResult that holds
 * a lstApprover array whose entries give ApproverId and ApproverName. The fields are filled by
 * reflection, so there are no setters. A key missing from the JSON leaves its field null, so each
 * getter may return null.
 */
package com.drabeno.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Response of GetApprovers: the approvers a pass can be sent to.
 */
public class GetApproverListResponse {

    @SerializedName("GetApproversResult")
    @Expose
    private GetApproversResult getApproversResult;

    public GetApproversResult getGetApproversResult() {
        return getApproversResult;
    }

    public static class GetApproversResult {

        @SerializedName("lstApprover")
        @Expose
        private List<LstApprover> lstApprover;

        public List<LstApprover> getLstApprover() {
            return lstApprover;
        }

        public static class LstApprover {

            @SerializedName("ApproverId")
            @Expose
            private String approverId;
            @SerializedName("ApproverName")
            @Expose
            private String approverName;

            public String getApproverId() {
                return approverId;
            }

            public String getApproverName() {
                return approverName;
            }
        }
    }
}

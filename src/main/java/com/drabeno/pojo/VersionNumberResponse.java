/*
 * Gson maps the version JSON onto GetApplicationVersionResult and then its result object, whose
 * CurrentVersion and CurrentVersionName are both read as strings. Result is nested in the outer
 * class, not in GetApplicationVersionResult, and Gson maps it the same way. An absent key leaves
 * null, so each step of the getter chain may return null.
 */
package com.drabeno.pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Response of GetApplicationVersion: the newest version that the server knows of.
 */
public class VersionNumberResponse {

    @SerializedName("GetApplicationVersionResult")
    @Expose
    private GetApplicationVersionResult getApplicationVersionResult;

    public GetApplicationVersionResult getGetApplicationVersionResult() {
        return getApplicationVersionResult;
    }

    public static class GetApplicationVersionResult {

        @SerializedName("result")
        @Expose
        private Result result;

        public Result getResult() {
            return result;
        }
    }

    public static class Result {

        @SerializedName("CurrentVersion")
        @Expose
        private String currentVersion;
        @SerializedName("CurrentVersionName")
        @Expose
        private String currentVersionName;

        public String getCurrentVersion() {
            return currentVersion;
        }

        public String getCurrentVersionName() {
            return currentVersionName;
        }
    }
}

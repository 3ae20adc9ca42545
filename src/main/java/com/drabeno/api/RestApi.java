/*
 * Builds the Retrofit client for the gate-pass server and declares its endpoints. Each call to
 * getRestAdapter makes a new client. That client uses Gson to convert JSON bodies and posts every
 * callback to the main looper. Every endpoint returns Call<Object>, so a body arrives as Gson's
 * generic maps and lists, and callers turn it into a JSON tree themselves, as LoginActivity does.
 * getLatestRequestStatus builds a full URL on the same base for use with getRequestWithCustomUrl.
 */
package com.drabeno.api;

import android.os.Handler;
import android.os.Looper;

import com.drabeno.pojo.CancelGatePassRequest;
import com.drabeno.pojo.GatePassRequest;
import com.drabeno.pojo.GetApproverListRequest;
import com.drabeno.pojo.GetPassListRequest;
import com.drabeno.pojo.UpdateRequest;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * The gate-pass REST server. Its address is the setting {@link #BASE_URL_SETTING} (a system
 * property), by default the stub server on this machine.
 */
public class RestApi {
    /**
     * The property is read on every call, so changing it affects only clients and URLs built
     * afterwards.
     */
    public static final String BASE_URL_SETTING = "gatepass.baseUrl";
    private static final String DEFAULT_BASE_URL = "http://localhost:8090/";

    private static String getBaseUrl() {
        return System.getProperty(BASE_URL_SETTING, DEFAULT_BASE_URL);
    }

    /**
     * Every callback touches views, so callbacks run on the main thread, as they do on a device.
     */
    public static RetrofitInterface getRestAdapter() {
        // mainThread::post adapts the Handler to an Executor, and Retrofit delivers onResponse and
        // onFailure through it.
        Handler mainThread = new Handler(Looper.getMainLooper());
        // Retrofit rejects a base URL that does not end in "/", and relative paths such as
        // GetApprovers resolve under it.
        return new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread::post)
                .build()
                .create(RetrofitInterface.class);
    }

    /**
     * An empId of 42 gives the base URL followed by GetLatestRequestStatus/42; empId is appended
     * as it is, with no encoding.
     */
    public static String getLatestRequestStatus(String empId) {
        return getBaseUrl() + "GetLatestRequestStatus/" + empId;
    }

    public interface RetrofitInterface {
        @GET("GetApplicationVersion")
        Call<Object> getCurrentDeviceVersion();

        /**
         * The device token is sent as the DeviceToken header, and the map is serialized into the
         * JSON request body.
         */
        @POST("GetAllLoginDetails")
        Call<Object> getAllLoginDetails(@Header("DeviceToken") String deviceToken, @Body HashMap<String, String> body);

        @POST("UserLogout")
        Call<Object> userLogout(@Body HashMap<String, Integer> body);

        @POST("GetApprovers")
        Call<Object> getApproverData(@Body GetApproverListRequest body);

        @POST("CreateGatePass")
        Call<Object> createGatePass(@Body GatePassRequest body);

        /**
         * listType names the call: GetAllRequests, GetPendingrequests, GetApprovedrequests or
         * GetDisApprovedrequests.
         */
        @POST("{listType}")
        Call<Object> getListOfRequests(@Path("listType") String listType, @Body GetPassListRequest body);

        @POST("UpdateRequest")
        Call<Object> updateRequest(@Body UpdateRequest body);

        @POST("CancelGatePass")
        Call<Object> CancelGatePass(@Body CancelGatePassRequest body);

        @POST("GetDetailsofNotifiedRequest")
        Call<Object> getDetailsofNotifiedRequest(@Body HashMap<String, Integer> body);

        @GET
        Call<Object> getRequestWithCustomUrl(@Url String url);
    }
}

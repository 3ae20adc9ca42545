/*
 * Shows the splash layout, waits three seconds, then asks the server for the current app version
 * and compares it with the installed versionCode. A newer server version opens
 * UpdateVersionActivity. Otherwise, or when the request fails or returns a non-success response,
 * StartRequiredActivity routes on: it uses stored credentials with the inherited login call when
 * an email is saved, and the login screen when none is. The overridden onResponse reads a
 * GetAllLoginDetailsResult payload, saves its first entry and opens HomeActivity, or falls back to
 * the login screen.
 */
package com.drabeno.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.drabeno.R;
import com.drabeno.api.RestApi;
import com.drabeno.databinding.ActivitySplashBinding;
import com.drabeno.pojo.VersionNumberResponse;
import com.drabeno.ui.home.HomeActivity;
import com.drabeno.utils.KeyboardUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Assigned in onCreate before the delayed version request can use it.
     */
    private RestApi.RetrofitInterface retrofitInterface;
    @Inject
    KeyboardUtils keyboardUtils;
    private ActivitySplashBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retrofitInterface = RestApi.getRestAdapter();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash);

        // The no-argument Handler posts to the looper of the creating thread, so the check runs on
        // the main thread about 3000 ms after onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Not once the user has left the splash screen.
                if (!isFinishing() && !isDestroyed())
                    getCurrentVersionNumber();
            }
        }, 3000);
    }

    private void getCurrentVersionNumber() {
        // enqueue is asynchronous; on Android, Retrofit delivers these callbacks on the main
        // thread, so starting activities from them is allowed.
        retrofitInterface.getCurrentDeviceVersion().enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                debugLog("request: " + call.request().toString() + "\n" + "response: " + response.body());

                if (response.isSuccessful()) {

                    // The body is typed only as Object, so it is turned back into a JSON tree and
                    // re-parsed into VersionNumberResponse; the list always holds exactly that one
                    // element, so index 0 is the parsed response.
                    JsonObject jsonObject = new Gson().toJsonTree(response.body()).getAsJsonObject();
                    ArrayList<VersionNumberResponse> detailsList = new ArrayList();
                    detailsList.add(new Gson().fromJson(jsonObject.toString(), VersionNumberResponse.class));

                    String getCurrentVersionStr = detailsList.get(0).getGetApplicationVersionResult().getResult().getCurrentVersion();
                    String getCurrentVersionNameStr = detailsList.get(0).getGetApplicationVersionResult().getResult().getCurrentVersionName();

                    compareProjectVersions(getCurrentVersionStr, getCurrentVersionNameStr);
                }else {
                    StartRequiredActivity();
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                StartRequiredActivity();
            }
        });
    }

    // comparing current apk version with project apk version
    private void compareProjectVersions(String getCurrentVersionStr, String getCurrentVersionNameStr) {
        // An empty string in either field counts as no version information, and the app proceeds
        // without comparing.
        if (getCurrentVersionStr.isEmpty() || getCurrentVersionNameStr.isEmpty()){
            StartRequiredActivity();
            return;
        }

        // The server version must be a plain decimal integer. For example, a server "12" against
        // an installed versionCode of 11 opens the update screen; "11" or lower proceeds normally.
        int getCurrentVersionNumber = Integer.valueOf(getCurrentVersionStr);

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int currentAppVersionNumber = pInfo.versionCode; // get the current app version

            if (getCurrentVersionNumber > currentAppVersionNumber){     // the version from the api is newer than the installed one
                startActivity(new Intent(this, UpdateVersionActivity.class));
            }else {
                StartRequiredActivity();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A saved email decides between signing in again silently and showing the login screen.
     */
    private void StartRequiredActivity() {
        if (prefs.readString("user_email_id", null) != null) {
            login();
        }else {
            gotoLogin();
        }
    }

    private void login() {
        // The password is read under its own key and may be null even when the email is present.
        String email = prefs.readString("user_email_id", null);
        String password = prefs.readString("user_password", null );

        login(email, password);
    }

    private void gotoHome() {
        startActivity(new Intent(this, HomeActivity.class));
        // Finishing removes the splash screen from the back stack, so Back from home does not
        // return here.
        finish();
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        debugLog("request: " + call.request().toString() + "\n" + "response: " + response.body());

        // Only the first element of GetAllLoginDetailsResult.result is saved. A missing key, an
        // empty array or a non-success reply all lead to the login screen.
        if (response != null && response.isSuccessful()) {
            JsonObject jsonObject = new Gson().toJsonTree(response.body()).getAsJsonObject();
            JsonArray resultArray = null;

            if (jsonObject.has("GetAllLoginDetailsResult")) {
                resultArray = jsonObject.getAsJsonObject("GetAllLoginDetailsResult").getAsJsonArray("result");
            }

            if (resultArray != null && resultArray.size() > 0) {
                saveUserDetails(resultArray.get(0).getAsJsonObject());
                gotoHome();
            } else {
                gotoLogin();
            }
        } else {
            gotoLogin();
        }
    }
}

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
import com.drabeno.pojo.User;
import com.drabeno.pojo.VersionNumberResponse;
import com.drabeno.ui.home.HomeActivity;
import com.drabeno.utils.KeyboardUtils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity implements View.OnClickListener{

    private RestApi.RetrofitInterface retrofitInterface;
    @Inject
    KeyboardUtils keyboardUtils;
    private ActivitySplashBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retrofitInterface = RestApi.getRestAdapter();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getCurrentVersionNumber();
            }
        }, 3000);
    }

    private void getCurrentVersionNumber() {
        retrofitInterface.getCurrentDeviceVersion().enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                debugLog("request: " + call.request().toString() + "\n" + "response: " + response.body());

                if (response.isSuccessful()) {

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
        if (getCurrentVersionStr.isEmpty() || getCurrentVersionNameStr.isEmpty()){
            StartRequiredActivity();
            return;
        }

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

    private void StartRequiredActivity() {
        if (prefs.readString("user_email_id", null) != null) {
            login();
        }else {
            gotoLogin();
        }
    }

    private void login() {
        String email = prefs.readString("user_email_id", null);
        String password = prefs.readString("user_password", null );

        HashMap<String, String> body = new HashMap<>();

        String deviceToken = prefs.readString("DEVICE_TOKEN", "");
        if (deviceToken.isEmpty()) {
            deviceToken = FirebaseInstanceId.getInstance().getToken();
            debugLog("device token fetched");
            prefs.writeString("DEVICE_TOKEN", deviceToken);
        }


        body.put("UserId", email);
        body.put("Password", password);
        body.put("DeviceID", deviceToken);
        body.put("DeviceType", "A");
        body.put("UniqueDeviceID", getUniqueDeviceId());

        retrofitInterface.getAllLoginDetails(deviceToken, body).enqueue(this);
    }

    private void saveUserDetails(JsonObject jsonObject) {
        User user = new Gson().fromJson(jsonObject, User.class);
        saveRole(user.roleName);
        prefs.writeString("MOBILE", user.phone);
        prefs.writeInt("user_id", user.deviceInfoID);
    }

    // stored role: 1 = DH, 2 = AM, 3 = SU, 4 = any other role
    private void saveRole(String roleName) {
        switch (roleName){
            case "DH":
                prefs.writeInt("user_role", 1);
                break;
            case "AM":
                prefs.writeInt("user_role", 2);
                break;
            case "SU":
                prefs.writeInt("user_role", 3);
                break;
            default:
                prefs.writeInt("user_role", 4);
                break;
        }
    }

    private void gotoHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        debugLog("request: " + call.request().toString() + "\n" + "response: " + response.body());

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
        }
    }
}

/*
 * Checks that both fields are filled, hides the keyboard, shows progress and passes the
 * credentials to the inherited login, whose reply arrives in onResponse. A successful body is
 * turned into a JSON tree. The first entry of GetAllLoginDetailsResult.result is read as the User.
 * Its name and department are stored in preferences together with the typed id and password, and
 * then HomeActivity replaces this screen.
 */
package com.drabeno.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.drabeno.R;
import com.drabeno.pojo.User;
import com.drabeno.ui.BaseActivity;
import com.drabeno.ui.home.HomeActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Logs the user in with user id and password, and stores what the other screens read.
 */
public class LoginActivity extends BaseActivity {
    private EditText userIdET, passwordET;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        userIdET = findViewById(R.id.userIdET);
        passwordET = findViewById(R.id.passwordET);
        // The activity itself is the click listener, so onClick has to filter by view id.
        findViewById(R.id.loginBTN).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.loginBTN) return;
        // An empty id or password stops here with a message, so no request is sent.
        if (userIdET.getText().toString().isEmpty() || passwordET.getText().toString().isEmpty()) {
            showToast(getString(R.string.please_enter_user_id_and_password));
            return;
        }
        hideSoftKeyboard();
        startProgressDialog();
        login(userIdET.getText().toString(), passwordET.getText().toString());
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        super.onResponse(call, response);
        JsonArray resultArray = null;
        // An unsuccessful HTTP status, a body without GetAllLoginDetailsResult, and an empty
        // result array all end in the same invalid-credentials message.
        if (response.isSuccessful()) {
            JsonObject jsonObject = new Gson().toJsonTree(response.body()).getAsJsonObject();
            if (jsonObject.has("GetAllLoginDetailsResult")) {
                resultArray = jsonObject.getAsJsonObject("GetAllLoginDetailsResult").getAsJsonArray("result");
            }
        }
        if (resultArray == null || resultArray.size() == 0) {
            showToast(getString(R.string.invalid_user_id_or_password));
            return;
        }
        // Only the first entry is used when the array holds several.
        JsonObject result = resultArray.get(0).getAsJsonObject();
        User user = new Gson().fromJson(result, User.class);
        // The id and password are read from the fields again at reply time, not taken from the
        // values that were sent.
        prefs.writeString("user_email_id", userIdET.getText().toString());
        prefs.writeString("user_password", passwordET.getText().toString());
        prefs.writeString("username", user.empName);
        prefs.writeString("user_deptt", user.deptName);
        saveUserDetails(result);
        startActivity(new Intent(this, HomeActivity.class));
        // finish removes the login screen, so going back from HomeActivity does not return to it.
        finish();
    }
}

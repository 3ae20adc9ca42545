/*
 * Base screen that gives subclasses injection components, preferences, a reusable toast, a
 * non-cancelable progress dialog, snackbar alerts and date helpers. onCreate builds these and
 * registers a receiver for connectivity and Wi-Fi changes that shows an indefinite alert with a
 * retry action. onDestroy dismisses the dialog and unregisters that receiver. The activity is its
 * own Retrofit callback: login posts credentials with the cached or freshly fetched push token,
 * and onResponse or onFailure stop the progress dialog. Network failures offer a retry that
 * re-sends a clone of the failed call. saveUserDetails stores the role code, phone and device id
 * in preferences.
 */
package com.drabeno.ui;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.drabeno.MainApplicationClass;
import com.drabeno.R;
import com.drabeno.api.RestApi;
import com.drabeno.di.componenet.ActivityComponent;
import com.drabeno.di.componenet.ApplicationComponent;
import com.drabeno.di.componenet.DaggerActivityComponent;
import com.drabeno.di.module.ActivityModule;
import com.drabeno.pojo.User;
import com.drabeno.ui.login.LoginActivity;
import com.drabeno.utils.NetworkUtil;
import com.drabeno.utils.PreferenceHandler;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nispok.snackbar.Snackbar;
import com.nispok.snackbar.SnackbarManager;
import com.nispok.snackbar.enums.SnackbarType;
import com.nispok.snackbar.listeners.ActionClickListener;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener, Callback<Object> {
    public PreferenceHandler prefs;
    private static final String TAG = BaseActivity.class.getSimpleName();
    private TextView txtMsgTV;
    /**
     * Created once in onCreate and reused by showToast, so a new message replaces the text of the
     * current toast instead of queuing another one.
     */
    private Toast toast;
    /**
     * Built once in initializeProgressDialog. startProgressDialog and stopProgressDialog only show
     * or dismiss this same instance, so before onCreate they do nothing.
     */
    private Dialog progressDialog;
    /**
     * Holds the current network or retry alert. The three-argument showSnackBar dismisses it
     * before building a new one, so at most one is kept.
     */
    private Snackbar networkSnackbar;
    private ActivityComponent mActivityComponent;
    private ApplicationComponent applicationComponent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = new PreferenceHandler(this);
        // The cast requires the Application object to be MainApplicationClass, otherwise it throws
        // ClassCastException.
        applicationComponent = ((MainApplicationClass) getApplication()).getApplicationComponent();
        mActivityComponent = DaggerActivityComponent.builder().
                activityModule(new ActivityModule(this)).
                applicationComponent(applicationComponent).
                build();

        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        initializeProgressDialog();
        initializeNetworkBroadcast();

    }

    private void initializeNetworkBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // The receiver object is reused if it already exists, and each call registers it again.
        if (networksBroadcast == null) {
            networksBroadcast = new NetworksBroadcast();
        }
        registerReceiver(networksBroadcast, intentFilter);
    }

    @Override
    protected void onDestroy() {
        stopProgressDialog();
        unregisterNetworkBroadcast();
        super.onDestroy();
    }

    public void startProgressDialog() {

        // Shows only a dialog that exists and is not already visible. Exceptions from show are
        // printed and swallowed so they don't propagate to the caller.
        if (progressDialog != null && !progressDialog.isShowing()) {
            try {
                progressDialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private NetworksBroadcast networksBroadcast;

    private void unregisterNetworkBroadcast() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that isn't
            // registered; in that case the exception is caught and the reference is dropped.
            if (networksBroadcast != null)
                unregisterReceiver(networksBroadcast);
        } catch (IllegalArgumentException e) {
            networksBroadcast = null;
        }
    }

    protected void gotoLogin() {
        // finish removes this screen so that Back doesn't return to it from the login screen.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    /**
     * Sends the credentials with this device's push token to GetAllLoginDetails. The answer comes
     * to this activity's onResponse.
     */
    protected void login(String email, String password) {
        HashMap<String, String> body = new HashMap<>();

        // The token is cached under "DEVICE_TOKEN". It is fetched from Firebase and written back
        // only when that cache is empty, so later logins reuse it.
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

        // The token also goes as a separate argument besides DeviceID. The call is asynchronous,
        // and its result arrives in onResponse or onFailure below.
        RestApi.getRestAdapter().getAllLoginDetails(deviceToken, body).enqueue(this);
    }

    protected void saveUserDetails(JsonObject jsonObject) {
        // Gson matches keys by User's SerializedName names. Missing keys leave the strings null
        // and deviceInfoID at 0.
        User user = new Gson().fromJson(jsonObject, User.class);
        saveRole(user.roleName);
        prefs.writeString("MOBILE", user.phone);
        prefs.writeInt("user_id", user.deviceInfoID);
    }

    // stored role: 1 = DH, 2 = AM, 3 = SU, 4 = any other role
    private void saveRole(String roleName) {
        // A switch on a null String throws NullPointerException, so roleName must be present.
        // Matching is case-sensitive: "AM" stores 2, while "am" or any unknown name falls to
        // default and stores 4.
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

    /**
     * Inner, non-static receiver, so it can call this activity's showNetworkAlert. It turns each
     * connectivity or Wi-Fi broadcast into a status string from NetworkUtil. A null status only
     * dismisses the current alert.
     */
    public class NetworksBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String status = NetworkUtil.getConnectivityStatusString(context);
            showNetworkAlert(status);
        }
    }

    public void stopProgressDialog() {

        // Dismisses only a dialog that is visible. Errors from dismiss are printed and ignored.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ActivityComponent getActivityComponent() {
        return mActivityComponent;
    }

    public void debugLog(final String msg) {
    }

    protected void clearAllNotification() {
        // Cancels every notification this app has posted, and does nothing if the service is
        // unavailable.
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        if (null != notificationManager)
            notificationManager.cancelAll();
    }

    public void showToast(String message) {
        showToast(message, Toast.LENGTH_SHORT);
    }

    public void showToast(String msg, int duration) {
        toast.setText(msg);
        toast.setDuration(duration);
        toast.show();
    }

    @Override
    public void onClick(View view) {

    }

    protected String getUniqueDeviceId() {
        // Returns the Settings.Secure ANDROID_ID string, which login sends as UniqueDeviceID.
        return Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    public void setApplicationComponent(ApplicationComponent applicationComponent) {
        this.applicationComponent = applicationComponent;
    }

    public void showSnackBar(String msg) {
        // Uses the Material snackbar on the content root, unlike the three-argument showSnackBar.
        // Its text view is found by the library's snackbar_text id and recolored with the primary
        // color.
        com.google.android.material.snackbar.Snackbar snackbar
                = com.google.android.material.snackbar.Snackbar.make(findViewById(android.R.id.content)
                , msg, com.google.android.material.snackbar.Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        snackbar.show();
    }

    private void initializeProgressDialog() {
        // Borderless, title-less dialog with a transparent background and the progress layout.
        // Because setCancelable(false) keeps Back from closing it, every show needs a matching
        // stopProgressDialog.
        progressDialog = new Dialog(this, R.style.transparent_dialog_borderless);
        View dialogView = View.inflate(this, R.layout.progress_dialog, null);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(dialogView);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        txtMsgTV = dialogView.findViewById(R.id.txtMsgTV);
        progressDialog.setCancelable(false);


    }

    public void showSnackBar(String msg, String actionLabel, ActionClickListener listener) {
        // Any alert still showing is dismissed first. A null msg stops there, which is how a null
        // network status clears the alert.
        if (networkSnackbar != null && networkSnackbar.isShowing()) {
            networkSnackbar.dismiss();
        }
        if (msg == null)
            return;

        // Indefinite, not swipeable and not dismissed on action click. It stays until its listener
        // calls dismiss or another alert replaces it.
        networkSnackbar = Snackbar.with(getApplicationContext())
                .text(msg)
                .type(SnackbarType.MULTI_LINE)
                .swipeToDismiss(false)
                .dismissOnActionClicked(false)
                .textColor(Color.WHITE)
                .textTypeface(Typeface.DEFAULT)
                .animation(true)
                .duration(Snackbar.SnackbarDuration.LENGTH_INDEFINITE)
                .actionLabel(actionLabel)
                .actionColor(Color.RED)
                .actionLabelTypeface(Typeface.DEFAULT_BOLD)
                .actionListener(listener);
        SnackbarManager.show(networkSnackbar, this);
    }

    public void hideSoftKeyboard() {
        try {
            // Hiding needs a focused view's window token; with nothing focused, nothing is hidden.
            if (getCurrentFocus() != null) {
                InputMethodManager inputMethodManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String convertDateFormat(String srcDate) {
        Date date_1 = null;
        String convertedDate = srcDate;

        // Parses month/day/year with 12-hour time and rewrites it as day, short month name and
        // four-digit year in the default locale. On a parse failure the input is returned
        // unchanged.
        SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss");
        SimpleDateFormat formatter2 = new SimpleDateFormat("dd MMM yyyy");
        try {
            date_1 = formatter1.parse(srcDate);
            convertedDate = formatter2.format(date_1);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return convertedDate;
    }

    protected void setTextViewDrawableColor(TextView textView, int color) {
        textView.setTextColor(color);
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Returns "" for null or empty input, and the input itself when it doesn't match oldFromat.
     */
    public String changeDateFormat(String date, String oldFromat, String newFormat) {
        String dateString = "";
        if (date != null && !date.isEmpty()) {
            // Both formats use the device's default locale, which affects month and day names.
            SimpleDateFormat originalFormat = new SimpleDateFormat(oldFromat, Locale.getDefault());
            Date convertedDate = new Date();
            try {
                convertedDate = originalFormat.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
                return date;
            }
            SimpleDateFormat targetFormat = new SimpleDateFormat(newFormat, Locale.getDefault());
            dateString = targetFormat.format(convertedDate);
        }
        return dateString;
    }

    public String changeDateFormatFromDate(Date convertedDate, String newFormat) {
        String dateString = "";
        if (convertedDate != null && newFormat != null && !newFormat.isEmpty()) {
            SimpleDateFormat targetFormat = new SimpleDateFormat(newFormat, Locale.getDefault());
            // Every period is removed from the formatted text. For example, a pattern "dd.MM"
            // yields four digits with no separator.
            dateString = targetFormat.format(convertedDate).replace(".", "");
        }
        return dateString;
    }

    /**
     * Same as changeDateFormatFromDate except that periods are kept. A null date or an empty
     * pattern gives "".
     */
    public String changeDateTimeFormat(Date convertedDate, String newFormat) {
        String dateString = "";
        if (convertedDate != null && newFormat != null && !newFormat.isEmpty()) {
            SimpleDateFormat targetFormat = new SimpleDateFormat(newFormat, Locale.getDefault());
            dateString = targetFormat.format(convertedDate);
        }
        return dateString;
    }

    public int compareDate(String firstDate, String toDate, String oldFromat) {
        SimpleDateFormat originalFormat = new SimpleDateFormat(oldFromat, Locale.getDefault());
        Date firDt = new Date();
        Date secDt = new Date();
        try {
            firDt = originalFormat.parse(firstDate);
            secDt = originalFormat.parse(toDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Returns the sign from Date.compareTo: negative when firstDate is earlier, 0 when equal,
        // positive when later. If parsing throws, any date not yet parsed keeps the moment it was
        // created, so the result then compares against the current time.
        return firDt.compareTo(secDt);
    }

    /**
     * Retry hook that handleError runs from its snackbar action.
     */
    public interface RetryClickListener {
        void onActionClicked();
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // The base handling only dismisses the progress dialog; the response itself is not read
        // here.
        stopProgressDialog();
    }

    @Override
    public void onFailure(final Call<Object> call, Throwable t) {
        stopProgressDialog();

        handleError(t, new RetryClickListener() {
            @Override
            public void onActionClicked() {
                // A Retrofit Call can run only once, so the retry enqueues a clone, again with
                // this activity as the callback.
                call.clone().enqueue(BaseActivity.this);
            }
        });
    }

    private void showNetworkAlert(final String status) {
        showSnackBar(status, getString(R.string.retry), new ActionClickListener() {
            @Override
            public void onActionClicked(Snackbar actionClicked) {
                actionClicked.dismiss();
                // The retry action re-shows the same alert only while the network is still
                // unavailable. Once the network is back, the dismiss leaves no alert.
                if (!NetworkUtil.isNetworkAvailable(BaseActivity.this)) {
                    showNetworkAlert(status);
                }
            }
        });
    }

    public void handleError(Throwable t, final RetryClickListener retryClicklistener) {
        // Unknown-host and socket errors are treated as lost connectivity. Without a listener they
        // show a plain short snackbar; with one, an indefinite alert whose retry action dismisses
        // it and calls the listener. Any other error shows its message in a short snackbar.
        if (t instanceof UnknownHostException || t instanceof SocketException) {
            if (retryClicklistener == null) {
                showSnackBar(getString(R.string.internet_unavailable_try_after_sometime));
                return;
            }
            showSnackBar(getString(R.string.internet_unavailable_try_after_sometime), getString(R.string.retry), new ActionClickListener() {
                @Override
                public void onActionClicked(Snackbar actionClicked) {
                    actionClicked.dismiss();

                    retryClicklistener.onActionClicked();

                }
            });
        } else {
            showSnackBar(t.getMessage());
        }

    }
}

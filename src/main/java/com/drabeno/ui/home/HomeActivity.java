/*
 * Hosts the main screen: a toolbar, a role-dependent bottom bar of tabs, and one container in
 * which fragments are swapped. onCreate does one of three things. With a push intent it opens the
 * fragment for that request. With a fragment restored after recreation it only restores the title
 * and logout button. Otherwise it shows the dashboard. Every navigation goes through
 * setFragmentManager, which sets up-navigation, title, logout visibility and plain tab colours
 * before replacing the fragment. Callers then highlight their tab with setBottomBarSelection.
 * Logout asks for confirmation, notifies the server and clears the stored credentials.
 */
package com.drabeno.ui.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drabeno.R;
import com.drabeno.api.RestApi;
import com.drabeno.databinding.ActivityHomeBinding;
import com.drabeno.fragments.CreateRequestFragment;
import com.drabeno.fragments.DashboardFragment;
import com.drabeno.fragments.RequestDetailsFragment;
import com.drabeno.fragments.RequestsListFragment;
import com.drabeno.fragments.StatusFragment;
import com.drabeno.ui.BaseActivity;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeActivity extends BaseActivity {

    /**
     * logoutTV is shown only while the dashboard is displayed.
     */
    private   TextView logoutTV, toolbarTitleTV;
    private   Toolbar toolbar;
    private   RestApi.RetrofitInterface retrofitInterface;
    /**
     * Resolved in onCreate after initViews and before any tab highlighting, which reads it.
     */
    private   int highlightedTextColor;
    public    boolean countDisplayed;
    private   ActivityHomeBinding binding;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retrofitInterface = RestApi.getRestAdapter();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_home);
        initViews();
        highlightedTextColor = ContextCompat.getColor(this, R.color.selected_tab_color);

        // A push intent is honoured only for a logged-in user, meaning one with a stored email;
        // otherwise the login screen opens.
        if (getIntent().hasExtra("push")) {
            if (prefs.readString("user_email_id", null) != null){
                String getTypeStr = getIntent().getStringExtra("requestType");

                // show the dashboard if the duration time exceeds and nothing is shown yet
                if (getTypeStr.contains("duration time exceeds.")){
                    // Skips the replace when the system has already restored a fragment into the
                    // container.
                    if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
                        setFragmentManager(new DashboardFragment(), "DashboardFragment", getString(R.string.dashboard_title));
                    }
                }else {
                    Fragment fragment;
                    String fragmentTag, title;

                    // Only "NewRequest", compared ignoring case, opens the request details; every
                    // other type opens the status screen.
                    if(getTypeStr.equalsIgnoreCase("NewRequest")){
                        fragment = new RequestDetailsFragment();
                        fragmentTag = "RequestDetailsFragment";
                        title = getString(R.string.title_pass_details);
                    }else {
                        fragment = new StatusFragment();
                        fragmentTag = "StatusFragment";
                        title = getString(R.string.title_status);
                    }

                    // Clears the push flag on this intent, so a later check of it sees no push.
                    getIntent().removeExtra("push");
                    Bundle bundle = new Bundle();
                    // The fragment receives reqID, defaulting to 0 when the intent carries none,
                    // plus a push marker.
                    bundle.putInt("reqID", getIntent().getIntExtra("reqID", 0));
                    bundle.putBoolean("push", true);
                    fragment.setArguments(bundle);

                    setFragmentManager(fragment, fragmentTag, title, false);

                    // Only the status screen has a tab to highlight; the details screen leaves
                    // every tab plain.
                    if (title.equals(getString(R.string.title_status))){
                        setBottomBarSelection(3);
                    }
                }
            }else {
                gotoLogin();
            }
        } else {
            // After recreation the FragmentManager has already restored the container fragment, so
            // only the toolbar title and logout button need rebuilding.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment == null) {
                setFragmentManager(new DashboardFragment(), "DashboardFragment", getString(R.string.dashboard_title));
            } else {
                toolbarTitleTV.setText(getTitleForFrag(fragment));
                setLogoutButtonVisibility(fragment);
            }
        }
    }

    /**
     * Highlights one tab: 1 dashboard, 2 history, 3 status, 4 create, 5 approve; any other value
     * changes nothing. It only recolours one tab, so it relies on resetBottomBar having cleared
     * the others.
     */
    public void setBottomBarSelection(int selection){
        switch (selection){
            case 1:
                setTextViewDrawableColor(binding.dashboardTV, highlightedTextColor);
                break;
            case 2:
                setTextViewDrawableColor(binding.gatePassHistoryTV, highlightedTextColor);
                break;
            case 3:
                setTextViewDrawableColor(binding.statusTV, highlightedTextColor);
                break;
            case 4:
                setTextViewDrawableColor(binding.createGatePassTV, highlightedTextColor);
                break;
            case 5:
                setTextViewDrawableColor(binding.approveGatePassTV, highlightedTextColor);
                break;
        }
    }

    /**
     * Must run before any setFragmentManager call, which uses toolbar, toolbarTitleTV and
     * logoutTV. All tabs and the logout text share this activity's onClick.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        toolbarTitleTV = findViewById(R.id.toolbarTitleTV);
        setSupportActionBar(toolbar);
        logoutTV = findViewById(R.id.logoutTV);
        binding.dashboardTV.setOnClickListener(this);
        logoutTV.setOnClickListener(this);
        binding.createGatePassTV.setOnClickListener(this);
        binding.statusTV.setOnClickListener(this);
        binding.gatePassHistoryTV.setOnClickListener(this);
        binding.approveGatePassTV.setOnClickListener(this);
        initBottomBar();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    // user_role: 1 = DH, 2 = AM, 3 = SU
    private void initBottomBar() {
        // An unset role (0) or any other value keeps the layout's default tab visibility. Role 1
        // swaps status and create for approve; roles 2 and 3 hide approve.
        switch (prefs.readInt("user_role", 0)) {
            case 1:
                binding.statusTV.setVisibility(View.GONE);
                binding.createGatePassTV.setVisibility(View.GONE);
                binding.approveGatePassTV.setVisibility(View.VISIBLE);
                break;
            case 2:
            case 3:
                binding.approveGatePassTV.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Convenience overload that never adds the transaction to the back stack.
     */
    public void setFragmentManager(Fragment fragment, String tag, String title) {
        setFragmentManager(fragment, tag, title, false);
    }

    public void setFragmentManager(Fragment fragment, String tag, String title, boolean addToBackStack) {
        // Only the request details screen gets an up arrow, and the title inset is widened to make
        // room for it.
        if (fragment instanceof RequestDetailsFragment) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setContentInsetsRelative(0, toolbar.getContentInsetStartWithNavigation());
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            toolbar.setContentInsetsRelative(0, 0);
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment oldFragment= fragmentManager.findFragmentById(R.id.container);

        // A null or empty title keeps the current toolbar text.
        if (toolbarTitleTV != null && title != null && !title.isEmpty()) {
            toolbarTitleTV.setText(title);
        }

        // The toolbar, logout button and tab reset are applied before the duplicate check, so they
        // take effect even when no transaction follows.
        setLogoutButtonVisibility(fragment);
        resetBottomBar();

        // History and Approve share a class: the tag tells them apart.
        if (oldFragment != null && oldFragment.getClass().equals(fragment.getClass()) && tag.equals(oldFragment.getTag())) return;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.container, fragment, tag);
        if (addToBackStack) transaction.addToBackStack(tag);
        // commitAllowingStateLoss does not throw if it runs after state has been saved; in that
        // case the change may not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Defaults to the dashboard title. The list fragment serves both History and Approve, so role
     * 1 gets the approve title and every other role the history title.
     */
    private String getTitleForFrag(Fragment fragment) {
        String title = getString(R.string.dashboard_title);

        if (fragment instanceof RequestsListFragment){
            title = prefs.readInt("user_role", 0) == 1 ? getString(R.string.title_approve_gate_pass) : getString(R.string.gate_pass_histroy_title);
        }else if (fragment instanceof CreateRequestFragment){
            title = getString(R.string.title_new_request);
        }else if (fragment instanceof StatusFragment){
            title = getString(R.string.title_status);
        }else if (fragment instanceof RequestDetailsFragment){
            title = getString(R.string.title_pass_details);
            // Also restores the up arrow and inset for a restored details screen, which
            // setFragmentManager would normally set.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setContentInsetsRelative(0, toolbar.getContentInsetStartWithNavigation());
        }
        return title;
    }

    private void setLogoutButtonVisibility(Fragment fragment){
        if (fragment instanceof DashboardFragment){
            logoutTV.setVisibility(View.VISIBLE);
        }else {
            logoutTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        String fragmentTag, title;
        Fragment fragment;
        Bundle bundle;

        // Each tap builds a new fragment, which setFragmentManager discards when the same class
        // and tag are already shown.
        switch (view.getId()) {
            case R.id.dashboardTV:
                setFragmentManager(new DashboardFragment(), "DashboardFragment", getString(R.string.dashboard_title));
                setBottomBarSelection(1);
                break;

            case R.id.gatePassHistoryTV:
                fragment = new RequestsListFragment();
                fragmentTag = "GatePassHistoryFragment";
                title = getString(R.string.gate_pass_histroy_title);

                bundle = new Bundle();
                // The listType argument is what makes this list fragment show all requests rather
                // than pending ones.
                bundle.putString("listType", "GetAllRequests");
                fragment.setArguments(bundle);

                setFragmentManager(fragment, fragmentTag, title);
                setBottomBarSelection(2);
                break;

            case R.id.approveGatePassTV:
                fragment = new RequestsListFragment();
                fragmentTag = "ApproveGatePassFragment";
                title = getString(R.string.title_approve_gate_pass);

                bundle = new Bundle();
                bundle.putString("listType", "GetPendingrequests");
                fragment.setArguments(bundle);

                setFragmentManager(fragment, fragmentTag, title);
                setBottomBarSelection(5);
                break;

            case R.id.createGatePassTV:
                setFragmentManager(new CreateRequestFragment(), "CreateRequestFragment", getString(R.string.title_new_request));
                setBottomBarSelection(4);
                break;

            case R.id.statusTV:
                setFragmentManager(new StatusFragment(), "StatusFragment", getString(R.string.title_status));
                setBottomBarSelection(3);
                break;

            case R.id.logoutTV:
                confirmLogout();
                break;
        }
    }

    /**
     * Logout happens only through the dialog's Yes button; No just dismisses the dialog.
     */
    private void confirmLogout() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.confirm_logout)
                .setMessage(R.string.are_you_sure_you_want_to_logout)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        logout();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    private void logout() {
        HashMap<String, Integer> body = new HashMap<>();
        // The server gets DeviceInfoID, taken from the stored user_id and defaulting to 1.
        body.put("DeviceInfoID", prefs.readInt("user_id", 1));
        retrofitInterface.userLogout(body).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Runs for any HTTP response, successful or not, clearing the credentials that
                // Splash uses for silent login.
                prefs.writeString("user_email_id", null);
                prefs.writeString("user_password", null);
                gotoLogin();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // On a network failure the stored credentials stay, so the user remains signed in.
                handleError(t, null);
            }
        });
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);

        if (fragment instanceof DashboardFragment){
            finishAffinity();
        }else {
            setFragmentManager(new DashboardFragment(), "DashboardFragment", getString(R.string.dashboard_title));
        }
    }

    /**
     * Returns the four always-present tabs to white and the approve tab, when visible, to grey.
     * The chosen tab is recoloured afterwards by setBottomBarSelection.
     */
    private void resetBottomBar() {
        int colorWhite = ContextCompat.getColor(this, R.color.white);
        int colorGrey = ContextCompat.getColor(this, R.color.grey);
        setTextViewDrawableColor(binding.dashboardTV, colorWhite);
        setTextViewDrawableColor(binding.statusTV, colorWhite);
        setTextViewDrawableColor(binding.gatePassHistoryTV, colorWhite);
        setTextViewDrawableColor(binding.createGatePassTV, colorWhite);

        if (binding.approveGatePassTV.getVisibility() == View.VISIBLE){
            setTextViewDrawableColor(binding.approveGatePassTV, colorGrey);
        }
    }
}

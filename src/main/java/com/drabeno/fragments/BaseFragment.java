package com.drabeno.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.drabeno.di.componenet.ActivityComponent;
import com.drabeno.ui.BaseActivity;
import com.drabeno.utils.PreferenceHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base for the app's fragments: it keeps the host BaseActivity while attached and is the default
 * Retrofit callback, so subclasses can enqueue calls with "this".
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, Callback<Object> {

    private BaseActivity baseActivity;
    private boolean fragmentResume = false;
    private boolean fragmentVisible = false;
    private boolean fragmentOnCreated = false;
    PreferenceHandler prefs;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a BaseActivity host is stored; with any other host, baseActivity and prefs stay
        // null.
        if (context instanceof BaseActivity) {
            this.baseActivity = (BaseActivity) context;
            prefs = new PreferenceHandler(baseActivity);
        }
    }

    @Override
    public void onDetach() {
        // Cleared on detach so the toast and error helpers skip their work instead of using a
        // detached activity.
        baseActivity = null;
        super.onDetach();
    }

    void showToast(String string) {
        showToast(string, Toast.LENGTH_SHORT);
    }

    void showToast(String string, int duration) {
        if (baseActivity != null) baseActivity.showToast(string, duration);

    }

    void doWorkOnVisible() {
    }

    public ActivityComponent getActivityComponent() {
        return baseActivity.getActivityComponent();
    }

    BaseActivity getBaseActivityFromFragment() {
        return baseActivity;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Call do work on visible Only when View is created but fragment is not resume because
        // if it is resume then setUserVisibleHint is called first time
        if (!fragmentResume && fragmentVisible)
            doWorkOnVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isResumed()) { // fragment is visible and have already created so it call on resume
                fragmentResume = true;
                fragmentVisible = false;
                fragmentOnCreated = true;
                doWorkOnVisible();
            } else { // if fragment is visible but not created then it call when view created first
                fragmentResume = false;
                fragmentVisible = true;
                fragmentOnCreated = true;
            }
        } else if (fragmentOnCreated) {// fragment on pause means not visible
            fragmentVisible = false;
            fragmentResume = false;
        }
    }


    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        // The retry runs a clone because a Retrofit Call can be executed only once, and it reports
        // back to this fragment.
        // The progress dialog is closed first, as BaseActivity.onFailure does, so that Retry can
        // be tapped.
        if (baseActivity != null) {
            baseActivity.stopProgressDialog();
            baseActivity.handleError(t, new BaseActivity.RetryClickListener() {
                @Override
                public void onActionClicked() {
                    call.clone().enqueue(BaseFragment.this);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
    }
}

/*
 * Shows a user's gate-pass requests for the list type given in the arguments, split into a "self"
 * list and an "others" list. A list request is sent when the view is created (for two list types),
 * each time the fragment becomes visible, and after a start or end date is chosen. isUpdated keeps
 * at most one request in flight. onResponse merges the arrays from every result object in the body
 * into the two lists, and setupViewPager then builds pages for them according to the stored user
 * role. The instance is retained, so the request object and its dates survive recreation, while
 * the activity, binding and dialog are taken again for each view.
 */
package com.drabeno.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.drabeno.R;
import com.drabeno.adapters.ViewPagerAdapter;
import com.drabeno.api.RestApi;
import com.drabeno.databinding.FragmentRecyclerviewBinding;
import com.drabeno.pojo.GatePassRequest;
import com.drabeno.pojo.GetPassListRequest;
import com.drabeno.ui.BaseActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestsListFragment extends BaseFragment implements Callback<Object> {

    /**
     * Stays empty unless the arguments supply it; it is passed as the first argument of
     * getListOfRequests, and onViewCreated compares it against two list types.
     */
    private String listType = "";
    private BaseActivity baseActivity;
    private FragmentRecyclerviewBinding binding;
    private RestApi.RetrofitInterface retrofitInterface;
    /**
     * Both lists are cleared and refilled on each response, so a body holding several result
     * objects yields their concatenation.
     */
    private ArrayList<GatePassRequest> passRequestsSelf = new ArrayList<>();
    private ArrayList<GatePassRequest> passRequestsOthers = new ArrayList<>();
    /**
     * Sent with every list request. Its dates start as the text "null" and are replaced only by
     * dates that pass the checks in setUpDate.
     */
    private GetPassListRequest getPassListRequest = new GetPassListRequest();
    private LinearLayoutManager mLayoutManager;
    private String[] tabTitles = new String[]{"Self", "Others"};
    /**
     * Today's date, read on each view creation, and used as the initial selection of both date
     * pickers.
     */
    int mYear;
    int mMonth;
    int mDay;
    /**
     * Set when a list request is enqueued and cleared in onResponse or onFailure. While it is set,
     * update sends nothing, so repeated visibility or date changes don't stack requests.
     */
    private boolean isUpdated = false;
    ViewPagerAdapter viewPagerAdapter;
    private String pageSize = "10";
    private AlertDialog alertDialog;
    /**
     * Cleared on each response that reaches an attached activity.
     */
    public static boolean isLoading = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retrofitInterface = RestApi.getRestAdapter();
        // The stored email is the login id, with "1" used when nothing is stored.
        getPassListRequest.loginId = prefs.readString("user_email_id", "1");
        getPassListRequest.startDate = "null";
        getPassListRequest.endDate = "null";
        // A retained instance keeps onCreate from running again on recreation, so the filled
        // request object and its dates carry over.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Taken with each view: the retained instance is attached to each new activity, and a
        // dialog built on the last one can't be shown on it.
        baseActivity = getBaseActivityFromFragment();
        // Dropped so that the next showPendingDialogue builds its dialog against this view's
        // activity.
        alertDialog = null;
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_recyclerview, container, false);
        View view = binding.getRoot();
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay =c.get(Calendar.DAY_OF_MONTH);

        initViews();
        if (getArguments() != null) {
            // Read after initViews; the click listeners don't depend on it.
            listType = getArguments().getString("listType");
        }

        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only these two list types load at once; other types wait for doWorkOnVisible or a date
        // choice. If the visibility hook fires right after this call, isUpdated stops a second
        // request.
        if (listType.equals("GetAllRequests") || listType.equals("GetPendingrequests")) {
            update(this);
        }

        // A limit of 2 keeps neighbouring pages alive, so both the self page and the others page
        // stay created while swiping.
        binding.viewpager.setOffscreenPageLimit(2);
        // Only role 4 gets two pages in setupViewPager, so only that role sees the tabs.
        if(prefs.readInt("user_role",1)!=4) {
            binding.slidingTabs.setVisibility(View.GONE);
        }else{
            binding.slidingTabs.setVisibility(View.VISIBLE);
        }
        // Linking the tabs to the pager creates one tab per page; setupTabIcons later replaces
        // their titles.
        binding.slidingTabs.setupWithViewPager(binding.viewpager);
        binding.slidingTabs.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    private void setupTabIcons() {
        // Titles are taken by index, so tab 0 reads Self and tab 1 reads Others, matching the
        // order in which role 4's pages are added.
        for (int i = 0; i < binding.slidingTabs.getTabCount(); i++) {
            final TabLayout.Tab tab = binding.slidingTabs.getTabAt(i);
            if (tab != null) {
                tab.setText(tabTitles[i]);
            }
        }

    }

    /**
     * Requests the list of gate passes for the current list type, unless a request is already pending.
     */
    private void update(Callback<Object> callback) {
        // The pending list hides both date fields and two other views, so it can't be narrowed by
        // date.
        if (listType.equals("GetPendingrequests")) {
            binding.tvStartDate.setVisibility(View.GONE);
            binding.textViewEndDate.setVisibility(View.GONE);
            binding.textView10.setVisibility(View.GONE);
            binding.statusTV.setVisibility(View.GONE);
        }
        // The progress dialog starts only when a request is actually sent. It is stopped in
        // setupViewPager, or in onResponse or onFailure when no list comes.
        if (!isUpdated) {
            ((BaseActivity) getActivity()).startProgressDialog();
            // Every call in this class passes this fragment as the callback, so the result arrives
            // in onResponse or onFailure.
            retrofitInterface.getListOfRequests(listType, getPassListRequest).enqueue(callback);
            isUpdated = true;
        }
    }


    private void initViews() {
        // Both date fields route their clicks to onClick.
        binding.tvStartDate.setOnClickListener(this);
        binding.textViewEndDate.setOnClickListener(this);
    }

    @Override
    protected void doWorkOnVisible() {
        super.doWorkOnVisible();
        baseActivity.debugLog(">>>>> doWorkOnVisible");
        // This is a no-op while an earlier request is still pending.
        update(this);
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // Cleared before the early return, so a response that arrives after the user has left
        // still lets a later update send.
        isUpdated = false;
        // The answer is dropped once the user has left the list.
        if (getActivity() == null) return;
        // Set only from the Count of a GetPendingrequestsResult object and left at 0 otherwise, so
        // only such responses can raise the dialog.
        int count = 0;
        boolean isDataReceived = false;
        baseActivity.debugLog("request: " + call.request().toString() + "\n" + "response: " + response.body());
        // Cleared before parsing. On an unsuccessful response they stay empty and the pager is not
        // rebuilt.
        passRequestsOthers.clear();
        passRequestsSelf.clear();

        if (response.isSuccessful()) {
            isDataReceived = true;
            GatePassRequest[] gatePassRequestsSelf, gatePassRequestsOthers;
            Gson gson = new Gson();
            // The body is typed as Object, so it is turned into a JSON tree in order to look up
            // the result objects by name.
            JsonObject originalResponse = gson.toJsonTree(response.body()).getAsJsonObject();

            // Example: {"GetPendingrequestsResult":{"Count":3,"lstSelf":[a],"lstOthers":[b,c]}}
            // gives a count of 3, a self list of [a] and an others list of [b,c].
            if (originalResponse.has("GetPendingrequestsResult")) {
                JsonElement countElm = originalResponse.getAsJsonObject("GetPendingrequestsResult").get("Count");
                if(countElm!=null)
                count = countElm.getAsInt();

                // Gson's getAsJsonArray returns null for an absent key, so a result object without
                // a list adds nothing to that side.
                JsonArray lstSelf = originalResponse.getAsJsonObject("GetPendingrequestsResult").getAsJsonArray("lstSelf");
                if (lstSelf != null) {
                    gatePassRequestsSelf = gson.fromJson(lstSelf, GatePassRequest[].class);
                    passRequestsSelf.addAll(new ArrayList<>(Arrays.asList(gatePassRequestsSelf)));
                }
                JsonArray lstOthers = originalResponse.getAsJsonObject("GetPendingrequestsResult").getAsJsonArray("lstOthers");
                if (lstOthers != null) {
                    gatePassRequestsOthers = gson.fromJson(lstOthers, GatePassRequest[].class);
                    passRequestsOthers.addAll(new ArrayList<>(Arrays.asList(gatePassRequestsOthers)));
                }
            }

            // The four result objects are checked independently, and each one present appends to
            // the same two lists.
            if (originalResponse.has("GetApprovedrequestsResult")) {
                JsonArray lstSelf = originalResponse.getAsJsonObject("GetApprovedrequestsResult").getAsJsonArray("lstSelf");
                if (lstSelf != null) {
                    gatePassRequestsSelf = gson.fromJson(lstSelf, GatePassRequest[].class);
                    passRequestsSelf.addAll(new ArrayList<>(Arrays.asList(gatePassRequestsSelf)));
                }
                JsonArray lstOthers = originalResponse.getAsJsonObject("GetApprovedrequestsResult").getAsJsonArray("lstOthers");
                if (lstOthers != null) {
                    gatePassRequestsOthers = gson.fromJson(lstOthers, GatePassRequest[].class);
                    passRequestsOthers.addAll(new ArrayList<>(Arrays.asList(gatePassRequestsOthers)));
                }
            }

            if (originalResponse.has("GetDisApprovedrequestsResult")) {
                JsonArray lstSelf = originalResponse.getAsJsonObject("GetDisApprovedrequestsResult").getAsJsonArray("lstSelf");
                if (lstSelf != null) {
                    gatePassRequestsSelf = gson.fromJson(lstSelf, GatePassRequest[].class);
                    passRequestsSelf.addAll(new ArrayList<>(Arrays.asList(gatePassRequestsSelf)));
                }
                JsonArray lstOthers = originalResponse.getAsJsonObject("GetDisApprovedrequestsResult").getAsJsonArray("lstOthers");
                if (lstOthers != null) {
                    gatePassRequestsOthers = gson.fromJson(lstOthers, GatePassRequest[].class);
                    passRequestsOthers.addAll(new ArrayList<>(Arrays.asList(gatePassRequestsOthers)));
                }
            }
            if (originalResponse.has("GetAllRequestsResult")) {
                JsonArray lstSelf = originalResponse.getAsJsonObject("GetAllRequestsResult").getAsJsonArray("lstSelf");
                if (lstSelf != null) {
                    gatePassRequestsSelf = gson.fromJson(lstSelf, GatePassRequest[].class);
                    passRequestsSelf.addAll(new ArrayList<>(Arrays.asList(gatePassRequestsSelf)));
                }
                JsonArray lstOthers = originalResponse.getAsJsonObject("GetAllRequestsResult").getAsJsonArray("lstOthers");
                if (lstOthers != null) {
                    gatePassRequestsOthers = gson.fromJson(lstOthers, GatePassRequest[].class);
                    passRequestsOthers.addAll(new ArrayList<>(Arrays.asList(gatePassRequestsOthers)));
                }
            }

            // setupViewPager also stops the progress dialog.
            setupViewPager(binding.viewpager);
        } else {
            // No pager is built here, so the dialog started in update is stopped directly.
            baseActivity.stopProgressDialog();
        }


        isLoading = false;

        // Example: a count of 3 for role 1 shows the dialog with the plural message for 3. A count
        // of 0 or a failed call shows nothing.
        if (isDataReceived && count > 0) {
            // The check on isFinishing prevents showing a window on an activity that is closing.
            if (prefs.readInt("user_role", 1) == 1 && !baseActivity.isFinishing()) {
                showPendingDialogue(count);
            }
        }

    }

    /**
     * Builds the dialog once for each view and reuses it with the new count. If it is already showing, it is
     * dismissed and then shown again.
     */
    private void showPendingDialogue(int count) {
        // The dialog is built on the first call for each view; later calls only swap its message.
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
            builder.setTitle(R.string.new_requests)
                    .setMessage(getActivity().getResources().getQuantityString(R.plurals.you_have_count_pending_requests, count, count))
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            alertDialog = builder.create();
        } else {
            // A dialog already on screen is dismissed first; any exception from the dismiss is
            // ignored.
            if (getActivity() != null && !getActivity().isFinishing() && alertDialog.isShowing()) {
                try {
                    alertDialog.dismiss();
                } catch (Exception e) {
                    // do nothing
                }
            }
            alertDialog.setMessage(getActivity().getResources().getQuantityString(R.plurals.you_have_count_pending_requests, count, count));
        }
        // Reached from both branches, so every call ends with the dialog showing the current
        // count.
        alertDialog.show();
    }

    @Override
    public void onFailure(Call<Object> call, Throwable t) {
        // No answer is pending any more, so the next update may send the request again.
        isUpdated = false;
        super.onFailure(call, t);
    }

    @Override
    public void onClick(View v) {
        // Receives the clicks wired in initViews.
        switch (v.getId()) {
            case R.id.tvStartDate:
                setUpDate(binding.tvStartDate, true);
                break;
            case R.id.textViewEndDate:
                // Start-date text is set only after a valid choice, so an empty field means no
                // start date has been accepted yet.
                if (binding.tvStartDate.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), R.string.please_select_start_date_first, Toast.LENGTH_LONG).show();
                } else {
                    setUpDate(binding.textViewEndDate, false);
                }

                break;
        }
    }

    private void setUpDate(final TextView textView, final boolean isStartDate) {
        // The picker opens on the day read in onCreateView.
        final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        Calendar c = Calendar.getInstance();
                        // Calendar.getInstance holds the current time, and set keeps the hour,
                        // minute and second, so the request date carries today's clock time on the
                        // chosen day.
                        c.set(year, monthOfYear, dayOfMonth);
                        // The field shows dd-MM-yyyy, while the request gets a "yyyy-MM-dd
                        // HH:mm:ss.S" string.
                        String dateText = baseActivity.changeDateFormatFromDate(c.getTime(), "dd-MM-yyyy");
                        baseActivity.debugLog("dateText: " + dateText);
                        if (!isStartDate) {
                            String requestDate = baseActivity.changeDateTimeFormat(c.getTime(), "yyyy-MM-dd HH:mm:ss.S");
                            // Example: with a start date of 10 March and an end date picked as 5
                            // March, the comparison is negative, so a toast appears and endDate
                            // and the field stay unchanged.
                            if (baseActivity.compareDate(requestDate, getPassListRequest.startDate, "yyyy-MM-dd HH:mm:ss.S") < 0) {
                                showToast(getActivity().getString(R.string.end_date_must_be_greater_than_start_Date));
                                return;
                            }
                            // Stored before update so that the request carries it. If a request is
                            // already pending, update sends nothing, and the date waits for the
                            // next update.
                            getPassListRequest.endDate = requestDate;
                            update(RequestsListFragment.this);
                        } else {
                            String requestDate = baseActivity.changeDateTimeFormat(c.getTime(), "yyyy-MM-dd HH:mm:ss.S");
                            // A start date later than the stored end date is refused with the same
                            // message.
                            if (baseActivity.compareDate(requestDate, getPassListRequest.endDate, "yyyy-MM-dd HH:mm:ss") > 0) {
                                showToast(getActivity().getString(R.string.end_date_must_be_greater_than_start_Date));
                                return;
                            }
                            getPassListRequest.startDate = requestDate;
                            update(RequestsListFragment.this);
                        }
                        // Reached only after a date has been accepted; the early returns leave the
                        // field's old text in place.
                        textView.setText(dateText);

                    }
                }, mYear, mMonth, mDay);
        // Dates after today can't be picked.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
        datePickerDialog.show();
    }

    private void setupViewPager(ViewPager viewPager) {
        // A new adapter with new page fragments is built from the child fragment manager on each
        // successful response.
        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        // Role 4 gets both pages, role 1 only the others page, and any other role only the self
        // page.
        if (prefs.readInt("user_role", 1) == 4) {
            viewPagerAdapter.addFragment(new SelfOtherListFragment(), "self", passRequestsSelf);
            viewPagerAdapter.addFragment(new SelfOtherListFragment(), "others", passRequestsOthers);
        } else if (prefs.readInt("user_role", 1) == 1) {
            viewPagerAdapter.addFragment(new SelfOtherListFragment(), "others", passRequestsOthers);
        } else {
            viewPagerAdapter.addFragment(new SelfOtherListFragment(), "self", passRequestsSelf);
        }
        viewPager.setAdapter(viewPagerAdapter);
        // Runs after setAdapter so that the tabs it renames already exist.
        setupTabIcons();
        ((BaseActivity) getActivity()).stopProgressDialog();
    }

}

/*
 * Shows a gate pass form, loads the approver list into a spinner and, on submit, checks the fields
 * and sends a new gate pass request. onViewCreated wires the listeners, fills or clears the fields
 * from the "gatePassRequest" argument, shows or hides the request type and for-others fields by
 * the stored "user_role", and starts the approver fetch. submitForm runs validate before
 * createRequest, which takes the approver from aproverList by spinner position, so that list and
 * the spinner adapter must hold the same entries in the same order. The create answer comes back
 * to this fragment's onResponse, and a failure goes to BaseFragment.onFailure with its retry. In
 * edit mode no request is sent; only a snackbar is shown.
 */
package com.drabeno.fragments;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.drabeno.R;
import com.drabeno.adapters.ApproverSpinnerAdapter;
import com.drabeno.api.RestApi;
import com.drabeno.databinding.FragmentCreateRequestFullBinding;
import com.drabeno.pojo.GatePassRequest;
import com.drabeno.pojo.GetApproverListRequest;
import com.drabeno.pojo.GetApproverListResponse;
import com.drabeno.ui.BaseActivity;
import com.drabeno.utils.AutoAddTextWatcher;
import com.drabeno.utils.KeyboardUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateRequestFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    private BaseActivity baseActivity;
    private RestApi.RetrofitInterface retrofitInterface;
    private GatePassRequest gatePassRequest;
    /**
     * Set by setEditableData; submitForm uses it to choose between the edit snackbar and the
     * create call.
     */
    private boolean isEditPass = false;
    private FragmentCreateRequestFullBinding binding;
    /**
     * Holds the approvers whose name isn't "na" in any case, in the order the spinner shows them.
     */
    ArrayList<GetApproverListResponse.GetApproversResult.LstApprover> aproverList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retrofitInterface = RestApi.getRestAdapter();
        // The instance survives configuration changes, so retrofitInterface, aproverList and
        // isEditPass are kept while the views and binding are rebuilt in onCreateView.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Taken with each view: the retained instance is attached to each new activity.
        baseActivity = getBaseActivityFromFragment();
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_create_request_full, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.buttonSubmit.setOnClickListener(this);
        binding.parentLogin.setOnClickListener(this);
        setEditableData();
        // validate later splits this text on ":" and needs three two-digit parts, such as
        // "01:30:00".
        binding.durationET.addTextChangedListener(new AutoAddTextWatcher(binding.durationET, ":", new int[]{2, 4}));
        binding.proposedOutTimeET.setOnClickListener(this);
        //Setting the 1st rb selected by default
        ((RadioButton) binding.requestTypeSelectionRG.getChildAt(0)).setChecked(true);
        binding.requestTypeSelectionRG.setOnCheckedChangeListener(this);
        // Role 3 sees the request type group; any other role, or no stored role (default 2), gets
        // the for-self form only.
        setFormView(prefs.readInt("user_role", 2) == 3);
        getApproversData();
    }

    private void getApproversData() {
        // A new list is made for each fetch; the spinner adapter is built on it only when the
        // answer arrives, so until then the spinner has no adapter and validate rejects the form.
        aproverList = new ArrayList<>();

        Callback<Object> callback = new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // getActivity is null once the user has left the form.
                if (response != null && response.isSuccessful() && getActivity() != null) {
                    // The body arrives as an untyped Object, so it is turned into a JSON tree and
                    // parsed again into GetApproverListResponse; the one-element list only holds
                    // that result.
                    JsonObject jsonObject = new Gson().toJsonTree(response.body()).getAsJsonObject();
                    ArrayList<GetApproverListResponse> getApproverListResponses = new ArrayList<>();
                    getApproverListResponses.add(new Gson().fromJson(jsonObject.toString(), GetApproverListResponse.class));
                    for (int i = 0; i < getApproverListResponses.get(0).getGetApproversResult().getLstApprover().size(); i++) {
                        // Skipping "na" entries here, before the adapter is made, keeps spinner
                        // positions equal to aproverList indexes.
                        if (!getApproverListResponses.get(0).getGetApproversResult().getLstApprover().get(i).getApproverName().equalsIgnoreCase("na"))
                            aproverList.add(getApproverListResponses.get(0).getGetApproversResult().getLstApprover().get(i));
                    }
                    ApproverSpinnerAdapter arrayAdapter = new ApproverSpinnerAdapter(getActivity(), R.layout.spinner_items_layout, aproverList);
                    binding.spApprover.setAdapter(arrayAdapter);

                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // No retry listener is passed, so a failed approver fetch is not offered a retry,
                // unlike the create call.
                baseActivity.handleError(t, null);
            }
        };
        GetApproverListRequest getApproverListRequest = new GetApproverListRequest();
        // A missing "user_email_id" sends a null EmpId.
        getApproverListRequest.EmpId = prefs.readString("user_email_id", null);
        retrofitInterface.getApproverData(getApproverListRequest).enqueue(callback);
    }

    private void setEditableData() {
        // With a "gatePassRequest" argument the fields are prefilled and the button reads Edit;
        // otherwise the fields are cleared and it reads Submit.
        if (getArguments() != null && getArguments().containsKey("gatePassRequest")) {
            gatePassRequest = getArguments().getParcelable("gatePassRequest");
            binding.durationET.setText(gatePassRequest.duration);
            binding.proposedOutTimeET.setText(gatePassRequest.proposedOutTime);
            binding.purposeET.setText(gatePassRequest.purpose);
            binding.buttonSubmit.setText(getString(R.string.edit));
            isEditPass = true;
        } else {
            binding.buttonSubmit.setText(getString(R.string.submit));
            binding.durationET.setText("");
            binding.proposedOutTimeET.setText("");
            binding.purposeET.setText("");
            isEditPass = false;
        }
    }

    /**
     * The name and mobile fields show only when the group is shown and its second button (index 1)
     * is checked. For example, role 3 with index 1 checked shows all six views; role 3 with index
     * 0 shows only the group and its label; other roles show none of them.
     */
    private void setFormView(boolean isVisibleRGroup) {
        binding.requestTypeSelectionRG.setVisibility(isVisibleRGroup ? View.VISIBLE : View.GONE);
        binding.requestTypeSelectionTV.setVisibility(isVisibleRGroup ? View.VISIBLE : View.GONE);
        boolean isForOthers = isVisibleRGroup && getCheckedIndex() == 1;
        binding.empNameTV.setVisibility(isForOthers ? View.VISIBLE : View.GONE);
        binding.editTextEmpName.setVisibility(isForOthers ? View.VISIBLE : View.GONE);
        binding.mobNumTV.setVisibility(isForOthers ? View.VISIBLE : View.GONE);
        binding.mobileNumberET.setVisibility(isForOthers ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps the checked button id to its position among the group's children, so index 1 is the
     * second button whatever its id is.
     */
    private int getCheckedIndex() {
        int radioButtonID = binding.requestTypeSelectionRG.getCheckedRadioButtonId();
        View radioButton = binding.requestTypeSelectionRG.findViewById(radioButtonID);
        return binding.requestTypeSelectionRG.indexOfChild(radioButton);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.button_submit:
                submitForm();
                break;
            case R.id.parentLogin:
                KeyboardUtils.hideSoftInput(getActivity());
                break;
            case R.id.proposedOutTimeET:
                showTimePickerDialog();
                break;
        }
    }

    /**
     * The picker starts at the current hour and minute and uses the 12-hour display.
     */
    private void showTimePickerDialog() {
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                Calendar datetime = Calendar.getInstance();
                datetime.set(Calendar.HOUR_OF_DAY, selectedHour);
                datetime.set(Calendar.MINUTE, selectedMinute);
                Calendar c = Calendar.getInstance();
                // Only a time later than now today is taken; the seconds of datetime are left as
                // they were when it was made, and c is read just after, so picking the current
                // minute is almost always rejected. An accepted 14:05 is shown as "02:05 PM".
                if (c.getTime().after(datetime.getTime())) {
                    ((BaseActivity) getActivity()).showToast(getString(R.string.past_time_validation));
                } else {
                    binding.proposedOutTimeET.setText(baseActivity.changeDateFormatFromDate(datetime.getTime(),
                            "hh:mm a"));
                }
            }
        }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE),
                false);
        mTimePicker.show();
    }

    /**
     * The progress dialog is started before the branch; the edit branch stops it at once, while
     * the create branch leaves it to onResponse or BaseFragment.onFailure.
     */
    private void submitForm() {
        if (validate()) {
            ((BaseActivity) getActivity()).startProgressDialog();
            if (isEditPass) {
                ((BaseActivity) getActivity()).showSnackBar("Edit pass");
                ((BaseActivity) getActivity()).stopProgressDialog();
            } else
                retrofitInterface.createGatePass(createRequest()).enqueue(this);
        }
    }

    /**
     * The success message is the server's CreateGatePassResult.message when present, else the
     * default string; on success the keyboard is hidden and the form is closed with a back press,
     * while on a non-success code the form stays open with an error toast.
     */
    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // The answer is dropped once the user has left the form.
        if (getActivity() == null) return;
        ((BaseActivity) getActivity()).debugLog("request: " + call.request().toString()
                + "\nresponse: " + response.body());
        ((BaseActivity) getActivity()).stopProgressDialog();

        if (response.isSuccessful()) {
            JsonObject jsonObject = new Gson().toJsonTree(response.body()).getAsJsonObject();
            String msg = getActivity().getString(R.string.gate_pass_created_successfully);
            if (jsonObject.has("CreateGatePassResult")) {
                JsonElement jsonElement = jsonObject.getAsJsonObject("CreateGatePassResult").get("message");
                if (jsonElement != null)
                    msg = jsonElement.getAsString();
            }
            showToast(msg);
            ((BaseActivity) getActivity()).hideSoftKeyboard();
            getActivity().onBackPressed();
        } else
            showToast(getActivity().getString(R.string.error_in_creating_request));
    }

    /**
     * The fields are checked in order, and each failure shows one toast and returns false. For
     * role 3's pass for others, the mobile number must be non-empty and at most 10 characters long.
     */
    private boolean validate() {
        // Only the first three parts of the duration are checked: "01:30:00" passes, "24:00:00"
        // shows invalid_duration, "1:30:00" and "01:30" show the format toast, and "01:30:00:15"
        // passes because the fourth part is ignored. An empty field splits into one part but is
        // caught earlier by the empty check.
        String duration[] = binding.durationET.getText().toString().split(":");
        // setFormView shows the mobile number field only for role 3's pass for others.
        boolean isForOthers = binding.mobileNumberET.getVisibility() == View.VISIBLE;
        // A spinner with no items, or no adapter yet, reports a negative position, so the approver
        // check blocks submitting before the approver list has loaded.
        if (binding.proposedOutTimeET.getText().toString().isEmpty())
            showToast(getActivity().getString(R.string.please_enter_proposed_time));
        else if (binding.durationET.getText().toString().isEmpty())
            showToast(getActivity().getString(R.string.please_enter_duration));
        else if (binding.purposeET.getText().toString().isEmpty())
            showToast(getActivity().getString(R.string.please_enter_purpose));
        else if (isForOthers && binding.mobileNumberET.getText().toString().isEmpty())
            showToast(getActivity().getString(R.string.please_enter_mobile_number));
        else if (isForOthers && binding.mobileNumberET.getText().toString().length() > 10)
            showToast(getActivity().getString(R.string.phone_number_should_be_greater_than));
        else if (binding.spApprover.getSelectedItemPosition() < 0)
            showToast(getActivity().getString(R.string.please_choose_an_approver));
        else if (duration.length <= 2)
            showToast(getActivity().getString(R.string.duration_should_be_in_format));
        else if (duration[0].length() == 2 && duration[1].length() == 2 && duration[2].length() == 2)
            if (Integer.parseInt(duration[0]) <= 23 && Integer.parseInt(duration[1]) <= 59 &&
                    Integer.parseInt(duration[2]) <= 59)
                return true;
            else
                showToast(getActivity().getString(R.string.invalid_duration));
        else
            showToast(getActivity().getString(R.string.duration_should_be_in_format));
        // Reached by every failed check, each of which has already shown its toast.
        return false;
    }

    private GatePassRequest createRequest() {
        // The stored user details are read from preferences, with fixed fallbacks where a key is
        // missing. A pass for others takes the name and mobile number given in the form.
        boolean isForOthers = binding.mobileNumberET.getVisibility() == View.VISIBLE;
        GatePassRequest mGatePassRequest = new GatePassRequest(Parcel.obtain());
        mGatePassRequest.empId = prefs.readString("user_email_id", "1");
        // Whether the pass is for others is read from the mobile field's visibility, which
        // setFormView set from the role and the checked button.
        mGatePassRequest.name = isForOthers ? binding.editTextEmpName.getText().toString() : prefs.readString("username", "ASD");
        mGatePassRequest.dept =  prefs.readString("user_deptt","R&D Central");
        mGatePassRequest.mobileNo = isForOthers ? binding.mobileNumberET.getText().toString() : prefs.readString("MOBILE","9999999999");
        mGatePassRequest.proposedOutTime = binding.proposedOutTimeET.getText().toString();
        mGatePassRequest.duration = binding.durationET.getText().toString();
        mGatePassRequest.purpose = binding.purposeET.getText().toString();
        // isForSelf is sent as the text "true" or "false", not as a boolean.
        mGatePassRequest.isForSelf = isForOthers ? "false" : "true";
        mGatePassRequest.requestby = prefs.readString("user_email_id", "1");
        // The approver is looked up by spinner position in the same list the spinner adapter was
        // built from; validate has made sure that one is selected.
        mGatePassRequest.approverId = aproverList.get(binding.spApprover.getSelectedItemPosition()).getApproverId();
        return mGatePassRequest;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // true is passed because the listener is set after the default check and the group is only
        // visible to role 3, so a change can only come from a role 3 user.
        setFormView(true);
    }

    /**
     * For example, "14:05" from "HH:mm" to "hh:mm a" gives "02:05 PM" in an English default
     * locale; both formats use the default locale, so the AM/PM text follows it.
     */
    public String changeDateFormat(String date, String currentFormat, String desiredFormat) {
        // A null or empty date gives "". A date that doesn't match currentFormat is returned as it
        // is.
        if (date != null && !date.isEmpty()) {
            SimpleDateFormat format = new SimpleDateFormat(currentFormat, Locale.getDefault());
            Date result = new Date();
            try {
                result = format.parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
                return date;
            }
            format = new SimpleDateFormat(desiredFormat, Locale.getDefault());
            return format.format(result);
        }
        return "";
    }
}

/*
 * Lets a user edit an existing gate pass. The pass arrives in the arguments, its duration, out
 * time and purpose prefill the form, and an approver list is fetched into a spinner. Users with
 * role 3 also get a radio group whose second choice turns on name and mobile fields for a pass
 * raised for someone else. The visibility of those fields is what validate and createRequest later
 * read to tell the two cases apart. The edit button validates the form and sends it through
 * createGatePass with the original request id, and this fragment's own onResponse shows the
 * server's message and leaves the screen.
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
import com.drabeno.databinding.FragmentEditRequestBinding;
import com.drabeno.pojo.GatePassRequest;
import com.drabeno.pojo.GetApproverListRequest;
import com.drabeno.pojo.GetApproverListResponse;
import com.drabeno.ui.BaseActivity;
import com.drabeno.utils.AutoAddTextWatcher;
import com.drabeno.utils.KeyboardUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditRequestFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private FragmentEditRequestBinding binding;
    /**
     * Approvers from the last fetch, minus the ones named "na", in the same order the spinner
     * shows them; createRequest reads an entry by the spinner's selected position.
     */
    ArrayList<GetApproverListResponse.GetApproversResult.LstApprover> aproverList;
    private BaseActivity baseActivity;
    private RestApi.RetrofitInterface retrofitInterface;
    /**
     * The pass being edited, taken from the arguments in setEditableData; its requestId is what
     * ties the submitted form to that pass.
     */
    private GatePassRequest gatePassRequest;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        retrofitInterface = RestApi.getRestAdapter();
        // Keeps this instance across activity recreation, so the REST interface and the fetched
        // fields live on while the view and binding are rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Taken with each view: the retained instance is attached to each new activity.
        baseActivity = getBaseActivityFromFragment();
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_edit_request, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fragment is the click listener for all three clickable views, and onClick tells them
        // apart by id.
        binding.buttonEdit.setOnClickListener(this);
        setEditableData();

        binding.durationET.addTextChangedListener(new AutoAddTextWatcher(binding.durationET, ":", new int[]{2, 4}));
        binding.proposedOutTimeET.setOnClickListener(this);
        ((RadioButton) binding.requestTypeSelectionRG.getChildAt(0)).setChecked(true);
        // Attached after the first button is checked, so that default choice does not fire
        // onCheckedChanged; the next line lays out the form directly instead.
        binding.requestTypeSelectionRG.setOnCheckedChangeListener(this);
        // Only role 3 sees the request type choice; a missing role reads as 2, which hides the
        // choice and the fields for others.
        setFormView(prefs.readInt("user_role", 2) == 3);
        // The fetch runs asynchronously, and until it answers the spinner has no items, so
        // validate refuses the form.
        getApproversData();
        binding.parentLogin.setOnClickListener(this);
    }

    private void setEditableData() {

        // Without this argument the fields start empty and gatePassRequest keeps its null value.
        if (getArguments() != null && getArguments().containsKey("gatePassRequest")) {
            gatePassRequest = getArguments().getParcelable("gatePassRequest");
            binding.durationET.setText(gatePassRequest.duration);
            binding.proposedOutTimeET.setText(gatePassRequest.proposedOutTime);
            binding.purposeET.setText(gatePassRequest.purpose);
        }

    }

    private void setFormView(boolean visibility) {

        binding.requestTypeSelectionRG.setVisibility(visibility ? View.VISIBLE : View.GONE);
        binding.requestTypeSelectionTV.setVisibility(visibility ? View.VISIBLE : View.GONE);
        // Index 1 of the radio group means a pass for others; while the group is hidden this stays
        // false whatever button is checked.
        boolean isForOthers = visibility && getCheckedIndex() == 1;

        binding.empNameTV.setVisibility(isForOthers ? View.VISIBLE : View.GONE);
        binding.editTextEmpName.setVisibility(isForOthers ? View.VISIBLE : View.GONE);
        binding.mobNumTV.setVisibility(isForOthers ? View.VISIBLE : View.GONE);
        binding.mobileNumberET.setVisibility(isForOthers ? View.VISIBLE : View.GONE);
    }

    /**
     * Turns the checked button's id into its position in the group; any result other than 1 makes
     * setFormView treat the pass as for self.
     */
    private int getCheckedIndex() {
        int id = binding.requestTypeSelectionRG.getCheckedRadioButtonId();
        View radioButton = binding.requestTypeSelectionRG.findViewById(id);
        return binding.requestTypeSelectionRG.indexOfChild(radioButton);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button_edit:
                // validate shows its own toast when a check fails, so nothing more is done here in
                // that case.
                if (validate()) {
                    ((BaseActivity) getActivity()).startProgressDialog();
                    // The answer comes back to this fragment's onResponse, and the requestId of
                    // the pass from the arguments is sent along with the form.
                    retrofitInterface.createGatePass(createRequest(gatePassRequest.requestId)).enqueue(this);
                }
                break;

            case R.id.proposedOutTimeET:
                showTimePickerDialog();
                break;

            case R.id.parentLogin:
                // A tap on parentLogin does nothing but hide the soft keyboard.
                KeyboardUtils.hideSoftInput(getActivity());
                break;
        }
    }

    private void showTimePickerDialog() {
        // The dialog opens at the current hour and minute in 12-hour mode.
        TimePickerDialog timePicker = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                // The picked time is placed on today's date, while seconds and milliseconds keep
                // the values of this moment.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, selectedHour);
                calendar.set(Calendar.MINUTE, selectedMinute);
                Calendar instance = Calendar.getInstance();
                // A time earlier than now is refused with a toast and leaves the field unchanged;
                // for example, at 15:20 picking 14:05 is refused, while picking 16:05 writes
                // "04:05 PM".
                if (instance.getTime().after(calendar.getTime())) {
                    ((BaseActivity) getActivity()).showToast(getString(R.string.past_time_validation));
                } else {
                    binding.proposedOutTimeET.setText(baseActivity.changeDateFormatFromDate(calendar.getTime(), "hh:mm a"));
                }
            }
        }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), false);
        timePicker.show();
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // The answer is dropped once the user has left the form.
        if (getActivity() == null) return;
        ((BaseActivity) getActivity()).debugLog("request: " + call.request().toString() + "\nresponse: " + response.body());
        ((BaseActivity) getActivity()).stopProgressDialog();

        if (response.isSuccessful()) {
            JsonObject jsonObject = new Gson().toJsonTree(response.body()).getAsJsonObject();
            String message = getActivity().getString(R.string.gate_pass_edited_successfully);
            // The server's own message, when CreateGatePassResult carries one, replaces the
            // default success text.
            if (jsonObject.has("CreateGatePassResult")) {
                JsonElement jsonElement = jsonObject.getAsJsonObject("CreateGatePassResult").get("message");
                if (jsonElement != null) {
                    message = jsonElement.getAsString();
                }
            }

            showToast(message);
            ((BaseActivity) getActivity()).hideSoftKeyboard();
            // Leaves the form once the edit has gone through; on an unsuccessful status the form
            // stays open with its entries for another try.
            getActivity().onBackPressed();
        } else {
            showToast(getActivity().getString(R.string.error_in_creating_request));
        }

    }

    private boolean validate() {
        // Split up front for the format checks below; String.split drops trailing empty parts, so
        // "01:30:" gives only two parts and fails the format check.
        String[] duration = binding.durationET.getText().toString().split(":");
        // setFormView shows the mobile number field only for role 3's pass for others.
        boolean isForOthers = binding.mobileNumberET.getVisibility() == View.VISIBLE;
        // The checks run in this order, and only the first failing one shows its toast; the method
        // returns true only from the range check at the end.
        if (binding.proposedOutTimeET.getText().toString().isEmpty()) {
            showToast(getActivity().getString(R.string.please_enter_proposed_time));
        } else if (binding.durationET.getText().toString().isEmpty()) {
            showToast(getActivity().getString(R.string.please_enter_duration));
        } else if (binding.purposeET.getText().toString().isEmpty()) {
            showToast(getActivity().getString(R.string.please_enter_purpose));
        } else if (isForOthers && binding.mobileNumberET.getText().toString().isEmpty()) {
            showToast(getActivity().getString(R.string.please_enter_mobile_number));
        } else if (isForOthers && binding.mobileNumberET.getText().toString().length() > 10) {
            showToast(getActivity().getString(R.string.phone_number_should_be_greater_than));
        } else if (binding.spApprover.getSelectedItemPosition() < 0) {
            showToast(getActivity().getString(R.string.please_choose_an_approver));
        } else if (duration.length <= 2) {
            showToast(getActivity().getString(R.string.duration_should_be_in_format));
        } else if (duration[0].length() != 2 || duration[1].length() != 2 || duration[2].length() != 2) {
            showToast(getActivity().getString(R.string.duration_should_be_in_format));

        } else if (Integer.parseInt(duration[0]) <= 23 && Integer.parseInt(duration[1]) <= 59 && Integer.parseInt(duration[2]) <= 59) {
            // Reached only when hours are at most 23 and minutes and seconds at most 59:
            // "01:30:00" passes, while "24:00:00" gets the invalid duration toast.
            return true;
        } else {
            showToast(getActivity().getString(R.string.invalid_duration));
        }

        return false;
    }

    /**
     * Identity fields come from stored preferences, with fallback defaults; a pass for others takes
     * the name and mobile number given in the form. The rest comes from the form.
     */
    private GatePassRequest createRequest(String requestId) {
        boolean isForOthers = binding.mobileNumberET.getVisibility() == View.VISIBLE;
        GatePassRequest request = new GatePassRequest(Parcel.obtain());
        request.empId = prefs.readString("user_email_id", "1");
        request.name = isForOthers ? binding.editTextEmpName.getText().toString() : prefs.readString("username", "ASD");
        request.dept = prefs.readString("user_deptt", "R&D Central");
        request.mobileNo = isForOthers ? binding.mobileNumberET.getText().toString() : prefs.readString("MOBILE", "9999999999");

        request.proposedOutTime = binding.proposedOutTimeET.getText().toString();
        request.duration = binding.durationET.getText().toString();
        request.purpose = binding.purposeET.getText().toString();
        // Sent as the text "true" or "false", not as a boolean.
        request.isForSelf = isForOthers ? "false" : "true";
        // The requester is the logged-in user even when the name and mobile number belong to
        // someone else.
        request.requestby = prefs.readString("user_email_id", "1");
        request.RequestId = requestId;
        // The spinner is filled from aproverList in the same order, so its selected position
        // indexes this list directly; validate has made sure that one is selected.
        request.approverId = aproverList.get(binding.spApprover.getSelectedItemPosition()).getApproverId();

        return request;
    }

    private void getApproversData() {
        // Reset before each fetch, so a repeated call does not append a second copy of the
        // approvers.
        aproverList = new ArrayList<>();
        Callback<Object> callback = new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // getActivity is null once the user has left the form.
                if (response != null && response.isSuccessful() && getActivity() != null) {
                    JsonObject jsonObject = new Gson().toJsonTree(response.body()).getAsJsonObject();
                    ArrayList<GetApproverListResponse> getApproverListResponses = new ArrayList<>();
                    // The whole body is parsed into one GetApproverListResponse, and the list
                    // holds just that entry, which is read back at index 0.
                    getApproverListResponses.add(new Gson().fromJson(jsonObject.toString(), GetApproverListResponse.class));
                    // Skip placeholder approvers named "na"
                    for (int i = 0; i < getApproverListResponses.get(0).getGetApproversResult().getLstApprover().size(); i++) {

                        if (!getApproverListResponses.get(0).getGetApproversResult().getLstApprover().get(i).getApproverName().equalsIgnoreCase("na")) {
                            aproverList.add(getApproverListResponses.get(0).getGetApproversResult().getLstApprover().get(i));
                        }
                    }
                    // The adapter is given aproverList itself, so spinner positions match the list
                    // indexes that createRequest uses.
                    ApproverSpinnerAdapter adapter = new ApproverSpinnerAdapter(getActivity(), R.layout.spinner_items_layout, aproverList);
                    binding.spApprover.setAdapter(adapter);
                }
            }

            // A failed fetch leaves the spinner without items, and says why.
            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                baseActivity.handleError(t, null);
            }
        };

        GetApproverListRequest req = new GetApproverListRequest();
        // With no stored user id, the request goes out with a null EmpId.
        req.EmpId = prefs.readString("user_email_id", null);
        retrofitInterface.getApproverData(req).enqueue(callback);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // The group can only be changed while it is visible, which setFormView allows for role 3
        // alone, so passing true matches; setFormView then reads the newly checked index.
        setFormView(true);
    }
}

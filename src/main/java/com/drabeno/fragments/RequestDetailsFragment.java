/*
 * Shows one gate pass and the actions allowed on it. The pass comes either from the arguments or,
 * when the screen is opened from a push notification, from a fetch by request id whose answer this
 * fragment receives in its own onResponse. setData fills the fields and uses the stored user role,
 * the pass status and listType to decide which of the QR link, the edit and cancel buttons, and
 * the approve and disapprove buttons are shown. The pass kept in gatePassRequest is what the click
 * handlers hand to the edit and status screens or send with the cancel and approve or disapprove
 * calls, and each of those calls returns to the previous screen on success.
 */
package com.drabeno.fragments;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.drabeno.R;
import com.drabeno.api.RestApi;
import com.drabeno.databinding.FragmentRequestDetailsBinding;
import com.drabeno.pojo.CancelGatePassRequest;
import com.drabeno.pojo.GatePassRequest;
import com.drabeno.pojo.UpdateRequest;
import com.drabeno.ui.BaseActivity;
import com.drabeno.ui.home.HomeActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestDetailsFragment extends BaseFragment {
    private FragmentRequestDetailsBinding binding;
    private BaseActivity baseActivity;
    private RestApi.RetrofitInterface retrofitInterface;
    /**
     * Set from the arguments or from the notification fetch, and null until one of them has run.
     */
    private GatePassRequest gatePassRequest = null;
    /**
     * Read only for role 4, where "self" gives the requester's view and "others" the approver's;
     * replaced by the listType argument when the pass comes in the arguments.
     */
    String listType = "others";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Taken with each view: the retained instance is attached to each new activity.
        baseActivity = getBaseActivityFromFragment();
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_request_details, container, false);
        return binding.getRoot();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        retrofitInterface = RestApi.getRestAdapter();
        // Keeps this instance across activity recreation, so the REST interface, the pass and
        // listType survive while the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Underlines the QR link text while keeping its other paint flags.
        binding.viewQrTV.setPaintFlags(binding.viewQrTV.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        binding.approveBTN.setOnClickListener(this);
        binding.disapproveBTN.setOnClickListener(this);

        binding.viewQrTV.setOnClickListener(this);
        binding.editBTN.setOnClickListener(this);
        binding.cancelBTN.setOnClickListener(this);

        // A "push" key means the screen came from a notification carrying only the request id; the
        // details arrive later in this fragment's onResponse, which then calls setData.
        if (getArguments() != null && getArguments().containsKey("push") ) {
            int reqID = getArguments().getInt("reqID");
            HashMap<String, Integer> map = new HashMap<>();
            map.put("RequestId", reqID);
            retrofitInterface.getDetailsofNotifiedRequest(map).enqueue(this);
        } else if (getArguments() != null) {
            listType=getArguments().getString("listType");
            gatePassRequest = getArguments().getParcelable("gatePassRequest");
            setData(gatePassRequest);
        }
    }


    /**
     * Fills the form from the pass and then decides which actions appear; it also runs with a null
     * pass, in which case only the role decides and every status-based button stays hidden.
     */
    private void setData(GatePassRequest gatePassRequest) {
        if (gatePassRequest != null) {
            binding.editTextEmpName.setText(gatePassRequest.name);

            // A pass counts as being for someone else when isForSelf is "false" or "no" in any
            // case, or exactly "N"; only then is the mobile number shown.
            if (gatePassRequest.isForSelf.equalsIgnoreCase("false") || gatePassRequest.isForSelf.equalsIgnoreCase("no") || gatePassRequest.isForSelf.equals("N")) {
                binding.mobileNumberET.setVisibility(View.VISIBLE);
                binding.mobNumTV.setVisibility(View.VISIBLE);
                binding.mobileNumberET.setText(gatePassRequest.mobileNo);
            }
            binding.proposedOutTimeET.setText(gatePassRequest.proposedOutTime);
            binding.durationET.setText(gatePassRequest.duration);
            binding.purposeET.setText(gatePassRequest.purpose);
            binding.approverNameET.setText(gatePassRequest.ApproverName);
            binding.dateET.setText(((BaseActivity) getActivity()).convertDateFormat(gatePassRequest.CreatedDate));
            setStatus(gatePassRequest.reqStatus);
        }

        boolean showApproveDisapproveButtons = false;

        // A missing role reads as 1. Role 1 gets the approver's view, roles 2 and 3 the
        // requester's, and role 4 either one depending on listType; any other role leaves these
        // views as the layout has them and hides approve and disapprove.
        switch (prefs.readInt("user_role", 1)) {
            case 1:
                showQrCodeText(false);
                showEditOptions(false);
                setTextVisibility(false);
                ((HomeActivity) baseActivity).setBottomBarSelection(5);
                // Approve and disapprove are offered only on a pass that is still Pending.
                showApproveDisapproveButtons = gatePassRequest != null && gatePassRequest.reqStatus.equals("Pending");
                break;

            case 2:
            case 3:
                setTextVisibility(true);
                // The QR link appears only once a pass is Approved, while edit and cancel appear
                // while it is Pending or Approved.
                showQrCodeText(gatePassRequest != null && gatePassRequest.reqStatus.equals("Approved"));

                showEditOptions(gatePassRequest != null && (gatePassRequest.reqStatus.equals("Pending") || gatePassRequest.reqStatus.equals("Approved")));
                ((HomeActivity) baseActivity).setBottomBarSelection(1);
                break;

            case 4:
                // Role 4 follows the rules of roles 2 and 3 for its own passes and the rules of
                // role 1 for passes of others; a listType matching neither changes nothing.
                if (listType.equalsIgnoreCase("self")) {
                    setTextVisibility(true);
                    showQrCodeText(gatePassRequest != null && gatePassRequest.reqStatus.equals("Approved"));

                    showEditOptions(gatePassRequest != null && (gatePassRequest.reqStatus.equals("Pending") || gatePassRequest.reqStatus.equals("Approved")));
                    ((HomeActivity) baseActivity).setBottomBarSelection(1);
                    break;
                }

                else if (listType.equalsIgnoreCase("others")) {
                    showQrCodeText(false);
                    showEditOptions(false);
                    setTextVisibility(false);
                    ((HomeActivity) baseActivity).setBottomBarSelection(5);
                    showApproveDisapproveButtons = gatePassRequest != null && gatePassRequest.reqStatus.equals("Pending");
                    break;
                }
                break;
        }

        baseActivity.debugLog("role: " + prefs.readInt("user_role", 1) + " ," +
                "showApproveDisapproveButtons: " + showApproveDisapproveButtons + " ," + "reqStatus: " + (gatePassRequest != null ? gatePassRequest.reqStatus : "gatepass null"));

        binding.approveBTN.setVisibility(showApproveDisapproveButtons ? View.VISIBLE : View.GONE);
        binding.disapproveBTN.setVisibility(showApproveDisapproveButtons ? View.VISIBLE : View.GONE);
        binding.approveDisapproveLayout.setVisibility(showApproveDisapproveButtons ? View.VISIBLE : View.GONE);

        // Runs after the switch and overrides the area visibility that showEditOptions set. A pass
        // with an actual out time loses the edit and cancel area, and any other pass shows it,
        // while the buttons inside keep the visibility the switch gave them.
        if(gatePassRequest != null && gatePassRequest.actualTimeOut!= null &&  !gatePassRequest.actualTimeOut.isEmpty()) {
            binding.editCancelLayout.setVisibility(View.GONE);
        }
        else {
            binding.editCancelLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setTextVisibility(boolean visibility) {
        binding.approverNameTV.setVisibility(visibility ? View.VISIBLE : View.GONE);
        binding.approverNameET.setVisibility(visibility ? View.VISIBLE : View.GONE);

        // The date row is shown whichever way the visibility flag is set.
        binding.dateET.setVisibility(View.VISIBLE);
        binding.dateTV.setVisibility(View.VISIBLE);
    }

    /**
     * Shows or hides the edit and cancel buttons together with the area that holds them.
     */
    private void showEditOptions(boolean visibility) {
        binding.editBTN.setVisibility(visibility ? View.VISIBLE : View.GONE);
        binding.cancelBTN.setVisibility(visibility ? View.VISIBLE : View.GONE);
        binding.editCancelLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);


    }

    private void showQrCodeText(boolean visibility) {
        binding.genQrTV.setVisibility(visibility ? View.VISIBLE : View.GONE);
        binding.viewQrTV.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    /**
     * A null status hides the status row rather than showing an empty value.
     */
    private void setStatus(String reqStatus) {
        if (reqStatus != null) {
            binding.statusTV.setVisibility(View.VISIBLE);
            binding.statusET.setVisibility(View.VISIBLE);
            binding.statusET.setText(reqStatus);
        } else {
            binding.statusTV.setVisibility(View.GONE);
            binding.statusET.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.approveBTN:
                updateRequest(true);
                break;
            case R.id.disapproveBTN:
                updateRequest(false);
                break;
            // Opens the status screen with this pass and moves the bottom bar to item 3.
            case R.id.viewQrTV:
                Fragment statusFragment = new StatusFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable("gatePassRequest", gatePassRequest);
                statusFragment.setArguments(bundle);
                ((HomeActivity) getActivity()).setFragmentManager(statusFragment, "StatusFragment", "Status", true);
                ((HomeActivity) getActivity()).setBottomBarSelection(3);
                break;
            // EditRequestFragment reads the pass under the same "gatePassRequest" key to prefill
            // its form.
            case R.id.editBTN:
                Fragment editPassFragment = new EditRequestFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putParcelable("gatePassRequest", gatePassRequest);
                editPassFragment.setArguments(bundle1);
                ((HomeActivity) getActivity()).setFragmentManager(editPassFragment, "EditPassFragment", "Edit Pass Detail");
                ((HomeActivity) getActivity()).setBottomBarSelection(1);
                break;

            case R.id.cancelBTN:


                cancelGatePass();
                break;
        }
    }

    private void cancelGatePass() {
        CancelGatePassRequest request = new CancelGatePassRequest();
        // Only the request id of the shown pass is sent to cancel it.
        request.RequestId= gatePassRequest.requestId;

        Callback<Object> callback = new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // The answer is dropped once the user has left the pass.
                if (getActivity() == null) return;
                baseActivity.debugLog("request: " + call.request().toString() + "\nresponse: " + response.body());
                ((BaseActivity) getActivity()).stopProgressDialog();

                if (response.isSuccessful()) {
                    JsonObject jsonObject = new Gson().toJsonTree(response.body()).getAsJsonObject();
                    // Default text, replaced by CancelGatePassResult.message when the server sends
                    // one.
                    String message = "Request Cancelled Successfully";
                    if (jsonObject.has("CancelGatePassResult")) {
                        JsonElement jsonElement = jsonObject.getAsJsonObject("CancelGatePassResult").get("message");
                        if (jsonElement != null)
                            message = jsonElement.getAsString();
                    }

                    showToast(message);
                    // Leaves the details screen after a successful cancel; an unsuccessful status
                    // keeps it open with a service error toast.
                    getActivity().onBackPressed();
                } else {
                    showToast(getString(R.string.service_error));
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if (baseActivity != null)
                    baseActivity.handleError(t, null);
            }
        };

        retrofitInterface.CancelGatePass(request).enqueue(callback);
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        // getActivity is null once the user has left the pass.
        if (response != null && response.isSuccessful() && getActivity() != null) {
            Gson gson = new Gson();
            JsonObject jsonObject = gson.toJsonTree(response.body()).getAsJsonObject();

            if (jsonObject.has("GetDetailsofNotifiedRequestResult")) {
                // Only the first entry of the result array is used; an empty array leaves the
                // screen without data and gatePassRequest unchanged.
                JsonArray jsonArray = jsonObject.getAsJsonObject("GetDetailsofNotifiedRequestResult").get("result").getAsJsonArray();
                if (jsonArray.size() > 0) {
                    GatePassRequest gatePassRequest = gson.fromJson(jsonArray.get(0).getAsJsonObject(), GatePassRequest.class);
                    // Stored in the field so the click handlers act on the fetched pass.
                    this.gatePassRequest = gatePassRequest;
                    setData(gatePassRequest);
                }
            }
        }
    }

    private void updateRequest(boolean isApproved) {
        UpdateRequest request = new UpdateRequest();
        // The server is told which pass, who is acting, and whether the action is "Approve" or
        // "DisApprove".
        request.requestid = gatePassRequest.requestId;
        request.loginid = prefs.readString("user_email_id", "1");
        request.updatetype = isApproved ? "Approve" : "DisApprove";
        ((BaseActivity) getActivity()).startProgressDialog();

        // The progress dialog started above is stopped in both callbacks, on success and on
        // failure.
        Callback<Object> callback = new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // The answer is dropped once the user has left the pass.
                if (getActivity() == null) return;
                baseActivity.debugLog("request: " + call.request().toString() + "\nresponse: " + response.body());
                ((BaseActivity) getActivity()).stopProgressDialog();

                if (response.isSuccessful()) {
                    JsonObject jsonObject = new Gson().toJsonTree(response.body()).getAsJsonObject();
                    // The default message follows the chosen action, and
                    // UpdateRequestResult.message replaces it when present.
                    String message = isApproved ? getString(R.string.gate_pass_approved_successfully) : getString(R.string.gate_pass_disapproved_successfully);
                    if (jsonObject.has("UpdateRequestResult")) {
                        JsonElement jsonElement = jsonObject.getAsJsonObject("UpdateRequestResult").get("message");
                        if (jsonElement != null)
                            message = jsonElement.getAsString();
                    }

                    showToast(message);
                    // Returns to the previous screen after a successful update; an unsuccessful
                    // status keeps the pass open with a service error toast.
                    getActivity().onBackPressed();
                } else {
                    showToast(getString(R.string.service_error));
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if (baseActivity != null) {
                    baseActivity.stopProgressDialog();
                    baseActivity.handleError(t, null);
                }
            }
        };

        retrofitInterface.updateRequest(request).enqueue(callback);
    }
}

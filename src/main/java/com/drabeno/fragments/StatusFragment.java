/*
 * Shows the status of one gate-pass request with a colour, a message and a QR code of its request
 * id. onViewCreated picks the source from the arguments. With "push", it fetches the notified
 * request by "reqID". With a "gatePassRequest" parcel, it shows that request at once. Otherwise it
 * fetches the latest request for the stored email. onResponse takes the message and requestId from
 * whichever result object the body holds and passes them to setStatus, so the status shown is the
 * service's message text.
 */
package com.drabeno.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.drabeno.R;
import com.drabeno.api.RestApi;
import com.drabeno.databinding.FragmentRequestStatusBinding;
import com.drabeno.pojo.GatePassRequest;
import com.drabeno.ui.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Objects;

import net.glxn.qrgen.android.QRCode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StatusFragment extends BaseFragment implements Callback<Object> {
    private FragmentRequestStatusBinding binding;
    private RestApi.RetrofitInterface retrofitInterface;
    private BaseActivity baseActivity;
    private GatePassRequest gatePassRequest;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Taken with each view: the retained instance is attached to each new activity.
        baseActivity = getBaseActivityFromFragment();
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_request_status, container, false);
        return binding.getRoot();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        retrofitInterface = RestApi.getRestAdapter();
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // "push" is checked first, so it wins when both keys are present.
        if (getArguments() != null && getArguments().containsKey("push")) {
            int requestId = getArguments().getInt("reqID");
            HashMap<String, Integer> hashMap = new HashMap<>();
            // The request id goes into the body under the key "RequestId".
            hashMap.put("RequestId", requestId);
            ((BaseActivity) getActivity()).startProgressDialog();
            retrofitInterface.getDetailsofNotifiedRequest(hashMap).enqueue(this);
        } else if (getArguments() != null && getArguments().containsKey("gatePassRequest")) {
            gatePassRequest = getArguments().getParcelable("gatePassRequest");
            setStatus(gatePassRequest.reqStatus, gatePassRequest.requestId);
        } else {
            ((BaseActivity) getActivity()).startProgressDialog();
            // RestApi builds the URL from the stored email, with "1" used when nothing is stored.
            retrofitInterface.getRequestWithCustomUrl(RestApi.getLatestRequestStatus(prefs.readString("user_email_id", "1"))).enqueue(this);
        }

    }


    private void setStatus(String status, String requestId) {
        String message = "";
        // Grey styling and the self-approved message are the defaults for any status other than
        // "Approved" or "Disapproved"; for example, "Pending" renders in grey.
        int color = ContextCompat.getColor(baseActivity, R.color.grey);
        Drawable drawable = ContextCompat.getDrawable(baseActivity, R.drawable.grey_bordered_button);
        // requireNonNull throws if the fragment is no longer attached to an activity.
        message = Objects.requireNonNull(getActivity()).getString(R.string.your_gatepass_will_be_self_approved);
        switch (status) {
            case "Approved":
                color = ContextCompat.getColor(baseActivity, R.color.colorPrimary);
                drawable = ContextCompat.getDrawable(baseActivity, R.drawable.green_bordered_button);
                message = getActivity().getString(R.string.your_gatepass_has_been_approved);
                // Only an approved status makes the QR code and its two neighbouring views
                // visible.
                showQrCodeView();
                break;
            case "Disapproved":
                message = getActivity().getString(R.string.your_gatepass_has_been_disapproved);
                color = ContextCompat.getColor(baseActivity, R.color.red);
                drawable = ContextCompat.getDrawable(baseActivity, R.drawable.red_bordered_button);
                break;
        }
        binding.statusTV.setBackground(drawable);
        binding.statusTV.setTextColor(color);
        binding.statusTV.setText(status);
        binding.msgTV.setText(message);
        // The bitmap encodes the request id string and is set for every status, though only the
        // approved case reveals it here.
        Bitmap myBitmap = QRCode.from(requestId).bitmap();
        binding.qrCodeIV.setImageBitmap(myBitmap);
    }

    private void showQrCodeView() {
        binding.textView3.setVisibility(View.VISIBLE);
        binding.view3.setVisibility(View.VISIBLE);
        binding.qrCodeIV.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResponse(Call<Object> call, Response<Object> response) {
        ((BaseActivity) getActivity()).stopProgressDialog();
        // A null response leaves the screen untouched.
        if (response != null) {
            if (response.isSuccessful()) {
                // Starts as "1" and stays so when no request object, or no requestId, is found.
                String requestId = "1";
                JsonObject requestJsonObject = null;
                String msg = "";
                Gson gson = new Gson();
                JsonObject responseJsonObject = gson.toJsonTree(response.body()).getAsJsonObject();
                if (responseJsonObject.has("GetDetailsofNotifiedRequestResult")) {
                    responseJsonObject = responseJsonObject.getAsJsonObject("GetDetailsofNotifiedRequestResult");
                    // In a notified result the message is optional, and the request is the first
                    // element of its "result" array.
                    if (responseJsonObject.get("message") != null)
                        msg = responseJsonObject.get("message").getAsString();
                    JsonArray jsonArray = responseJsonObject.get("result").getAsJsonArray();
                    if (jsonArray.size() > 0) {
                        requestJsonObject = jsonArray.get(0).getAsJsonObject();
                    }
                } else if (responseJsonObject.has("GetLatestRequestStatusResult")) {
                    // In a latest-status result, the message is read directly and the object
                    // itself serves as the request.
                    responseJsonObject = responseJsonObject.getAsJsonObject("GetLatestRequestStatusResult");
                    msg = responseJsonObject.get("message").getAsString();
                    requestJsonObject = responseJsonObject;
                }
                // Example:
                // {"GetLatestRequestStatusResult":{"message":"Approved","requestId":"42"}} leads
                // to setStatus("Approved","42"), which gives green styling and a QR code of "42".
                if (requestJsonObject != null) {

                    if (requestJsonObject.get("requestId") != null)
                        requestId = requestJsonObject.get("requestId").getAsString();
                    else {
                        // The status is still shown after this toast, using the default id.
                        showToast(getActivity().getString(R.string.no_records_found));
                    }
                }
                // An empty or absent message becomes "Pending", which setStatus renders with the
                // grey defaults.
                if (msg.isEmpty()) {
                    msg = "Pending";
                }
                setStatus(msg, requestId);
                ((BaseActivity) getActivity()).stopProgressDialog();
            }
        }

    }
}

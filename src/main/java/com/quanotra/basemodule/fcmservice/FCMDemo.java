/*
 * Sends two form-encoded POST requests through the shared Volley queue from VolleyServiceManager.
 * sendMsg posts a notification title and message under fixed menu, organisation and user ids.
 * register posts the device's FCM token and Android ID under the same ids. Each method shows a
 * progress dialog first, dismisses it in whichever Volley callback runs, and then toasts the raw
 * reply or the error message. register needs a token already saved in SharedPrefManager, which
 * MyFirebaseInstanceIdService stores when FCM issues one, and it gives up with a toast until that
 * has happened.
 */
package com.quanotra.basemodule.fcmservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.quanotra.basemodule.utils.DialogUtils;
import com.quanotra.basemodule.utils.VolleyServiceManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FCMDemo {

    public void sendMsg(Context mContext, View v){
        ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("Registering Device...");
        progressDialog.show();

        // The reply is parsed only as a check: a reply that is not a valid JSON object throws
        // before the toast, so the dialog still closes but the user sees no message.
        StringRequest request = new StringRequest(Request.Method.POST, "http://", response -> {
            progressDialog.dismiss();
            try {
                JSONObject obj = new JSONObject(response);
                DialogUtils.msgToast(mContext, response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                DialogUtils.msgToast(mContext, error.getMessage());
            }
        }) {
            @Override
            protected Map<String,String> getParams() {
                Map<String,String> params = new HashMap<String, String>();

                params.put("mnuId", String.valueOf(112) );
                params.put("orgId", String.valueOf(1) );
                params.put("user_id", String.valueOf(12));
                // The notification content travels as one JSON string in the data field, for
                // example {"msg":"This is my first msg for fcm.","title":"FCM Notification."}.
                JSONObject json = new JSONObject();
                try {
                    json.put("msg", "This is my first msg for fcm.");
                    json.put("title", "FCM Notification.");
                } catch (Exception e) {
                    Log.d("E-Tag", e.toString());
                }
                params.put("data", json.toString());

                return params;
            }
        };

        // Volley reads the timeout in milliseconds, so each attempt waits up to 500000 ms, about
        // eight minutes.
        request.setRetryPolicy(new com.android.volley.RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 500000;
            }
            @Override
            public int getCurrentRetryCount() {
                return 500000;
            }
            @Override
            public void retry(VolleyError error) throws VolleyError {
            }
        });

        //adding the request to volley
        VolleyServiceManager.getInstance(mContext).addToRequestQueue(request);
    }

    public void register(Context mContext, View v){

        ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage("Registering Device...");
        progressDialog.show();

        // The token is checked before any request is queued; without it the dialog is closed again
        // and the method returns with a toast.
        if(SharedPrefManager.getInstance(mContext).getDeviceTokenString() == null){
            progressDialog.dismiss();
            DialogUtils.msgToast(mContext, "token error!!");
            return;
        }

        //registering

        StringRequest request = new StringRequest(Request.Method.POST, "http://", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressDialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    DialogUtils.msgToast(mContext, response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                DialogUtils.msgToast(mContext, error.getMessage());
            }
        }) {
            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("type", "type" );
                // The token is read a second time here, when Volley builds the body, rather than
                // when register was called.
                String token = SharedPrefManager.getInstance(mContext).getDeviceTokenString();
                // ANDROID_ID comes from the system's secure settings and identifies the device
                // alongside its FCM token.
                String device_id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                params.put("user_id", String.valueOf(12));
                params.put("u_user_id", String.valueOf(12) );
                params.put("fcm_token", token);
                params.put("device_id", device_id);
                params.put("orgId", String.valueOf(1) );
                params.put("mnuId", String.valueOf(112));
                return params;
            }
        };

        //adding the request to volley
        VolleyServiceManager.getInstance(mContext).addToRequestQueue(request);
    }
}

/*
 * Shows a title-less form on a transparent background with current, new and confirm password
 * fields, checks them locally, then posts the old and new password to User/ChangePassword. Local
 * and server errors are written into the form's error text, and the form stays open. Only a
 * successful response makes changePassword save the new password to the preferences and to the
 * local database row of the stored user id, and then dismiss the form.
 */
package com.norvetia.android.sanskriti.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norvetia.android.sanskriti.NetworkUtiles.SingletonRequestQueue;
import com.norvetia.android.sanskriti.R;
import com.norvetia.android.sanskriti.Url;
import com.norvetia.android.sanskriti.Util.AppPreferenceHandler;
import com.norvetia.android.sanskriti.Util.Utils;
import com.norvetia.android.sanskriti.data.DatabaseHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Change Password form of the options menu. Save posts the current and new password to
 * User/ChangePassword for the signed-in user; a refusal is shown in the form, which stays open. On
 * success the stored password (preference and account row) becomes the new one.
 */
public class ChangePasswordDialog {

    public void showDialog(final Context context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the popup layout's own shape show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = LayoutInflater.from(context).inflate(R.layout.change_password_popup, new LinearLayout(context), false);
        final EditText currentPassword = view.findViewById(R.id.current_password);
        final EditText newPassword = view.findViewById(R.id.new_password);
        final EditText confirmPassword = view.findViewById(R.id.confirm_password);
        final TextView errorText = view.findViewById(R.id.change_password_error);
        view.findViewById(R.id.close_dialog).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.save_password).setOnClickListener(v -> {
            String password = newPassword.getText().toString();
            // The current and new passwords must both be non-empty; confirm only has to equal the
            // new one, which is checked next.
            if (currentPassword.getText().toString().isEmpty() || password.isEmpty()) {
                errorText.setText(R.string.enter_password);
            } else if (!password.equals(confirmPassword.getText().toString())) {
                errorText.setText(R.string.passwords_do_not_match);
            } else {
                // The current password is read again here because the helper receives plain
                // strings, not the fields.
                changePassword(context, dialog, errorText, currentPassword.getText().toString(), password);
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Receives the dialog and the error view so the Volley callbacks can either close the form or
     * report into it.
     */
    private void changePassword(final Context context, final Dialog dialog, final TextView errorText,
                                String oldPassword, final String newPassword) {
        JSONObject body = new JSONObject();
        try {
            body.put("oldPassword", oldPassword);
            body.put("newPassword", newPassword);
        } catch (JSONException e) {
            Log.e("error", e.toString());
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, new Url().volleyApi() + "User/ChangePassword", body,
                response -> {
                    // The preference is updated first, then the database row keyed by the stored
                    // user id, so both hold the new password before the form closes.
                    AppPreferenceHandler.setPassword(context, newPassword);
                    new DatabaseHelper(context).updatePassword(AppPreferenceHandler.getUserId(context), newPassword);
                    dialog.dismiss();
                    Toast.makeText(context, R.string.password_changed, Toast.LENGTH_SHORT).show();
                },
                error -> errorText.setText(error.networkResponse != null && error.networkResponse.statusCode == 400
                        ? R.string.wrong_current_password : R.string.api_error)) {
            @Override
            public Map<String, String> getHeaders() {
                return Utils.getHeaders(context);
            }
        };
        // Timeout of 100 seconds, no retries.
        request.setRetryPolicy(new DefaultRetryPolicy(100000, 0, 2));
        SingletonRequestQueue.getInstance(context.getApplicationContext()).getRequestQueue().add(request);
    }
}

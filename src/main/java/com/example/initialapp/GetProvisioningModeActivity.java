/*
 * Picks a provisioning mode from the modes in the launching intent and returns it as the activity
 * result. onCreate starts a messaging token fetch, saves three admin extras to the private
 * "phoneStatus" preferences, and wires the button only if fully managed device mode is allowed.
 * Checking the checkbox enables the button, and a click returns RESULT_OK and finishes.
 */
package com.example.initialapp;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.Button;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

public class GetProvisioningModeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_policy_compliance);
        getToken();
        MaterialCheckBox checkbox = findViewById(R.id.checkBox);
        ArrayList<Integer> allowedModes = getAllowedProvisioningModes();


        // These are the admin extras passed in through provisioning. A key missing from the bundle
        // makes getString return null, and putString with null removes that preference. A missing
        // bundle is read as an empty one.
        PersistableBundle adminExtras = getIntent().getParcelableExtra(DevicePolicyManager.EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE);
        if (adminExtras == null) adminExtras = new PersistableBundle();

        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences(
                "phoneStatus", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPref.edit();

        // Saved under the preference key "accountID" even though the bundle key is
        // "affiliationId".
        editor.putString("id", adminExtras.getString("id"));
        editor.putString("accountID", adminExtras.getString("affiliationId") );
        editor.putString("isKit", adminExtras.getString("isKit"));

        // Changes appear in memory at once, and the disk write happens in the background, so
        // onCreate is not blocked.
        editor.apply();

        // If fully managed mode is absent, neither listener is attached, so the button does
        // nothing and this activity never sets a result itself.
        if (containsDoOption(allowedModes)) {
            Button button = findViewById(R.id.button);
            // Each check or uncheck sets the button's enabled state to match the box.
            checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                button.setEnabled(isChecked);
            });

            // Clicks go through onButtonClick to onDoButtonClick, which ends the activity.
            button.setOnClickListener(this::onButtonClick);
        }
    }

    public void onButtonClick(View view) {
        onDoButtonClick();
    }

    /**
     * Example: below S the extra is not read and defaults are built. On Q or later the defaults
     * are [managed profile, fully managed device]. Below Q the list is empty and the button stays
     * unwired.
     */
    private ArrayList<Integer> getAllowedProvisioningModes() {
        // Get the allowed provisioning modes from the intent, falling back to the default values if the intent is empty.
        ArrayList<Integer> allowedModesFromIntent =
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                        ? getIntent().getIntegerArrayListExtra(
                        DevicePolicyManager.EXTRA_PROVISIONING_ALLOWED_PROVISIONING_MODES)
                        : null;
        if (allowedModesFromIntent == null || allowedModesFromIntent.isEmpty()) {
            // Allow both "Manage device" and "Manage work profile" by default.
            ArrayList<Integer> defaultModes = new ArrayList<>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                defaultModes.add(DevicePolicyManager.PROVISIONING_MODE_MANAGED_PROFILE);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                defaultModes.add(DevicePolicyManager.PROVISIONING_MODE_FULLY_MANAGED_DEVICE);
            }
            return defaultModes;
        } else {
            return allowedModesFromIntent;
        }
    }

    /**
     * The result is set before finish so it is delivered to the caller when the activity closes.
     */
    private void finishWithIntent(Intent intent) {
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private boolean containsDoOption(ArrayList<Integer> allowedModes) {
        return allowedModes.contains(DevicePolicyManager.PROVISIONING_MODE_FULLY_MANAGED_DEVICE);
    }


    private void onDoButtonClick() {
        Intent intent = new Intent();
        // Below Q the returned intent carries no mode extra but still comes back with RESULT_OK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent.putExtra(
                    DevicePolicyManager.EXTRA_PROVISIONING_MODE,
                    DevicePolicyManager.PROVISIONING_MODE_FULLY_MANAGED_DEVICE);
        }
        finishWithIntent(intent);
    }

    /**
     * The listener returns on failure and stores nothing on success.
     */
    private void getToken() {
        FirebaseMessaging.getInstance().getToken()
            .addOnCompleteListener(task -> {
                if (!task.isSuccessful()) {
                    return;
                }
            });
    }
}

/*
 * Builds a three-button screen in code and binds each button by the numeric ids set in
 * generateContentView. One button reports by toast whether the app is both an active admin and the
 * device owner. One opens AdminPolicyComplianceActivity, and one opens the all-applications
 * settings screen. The policy manager and admin component are fetched once in onCreate and read by
 * the check button.
 */
package com.example.initialapp;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    private DevicePolicyManager dpm;
    private ComponentName adminComp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view must be set first so the findViewById calls below can find ids 1 to 3.
        setContentView(generateContentView());

        dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        adminComp = new ComponentName(this, MyDeviceAdminReceiver.class);

        // Id 1 matches b1's setId, and changing either id alone makes this lookup return null.
        Button btnCheck = findViewById(1);
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Both conditions must hold, so an active admin that is not the device owner still
                // gets the negative toast.
                if (dpm.isAdminActive(adminComp) && dpm.isDeviceOwnerApp(getPackageName())) {
                    Toast.makeText(MainActivity.this, "App is Device Owner ✅", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(MainActivity.this, "Not Device Owner. Use ADB to set device owner.", Toast.LENGTH_LONG).show();
                }
            }
        });

        Button btnStartKiosk = findViewById(2);
        btnStartKiosk.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // That activity reports OK and finishes at once, so the user returns here.
                Intent i = new Intent(MainActivity.this, AdminPolicyComplianceActivity.class);
                startActivity(i);
            }
        });

        Button btnSettings = findViewById(3);
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startActivity(new Intent(android.provider.Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS));
            }
        });
    }

    // Create a simple programmatic layout with a vertical LinearLayout and 3 buttons.
    private View generateContentView() {
        android.widget.LinearLayout layout = new android.widget.LinearLayout(this);
        layout.setOrientation(android.widget.LinearLayout.VERTICAL);
        // Padding in pixels: 40 left, 80 top, 40 right, 40 bottom.
        layout.setPadding(40, 80, 40, 40);

        android.widget.TextView tv = new android.widget.TextView(this);
        tv.setText("EMI Safe DPC — Main\n\nPackage: " + getPackageName());
        tv.setTextSize(18);
        layout.addView(tv);

        android.widget.Button b1 = new android.widget.Button(this);
        // Ids 1, 2 and 3 are the values onCreate looks up.
        b1.setId(1);
        b1.setText("Check Device Owner");
        layout.addView(b1);

        android.widget.Button b2 = new android.widget.Button(this);
        b2.setId(2);
        b2.setText("Start Kiosk Activity");
        layout.addView(b2);

        android.widget.Button b3 = new android.widget.Button(this);
        b3.setId(3);
        b3.setText("Open App Settings");
        layout.addView(b3);

        return layout;
    }
}

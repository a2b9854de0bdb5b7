/*
 * Displays the compliance layout, then at once reports RESULT_OK and finishes, so whoever started
 * it proceeds without user input.
 */
package com.example.initialapp;

import android.app.Activity;
import android.os.Bundle;

public class AdminPolicyComplianceActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_admin_policy_compliance);

        setResult(Activity.RESULT_OK);
        finish();
    }
}

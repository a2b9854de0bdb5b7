/*
 * Exercises the app through its manifest under Robolectric. Each test sends an intent and lets the
 * package manager pick the matching component of this package. It then builds that activity
 * through its lifecycle and checks views, toasts, started intents, activity results or the
 * phoneStatus preferences. start is the one path into the app; launch and startProvisioning wrap
 * it and assert which activity class the manifest chose. Launcher buttons are looked up by view
 * ids 1, 2 and 3, so the tests rely on MainActivity giving its buttons those ids.
 */
package com.example.initialapp;

import static android.app.admin.DevicePolicyManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDevicePolicyManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PackageManager pm = app.getPackageManager();
    private final ComponentName admin = new ComponentName(app, MyDeviceAdminReceiver.class);
    /**
     * Through this shadow of the application's DevicePolicyManager, the tests make the admin
     * active or device owner, and any code asking that service then sees that state.
     */
    private final ShadowDevicePolicyManager dpm = shadowOf(app.getSystemService(DevicePolicyManager.class));
    /**
     * The tests read the keys id, accountID and isKit from this preferences file after
     * provisioning starts.
     */
    private final SharedPreferences phoneStatus = app.getSharedPreferences("phoneStatus", Context.MODE_PRIVATE);

    /** Starts the activity of this package that the intent resolves to, as the platform would. */
    private Activity start(Intent intent) throws Exception {
        // Setting the package limits resolution to this app's own components. When the manifest
        // has no match, resolveActivity gives null, so the test stops here with a
        // NullPointerException.
        String name = pm.resolveActivity(intent.setPackage(app.getPackageName()), 0).activityInfo.name;
        // setup carries the activity through create, start and resume, so its views exist before
        // the caller looks. Any work done in onCreate, such as finishing or storing extras, has
        // also already happened.
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    private Activity launch() throws Exception {
        Activity main = start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(main instanceof MainActivity);
        return main;
    }

    private String toastAfterCheck() throws Exception {
        // Each call builds a new MainActivity, so the toast reflects the device-policy state at
        // the time of that call.
        launch().findViewById(1).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * An empty mode list is still sent when no modes are given, and a null bundle is sent as a
     * null extra.
     */
    private Activity startProvisioning(PersistableBundle extras, Integer... allowedModes) throws Exception {
        Activity activity = start(new Intent(ACTION_GET_PROVISIONING_MODE)
                .putExtra(EXTRA_PROVISIONING_ADMIN_EXTRAS_BUNDLE, extras)
                .putIntegerArrayListExtra(EXTRA_PROVISIONING_ALLOWED_PROVISIONING_MODES, new ArrayList<>(List.of(allowedModes))));
        assertTrue(activity instanceof GetProvisioningModeActivity);
        return activity;
    }

    @Test
    public void launcherShowsTitleAndThreeButtons() throws Exception {
        Button check = launch().findViewById(1);
        // The title is taken as child 0 of the button's parent, so the layout must keep the
        // TextView first in that group.
        TextView title = (TextView) ((android.view.ViewGroup) check.getParent()).getChildAt(0);
        assertTrue(title.getText().toString().endsWith("Package: com.example.initialapp"));
        assertEquals("Check Device Owner", check.getText().toString());
        assertEquals("Start Kiosk Activity", ((Button) check.getRootView().findViewById(2)).getText().toString());
        assertEquals("Open App Settings", ((Button) check.getRootView().findViewById(3)).getText().toString());
    }

    @Test
    public void checkDeviceOwnerPassesOnlyOnceTheDeclaredAdminIsDeviceOwner() throws Exception {
        Intent enabled = new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED).setComponent(admin);
        ResolveInfo receiver = pm.queryBroadcastReceivers(enabled, PackageManager.GET_META_DATA).get(0);
        assertEquals(android.Manifest.permission.BIND_DEVICE_ADMIN, receiver.activityInfo.permission);
        // The constructor parses the receiver's device-admin metadata and throws when it is
        // missing or malformed, which fails the test.
        new DeviceAdminInfo(app, receiver);
        assertEquals("Not Device Owner. Use ADB to set device owner.", toastAfterCheck());
        // An active admin alone still gives the failure toast; only device ownership changes it.
        dpm.setActiveAdmin(admin);
        assertEquals("Not Device Owner. Use ADB to set device owner.", toastAfterCheck());
        dpm.setDeviceOwner(admin);
        assertEquals("App is Device Owner ✅", toastAfterCheck());
    }

    @Test
    public void startKioskOpensComplianceScreen() throws Exception {
        Activity main = launch();
        main.findViewById(2).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AdminPolicyComplianceActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void openAppSettingsSendsAllApplicationsSettings() throws Exception {
        Activity main = launch();
        main.findViewById(3).performClick();
        assertEquals(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void bootReceiverIsRegisteredForBootCompleted() throws Exception {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName());
        assertEquals(BootReceiver.class.getName(), pm.queryBroadcastReceivers(boot, 0).get(0).activityInfo.name);
        String[] permissions = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(List.of(permissions).contains(android.Manifest.permission.RECEIVE_BOOT_COMPLETED));
    }

    @Test
    public void adminPolicyComplianceFinishesWithOk() throws Exception {
        // The activity finishes during setup, so its result is already set when the assertions
        // run.
        Activity activity = start(new Intent(ACTION_ADMIN_POLICY_COMPLIANCE));
        assertTrue(activity instanceof AdminPolicyComplianceActivity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void provisioningModeStoresExtrasAndReturnsFullyManagedOnceConfirmed() throws Exception {
        PersistableBundle extras = new PersistableBundle();
        extras.putString("id", "42");
        // The bundle's affiliationId is expected under the key accountID, while id and isKit keep
        // their own names.
        extras.putString("affiliationId", "account-7");
        extras.putString("isKit", "true");
        Activity activity = startProvisioning(extras);
        assertEquals("42", phoneStatus.getString("id", null));
        assertEquals("account-7", phoneStatus.getString("accountID", null));
        assertEquals("true", phoneStatus.getString("isKit", null));

        Button button = activity.findViewById(R.id.button);
        // The button starts disabled and is enabled only by checking the box.
        assertFalse(button.isEnabled());
        ((CheckBox) activity.findViewById(R.id.checkBox)).setChecked(true);
        assertTrue(button.isEnabled());
        button.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default of -1 makes a missing mode extra fail the comparison.
        assertEquals(PROVISIONING_MODE_FULLY_MANAGED_DEVICE,
                shadowOf(activity).getResultIntent().getIntExtra(EXTRA_PROVISIONING_MODE, -1));
    }

    @Test
    public void managedProfileOnlyLeavesButtonUnwiredAndMissingKeyRemovesItsPreference() throws Exception {
        // A stale value is seeded so that the null below proves an absent key removes the
        // preference rather than leaving it.
        phoneStatus.edit().putString("isKit", "stale").commit();
        PersistableBundle extras = new PersistableBundle();
        extras.putString("id", "42");
        Activity activity = startProvisioning(extras, PROVISIONING_MODE_MANAGED_PROFILE);
        assertNull(phoneStatus.getString("isKit", null));

        ((CheckBox) activity.findViewById(R.id.checkBox)).setChecked(true);
        Button button = activity.findViewById(R.id.button);
        // With only managed-profile mode allowed, checking the box does not enable the button, and
        // a click does not finish the activity.
        assertFalse(button.isEnabled());
        button.performClick();
        assertFalse(activity.isFinishing());

        // A null bundle likewise removes the id stored by the previous start in this test.
        startProvisioning(null, PROVISIONING_MODE_MANAGED_PROFILE);
        assertNull(phoneStatus.getString("id", null));
    }
}

package com.example.initialapp;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device admin, which MainActivity checks and set-device-owner names.
 */
public class MyDeviceAdminReceiver extends DeviceAdminReceiver {
}

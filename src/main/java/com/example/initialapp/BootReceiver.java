/*
 * A broadcast receiver whose onReceive ignores the context and intent and does nothing.
 */
package com.example.initialapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}

/*
 * Looks up another installed package by name through the current Unity activity's package manager.
 * It returns the package's display label, its enabled state and its version code, all as strings.
 */
package com.lanlezo.unityplugin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class AndroidHelper {
    private static final String TAG = "Unity";

    /**
     * The result always has three entries in a fixed order: label, "enabled" or "disabled", and
     * the version code in decimal. An unknown package name yields {"Unknown", "disabled", "-1"}.
     */
    public static String[] getPackageInfo(String packageName) {
        Context currentActivity = UnityPlayer.currentActivity;
        String name = "Unknown";
        String status = "disabled";
        int version = -1;

        try {
            PackageInfo packageInfo = currentActivity.getPackageManager().getPackageInfo(packageName, 0);
            name = packageInfo.applicationInfo.loadLabel(currentActivity.getPackageManager()).toString();
            version = packageInfo.versionCode;
            // An installed package whose application is switched off keeps its real label and
            // version but still reports "disabled".
            if (packageInfo.applicationInfo.enabled) {
                status = "enabled";
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Cannot get package info: " + packageName, e);
        }
        return new String[] { name, status, Integer.toString(version) };
    }
}

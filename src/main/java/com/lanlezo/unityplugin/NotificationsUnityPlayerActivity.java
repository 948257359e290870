/*
 * Unity player activity that a tapped notification opens.
 */
package com.lanlezo.unityplugin;

import com.unity3d.player.UnityPlayerActivity;

public class NotificationsUnityPlayerActivity extends UnityPlayerActivity {
}

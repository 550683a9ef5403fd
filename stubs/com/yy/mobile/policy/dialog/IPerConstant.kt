// Stand-in for the host's permission prompts (com.yy.mobile.policy.dialog.IPerConstantKt).
package com.yy.mobile.policy.dialog

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build

private const val REQUEST_STORAGE_PERMISSION = 0x5301

/**
 * Runs onGranted when pictures may be read: always from Android 13 on (the picker needs no
 * storage permission there), otherwise once READ_EXTERNAL_STORAGE is granted. Without it the
 * permission is requested and onDenied runs; a finishing activity runs onCancel. Returns whether
 * onGranted ran.
 */
fun showStoragePermissionDialog(activity: Activity, onGranted: Runnable, onDenied: Runnable?, onCancel: Runnable?): Boolean {
    if (activity.isFinishing) {
        onCancel?.run()
        return false
    }
    if (Build.VERSION.SDK_INT >= 33 || Build.VERSION.SDK_INT < 23 ||
        activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    ) {
        onGranted.run()
        return true
    }
    activity.requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_STORAGE_PERMISSION)
    onDenied?.run()
    return false
}

/*
 * Shows the app's alert dialogs and runs the runtime permission and power-saving checks for a
 * Context or FragmentActivity. The two permission methods send a kpermissions request and report
 * the combined grant result through a Boolean callback. On a denial they first open a dialog whose
 * Settings button leads to this app's system details page. checkPowerSaveMode either runs its
 * callback at once or shows a dialog that only opens system settings. The class keeps no state
 * between calls, and the companion's showDialog needs no instance.
 */
package online.landenia.tools

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.fondesa.kpermissions.PermissionStatus
import com.fondesa.kpermissions.allGranted
import com.fondesa.kpermissions.extension.permissionsBuilder
import com.fondesa.kpermissions.request.PermissionRequest
import online.landenia.R

class DialogHelper {

    /**
     * Not cancelable, so the back key or an outside tap does not close it; the user must pick
     * Settings, which opens the system location source screen, or Cancel.
     */
    fun showEnableGPSDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(context.getString(R.string.enable_gps_message))
            .setCancelable(false)
            .setPositiveButton(context.getString(R.string.action_settings)) { _, _ ->
                context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            .setNegativeButton(context.getString(R.string.cancel)) { dialog, _ ->
                dialog.cancel()
            }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Shown after a location denial; Settings builds an app details intent with a package: URI for
     * this app's own package name, so the user lands on this app's permission page.
     */
    private fun showLocationPermissionDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(context.getString(R.string.permanently_denied_permissions))
            .setCancelable(false)
            .setPositiveButton(context.getString(R.string.action_settings)) { _, _ ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts("package", context.packageName, null)
                intent.data = uri
                context.startActivity(intent)
            }
            .setNegativeButton(context.getString(R.string.cancel)) { dialog, _ ->
                dialog.cancel()
            }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Asks for fine and coarse location in one request; the callback gets true only when both are
     * granted, and on a denial it runs after the settings dialog has been opened.
     */
    fun requestLocationPermission(activity: FragmentActivity, onPermissionsResult: (Boolean) -> Unit) {
        val request = activity.permissionsBuilder(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
        ).build()

        request.addListener(object : PermissionRequest.Listener {
            override fun onPermissionsResult(result: List<PermissionStatus>) {
                val allGranted = result.allGranted()
                if (!allGranted) {
                    showLocationPermissionDialog(activity)
                }
                onPermissionsResult(allGranted)
                // The listener removes itself after the first result, so it handles exactly one
                // answer per call.
                request.removeListener(this)
            }
        })

        request.send()
    }

    /**
     * Runs the callback at once only when battery saver is off and the app is exempt from battery
     * optimizations; saver off but not exempt still shows the dialog.
     */
    fun checkPowerSaveMode(context: Context, onPowerSaveModeDisabled: () -> Unit) {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        if (!powerManager.isPowerSaveMode && powerManager.isIgnoringBatteryOptimizations(context.packageName)) {
            onPowerSaveModeDisabled()
        } else {
            showPowerSaveModeDialog(context, onPowerSaveModeDisabled)
        }
    }

    /**
     * Neither button runs onPowerSaveModeDisabled, so that callback fires only from the direct
     * check in checkPowerSaveMode.
     */
    private fun showPowerSaveModeDialog(context: Context, onPowerSaveModeDisabled: () -> Unit) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(context.getString(R.string.dialog_powersave_title))
            .setMessage(context.getString(R.string.dialog_powersave_message))
            .setCancelable(false)
            .setPositiveButton(context.getString(R.string.action_settings)) { _, _ ->
                try {
                    // Открываем настройки оптимизации батареи
                    val intent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                    intent.addCategory(Intent.CATEGORY_DEFAULT)
                    intent.putExtra("package_name", context.packageName)
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                    // If no activity handles the optimization settings intent, startActivity
                    // throws and the catch below opens the battery saver screen instead; that
                    // second startActivity is not wrapped in a try.
                    context.startActivity(intent)
                } catch (e: Exception) {
                    // Если intent не удался, открываем стандартные настройки энергосбережения
                    Log.e(this.javaClass.simpleName, "Не удалось открыть настройки MIUI, открываем системные настройки", e)
                    openBatterySaverSettings(context)
                }
            }
            .setNegativeButton(context.getString(R.string.cancel)) { dialog, _ ->
                dialog.dismiss()
            }

        val dialog = builder.create()
        dialog.show()
    }

    private fun openBatterySaverSettings(context: Context) {
        val intent = Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS)
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        context.startActivity(intent)
    }

    /**
     * Below API level Q the callback gets true at once without any request, since activity
     * recognition is not a runtime permission there.
     */
    fun requestActivityRecognitionPermission(activity: FragmentActivity, onPermissionsResult: (Boolean) -> Unit) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val request = activity.permissionsBuilder(
                Manifest.permission.ACTIVITY_RECOGNITION,
            ).build()

            request.addListener(object : PermissionRequest.Listener {
                override fun onPermissionsResult(result: List<PermissionStatus>) {
                    val allGranted = result.allGranted()
                    if (!allGranted) {
                        showActivityRecognitionPermissionDialog(activity)
                    }
                    onPermissionsResult(allGranted)
                    request.removeListener(this)
                }
            })

            request.send()
        } else {
            // Older platforms count as granted, so callers take the same path as after a real
            // grant.
            onPermissionsResult(true)
        }
    }

    /**
     * Same settings route as the location dialog, differing only in the message text.
     */
    private fun showActivityRecognitionPermissionDialog(context: Context) {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(context.getString(R.string.permanently_denied_activity_recognition_permission))
            .setCancelable(false)
            .setPositiveButton(context.getString(R.string.action_settings)) { _, _ ->
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                val uri = Uri.fromParts("package", context.packageName, null)
                intent.data = uri
                context.startActivity(intent)
            }
            .setNegativeButton(context.getString(R.string.cancel)) { dialog, _ ->
                dialog.cancel()
            }
        val dialog = builder.create()
        dialog.show()
    }

    companion object {
        /**
         * Static helper: the single OK button dismisses the dialog first and then runs the
         * optional callback; unlike the other dialogs this one keeps the builder's default
         * cancelable behaviour, so closing it another way skips the callback.
         */
        fun showDialog(
            context: Context,
            title: String,
            message: String,
            onPositiveButtonClick: (() -> Unit)? = null,
        ) {
            AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK") { dialog, _ ->
                    dialog.dismiss()
                    onPositiveButtonClick?.invoke()
                }.show()
        }
    }
}

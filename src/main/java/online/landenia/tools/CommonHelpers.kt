/*
 * Gathers stateless helpers used across the app: dialogs and notification permission prompts,
 * connectivity checks, avatar URLs and placeholder bitmaps, trip names, date, distance and version
 * formatting, and in-app update installation. Every function sits in the companion object, so
 * callers use them without an instance and no state is shared between calls. The only ordered flow
 * is the update path: downloadUpdateApk saves the APK under a fixed name in public Downloads and,
 * once its own download completes, calls installUpdateApk, which reads that same file.
 */
package online.landenia.tools

import android.app.DownloadManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Environment

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity

import com.garmin.fit.Sport

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import javax.inject.Singleton

import online.landenia.R
import online.landenia.data.UserInterface

@Singleton
class CommonHelpers {

    companion object {
        /**
         * Prefix for avatar URLs built by getUserAvatarUrl.
         */
        private const val baseUrl = "https://app.example"

        fun showDialog(context: Context, text: String) {
            val builder = AlertDialog.Builder(context)
            builder.setMessage(text)
            // The empty listener is enough, because the positive button closes the dialog on its
            // own; with setCancelable(false), this button is the only way to close it.
            builder.setPositiveButton("Ок") { dialog, which -> }
            builder.setIcon(R.drawable.profile)
            builder.setCancelable(false)
            builder.create().show()
        }

        fun isNetworkAvailable(context: Context): Boolean {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // A missing active network or missing capabilities both mean offline. Only Wi-Fi or
            // cellular transports count, so a network that has only an Ethernet transport returns
            // false.
            val network = connectivityManager.activeNetwork ?: return false
            val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false

            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        }

        fun getUserAvatarUrl(user: UserInterface): String {
            // id and photo are inserted as they are, without URL encoding.
            return "$baseUrl/storage/pictures/athletes/${ user.id }/${ user.photo }"
        }

        fun createCircularImageWithText(context: Context, diameter: Int, text: String): Bitmap {
            val bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            // Draw circle background
            val paint = Paint().apply {
                color = ContextCompat.getColor(context, R.color.grey_dark)
            }
            // The filled background disc fills the whole bitmap, with radius diameter / 2.
            canvas.drawCircle(
                (diameter / 2f),
                (diameter / 2f),
                (diameter / 2f),
                paint
            )

            // Draw circle bounds (border)
            paint.apply {
                color = ContextCompat.getColor(context, R.color.grey_dark)
                style = Paint.Style.STROKE
                strokeWidth = 8f
            }
            // The radius is reduced by half the 8-pixel stroke width so the outer edge of the
            // border lands on the bitmap edge. For diameter 100 the radius is 46, and the stroke
            // spans 42 to 50.
            canvas.drawCircle(
                (diameter / 2f),
                (diameter / 2f),
                (diameter / 2f) - 4f,
                paint
            )

            // Draw text
            paint.apply {
                style = Paint.Style.FILL
                color = Color.WHITE
                typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                // The text size stays at 24 for any diameter, so long text can overflow small
                // circles.
                textSize = 24f
                textAlign = Paint.Align.CENTER
            }

            val textBounds = Rect()
            paint.getTextBounds(text, 0, text.length, textBounds)
            // ascent is negative and descent positive, so subtracting their average from the
            // center moves the baseline down by that amount and centers the glyphs vertically.
            val textY = (diameter / 2f) - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(text, (diameter / 2f), textY, paint)
            return bitmap
        }

        fun getUserInitials(user: UserInterface): String {
            // firstOrNull returns null on an empty name. First name "Anna" and last name "Berg"
            // give "AB", but if either name is empty the result is "?".
            val firstInitial = user.firstName.firstOrNull()
            val lastInitial = user.lastName.firstOrNull()
            return if (firstInitial != null && lastInitial != null) {
                "${firstInitial}${lastInitial}"
            } else {
                "?"
            }
        }

        // Helper function to check if two dates are the same day
        fun isSameDay(cal1: Calendar, cal2: Calendar): Boolean {
            // Each calendar's fields are read in its own time zone, so the two instants are
            // compared as calendar days and not by their 24-hour distance.
            return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                   cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
        }

        fun getActivityTypes(): List<Pair<String, Int>> {
            // Each pair is a sport key and its icon drawable, listed in display order.
            return listOf(
                Pair("CYCLING", R.drawable.activity_ride),
                Pair("WALKING", R.drawable.activity_walk),
                Pair("STAND_UP_PADDLEBOARDING", R.drawable.activity_sup),
                Pair("RUNNING", R.drawable.activity_run)
            )
        }

        fun getDefaultTripName(context: Context, sport: Sport = Sport.CYCLING): String {
            val calendar = Calendar.getInstance()

            return when (sport) {
                Sport.CYCLING -> {
                    // The current local hour picks the cycling name, so hour 7 gives the morning
                    // name and hour 22 gives the night name.
                    when (calendar.get(Calendar.HOUR_OF_DAY)) {
                        in 0..3 -> context.getString(R.string.activity_bike_name_night)
                        in 4..5 -> context.getString(R.string.activity_bike_name_early_morning)
                        in 6..9 -> context.getString(R.string.activity_bike_name_morning)
                        in 10..13 -> context.getString(R.string.activity_bike_name_midday)
                        in 14..17 -> context.getString(R.string.activity_bike_name_afternoon)
                        in 18..20 -> context.getString(R.string.activity_bike_name_evening)
                        in 21..23 -> context.getString(R.string.activity_bike_name_night)
                        else -> context.getString(R.string.activity_bike_name_default)
                    }
                }
                Sport.WALKING -> context.getString(R.string.workout_type_walk)
                Sport.STAND_UP_PADDLEBOARDING -> context.getString(R.string.workout_type_sup)
                Sport.RUNNING -> context.getString(R.string.workout_type_run)
                else -> context.getString(R.string.workout_type_bike)
            }
        }

        // Helper function to check if date is yesterday
        fun isYesterday(now: Calendar, date: Calendar): Boolean {
            // The reference day is one day before the current moment. The result is then compared
            // by year and day of year, the same way isSameDay works, so a date from late on the
            // previous evening matches.
            val yesterday = Calendar.getInstance().apply {
                add(Calendar.DAY_OF_YEAR, -1)
            }
            return yesterday.get(Calendar.YEAR) == date.get(Calendar.YEAR) &&
                   yesterday.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR)
        }

        fun downloadUpdateApk(apkUrl: String, context: Context) {
            // The destination name matches the one installUpdateApk reads. The system shows a
            // notification while the download runs and after it completes.
            val request = DownloadManager.Request(Uri.parse(apkUrl))
                .setTitle("Downloading update")
                .setDescription("New version is being downloaded")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "app-update.apk")

            val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // An earlier update's file would make the download take another name than the one installed
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "app-update.apk").delete()
            val downloadId = downloadManager.enqueue(request)

            // Listen for completion and start the installation
            context.registerReceiver(
                object : BroadcastReceiver() {
                    override fun onReceive(ctxt: Context, intent: Intent?) {
                        // A missing intent gives a null id and a missing extra gives -1, and
                        // neither equals a real download id.
                        val id = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                        if (id == downloadId) {
                            // The receiver unregisters before installing, so it handles only the
                            // first completion of this download. Completions of other downloads
                            // leave it registered.
                            context.unregisterReceiver(this)
                            installUpdateApk(context)
                        }
                    }
                },
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                // The download manager's process sends the broadcast
                Context.RECEIVER_EXPORTED
            )
        }

        fun installUpdateApk(context: Context) {
            val apkFile = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "app-update.apk"
            )

            // FileProvider throws IllegalArgumentException if no provider with the authority
            // "<package>.provider" covers this path.
            val apkUri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.provider",
                apkFile
            )

            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(apkUri, "application/vnd.android.package-archive")
                // The grant lets the package installer read the content URI. NEW_TASK is required
                // when the context is not an Activity, as happens when this is called from the
                // receiver.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        fun formatDate(dateString: String): String {
            val locale = Locale.getDefault()
            val deviceTimeZone = TimeZone.getDefault()

            // S counts milliseconds, so only the first three of the six fraction digits are read
            val inputFormat = SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSS",
                locale
            ).apply {
                timeZone = TimeZone.getTimeZone("UTC") // Parse server time as UTC
            }

            // take(23) keeps the input up to the third fraction digit and drops any further digits
            // or zone suffix. SimpleDateFormat.parse throws ParseException on text that does not
            // match the pattern.
            val dateUtc = inputFormat.parse(dateString.take(23)) ?: return ""

            // Calendar instances in the device's current time zone
            val now = Calendar.getInstance().apply { timeZone = deviceTimeZone }
            val date = Calendar.getInstance().apply {
                time = dateUtc
            }

            // Same-day and yesterday results use a fixed label with zero-padded HH:mm. Older dates
            // show the full date with an unpadded hour, for example 9:05.
            return when {
                isSameDay(now, date) -> SimpleDateFormat(
                    "'Сегодня в' HH:mm", locale
                ).apply { timeZone = deviceTimeZone }.format(dateUtc)

                isYesterday(now, date) -> SimpleDateFormat(
                    "'Вчера в' HH:mm", locale
                ).apply { timeZone = deviceTimeZone }.format(dateUtc)

                else -> SimpleDateFormat(
                    "dd.MM.yyyy 'в' H:mm", locale
                ).apply { timeZone = deviceTimeZone }.format(dateUtc)
            }
        }

        fun roundedLatLong(incoming: Double): Double {
            val factor = 1e6
            // Math.rint rounds to six decimals, with exact halves going to the even neighbour:
            // 12.3456789 becomes 12.345679.
            return Math.rint(incoming * factor) / factor
        }

        // Distances of 1000 and more are converted without rounding, smaller ones are rounded to tenths
        fun roundedDistance(distance: Float): Float {
            return if (distance >= 1000) {
                // 1500 becomes 1.5, and 1234 becomes 1.234 with no rounding.
                distance / 1000f
            } else {
                // 12.34 becomes 123.4, rounds to 123, and is returned as 12.3.
                Math.rint((distance * 10f).toDouble()).toFloat() / 10f
            }
        }

        fun formatString(value: Any, format: String = "%.1f"): String {
            // The format must fit the value's type; the default %.1f needs a Float or Double and
            // throws IllegalFormatConversionException for an Int. The default locale decides the
            // decimal separator, such as a comma.
            return String.format(Locale.getDefault(), format, value)
        }

        fun checkNotificationPermission(context: Context): Boolean {
            // Before API 33 notifications need no runtime permission, so true is returned without
            // checking.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // 33
                val notificationManager = NotificationManagerCompat.from(context)
                notificationManager.areNotificationsEnabled()
            } else {
                true
            }
        }

        /**
         * Returns true when notifications are already enabled or the device runs below API 33.
         * Otherwise it shows a non-cancelable explanation dialog and returns false at once; the
         * user's answer comes back later to the activity's permission-result callback with
         * requestCode.
         */
        fun checkAndRequestNotificationPermission(
            context: Context,
            activity: FragmentActivity,
            requestCode: Int
        ): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // 33
                val notificationManager = NotificationManagerCompat.from(context)
                if (!notificationManager.areNotificationsEnabled()) {
                    AlertDialog.Builder(activity)
                        .setTitle(context.getString(R.string.permission_required))
                        .setMessage(context.getString(R.string.enable_notification_access_message))
                        .setPositiveButton(context.getString(R.string.button_ok_title)) { _, _ ->
                            ActivityCompat.requestPermissions(
                                activity,
                                arrayOf(android.Manifest.permission.POST_NOTIFICATIONS),
                                requestCode
                            )
                        }
                        .setCancelable(false) // Prevent user from dismissing without OK
                        .create()
                        .show()
                    return false
                }
            }
            return true
        }

        fun compareVersions(localVersion: String, serverVersion: String): Int {
            // Parts that are not numbers count as 0, so "2.x" compares like "2.0".
            val local = localVersion.split(".").map { it.toIntOrNull() ?: 0 }
            val server = serverVersion.split(".").map { it.toIntOrNull() ?: 0 }

            // Pad shorter version with zeros
            val maxLength = maxOf(local.size, server.size)
            val localPadded = local + List(maxLength - local.size) { 0 }
            val serverPadded = server + List(maxLength - server.size) { 0 }

            // The first differing position decides the result: "1.2" against "1.10" compares 2
            // with 10 and returns -1. Versions that are equal after padding return 0, so "1.0"
            // equals "1".
            return localPadded.zip(serverPadded).firstOrNull { (a, b) -> a != b }
                ?.let { (a, b) -> if (a < b) -1 else 1 } ?: 0
        }

        fun createNotificationChannel(
            context: Context,
            channelName: String,
            channelDescription: String,
            enableVibration: Boolean = false,
            importance: Int = NotificationManager.IMPORTANCE_HIGH,
            channelId: String = "default"
        ) {
            // On an existing channelId the system keeps the user's settings, such as importance,
            // and only updates the name and description. A new importance or vibration setting
            // therefore affects only newly created channels.
            val channel = NotificationChannel(channelId, channelName, importance).apply {
                description = channelDescription
                enableLights(true)
                lightColor = Color.RED
                enableVibration(enableVibration)
            }
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }
}

/*
 * Uploads workout files as multipart POST requests and mirrors byte progress in a single ongoing
 * notification. uploadFile checks the Wi-Fi-only preference, wraps the file in a
 * ProgressRequestBody that feeds updateNotification, shows the notification, then enqueues the
 * call. OkHttp's callbacks run off the main thread, hence the Handler for the toast.
 * uploadExistingFiles sends every .gpx or .fit file in filesDir through uploadFile.
 */
package online.landenia.tools

import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.core.app.NotificationCompat
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import online.landenia.R
import online.landenia.data.AppPreferences

class FileUploader(private val context: Context) {

    private val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private lateinit var notificationBuilder: NotificationCompat.Builder
    /**
     * Fixed id, so every upload here posts, updates and cancels the same notification.
     */
    private val notificationId = 1

    fun uploadFile(file: File) {

        val mainHandler = Handler(Looper.getMainLooper()) // Initialize main thread handler
        val pref = AppPreferences(context)
        // A missing value falls back to "false"; toBoolean is true only for "true", ignoring case.
        val uploadOnlyWithWifi = pref.getValue("upload.only.with.wifi","false") ?: "false"

        // Blocks the upload only when the preference is on and Wi-Fi is absent.
        if (!isWifiConnected() && uploadOnlyWithWifi.toBoolean()){
            Toast.makeText(
                context,
                context.getString(R.string.wifi_not_available),
                Toast.LENGTH_LONG
            ).show()
            return
        }


        val token = pref.getValue("token", "null") ?: "null"
        val client = OkHttpClient()
        // Percentages arrive once per written chunk, on the thread OkHttp uses to write the body.
        val requestBody = ProgressRequestBody(
            file,
            "application/octet-stream",
            object : ProgressRequestBody.UploadCallbacks {
                override fun onProgressUpdate(percentage: Int) {
                    updateNotification(percentage)
                }
            }
        )

        // Build the multipart request body
        val multipartBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("workout[]", file.name, requestBody)
            .build()

        val request = Request.Builder()
            .url("https://uploads.example/api/upload")
            .addHeader("token", token)
            .addHeader("Authorization", "Bearer $token")
            .addHeader("Landenia-app", "true")
            .post(multipartBody)
            .build()

        // Shown before the request starts, as the body's progress updates this notification
        showNotification()
        // Returns at once; onFailure or onResponse runs later on an OkHttp thread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Handle upload failure
                Log.e("UPLOAD", e.message.toString())
                // The file stays on disk, so a later uploadExistingFiles pass picks it up again.
                notificationManager.cancel(notificationId)
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    // Handle upload success
                    mainHandler.post {
                        Toast.makeText(
                            context,
                            context.getString(R.string.uploader_file_upload_success),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    // Removing the file stops uploadExistingFiles from sending it again.
                    file.delete()
                    val responseBody = response.body?.string()
                    if (responseBody != null) {
                        Log.i("UPLOAD", responseBody)
                    }
                } else {
                    // Handle upload failure
                    Log.e("UPLOAD", "Upload failed with response code: ${response.code}")
                    // A 400 also deletes the file; other error codes keep it for a later pass.
                    if(response.code == 400) file.delete()
                }
                // Releases the connection; the notification goes away on success and error alike.
                response.close()
                notificationManager.cancel(notificationId)
            }
        })
    }

    /**
     * A max of 100 fits the 0–100 percentages from ProgressRequestBody; ongoing stops the user
     * dismissing it mid-upload.
     */
    private fun showNotification() {
        notificationBuilder = NotificationCompat.Builder(context, "upload_activity")
            .setSmallIcon(R.drawable.icon_upload)
            .setContentTitle(context.getString(R.string.uploading))
            .setContentText(context.getString(R.string.upload_in_progress))
            .setProgress(100, 0, false)
            .setOngoing(true)

        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    /**
     * Reposts under the same id, replacing the shown progress; showNotification must have set the
     * builder first.
     */
    private fun updateNotification(progress: Int) {
        notificationBuilder.setProgress(100, progress, false)
        notificationManager.notify(notificationId, notificationBuilder.build())
    }

    /**
     * A null or empty listing uploads nothing; each match starts its own asynchronous upload.
     */
    fun uploadExistingFiles() {
        val filesDir = context.filesDir
        val files = filesDir.listFiles()

        if (files != null && files.isNotEmpty()) {
            for (file in files) {
                val fileExtension = getFileExtension(file)
                if (fileExtension == "gpx" || fileExtension == "fit") {
                    uploadFile(file)
                }
            }
        }
    }

    /**
     * Returns the text after the last dot, case kept: "a.b.fit" gives "fit", while "notes" and
     * "track." give "", and "RUN.GPX" gives "GPX", which the check above does not match.
     */
    private fun getFileExtension(file: File): String {
        val fileName = file.name
        val dotIndex = fileName.lastIndexOf('.')
        return if (dotIndex != -1 && dotIndex < fileName.length - 1) {
            fileName.substring(dotIndex + 1)
        } else {
            ""
        }
    }

    /**
     * True only if the active network has Wi-Fi transport; with no active network the capabilities
     * are null and the result is false.
     */
    private fun isWifiConnected(): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivityManager.activeNetwork
        val capabilities = connectivityManager.getNetworkCapabilities(network)
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }
}

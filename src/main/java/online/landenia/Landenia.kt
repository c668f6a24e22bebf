/*
 * Application entry point that sets up app-wide services when the process starts.
 * attachBaseContext runs before onCreate and installs ACRA crash reporting, which sends JSON
 * reports over HTTP with a bearer token read from preferences. onCreate then clears stored
 * locations, prunes and configures the osmdroid tile cache, makes sure the user directory exists,
 * and schedules the periodic notification check. WorkManager builds its workers through the Hilt
 * factory that is injected here. The companion keeps the instance assigned in onCreate.
 */
package online.landenia

import android.content.Context
import android.util.Log
import androidx.hilt.work.HiltWorkerFactory
import androidx.preference.PreferenceManager
import androidx.work.Configuration
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import dagger.hilt.android.HiltAndroidApp
import java.io.File
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import online.landenia.data.AppPreferences
import online.landenia.db.AppDatabase
import online.landenia.tools.map.TileCacheManager
import online.landenia.workers.NotificationCheckWorker
import org.acra.config.dialog
import org.acra.config.httpSender
import org.acra.data.StringFormat
import org.acra.ktx.initAcra
import org.acra.security.TLS
import org.acra.sender.HttpSender

@HiltAndroidApp
class Landenia: Hilt_Landenia(), Configuration.Provider {
    companion object {
        private lateinit var instance: Landenia
        /**
         * Throws UninitializedPropertyAccessException if called before onCreate has assigned the
         * lateinit instance.
         */
        fun getInstance(): Landenia {
            return instance
        }
    }

    var userId: Int? = null
    private lateinit var appPreferences: AppPreferences

    /**
     * Injected by the generated Hilt base class during super.onCreate(). workManagerConfiguration
     * reads it when WorkManager initializes.
     */
    @Inject
    lateinit var workFactory:HiltWorkerFactory

    override fun onCreate() {
        super.onCreate()
        instance = this
        Log.d(this.javaClass.simpleName, "onCreate")

        val db = AppDatabase.getDatabase(this)
        val locationDao = db.locationDao()
        // The delete runs asynchronously on the IO dispatcher and startup does not wait for it, so
        // code that reads locations very early may still see old rows.
        CoroutineScope(Dispatchers.IO).launch {
            locationDao.deleteAllLocations()
        }

        appPreferences = AppPreferences(applicationContext)

        // Clean old unused tiles
        val tileCacheDir = File(cacheDir, "osmdroid")
        // Runs synchronously, before osmdroid is pointed at the same directory below.
        TileCacheManager.cleanOldTiles(tileCacheDir, 1)

        org.osmdroid.config.Configuration.getInstance().setOsmdroidTileCache(tileCacheDir)
        org.osmdroid.config.Configuration.getInstance()
            .load(applicationContext, PreferenceManager.getDefaultSharedPreferences(applicationContext))
        org.osmdroid.config.Configuration.getInstance().userAgentValue = "online.landenia"

        // Create necessary sub directories on application dir
        var dir = File(applicationContext.filesDir, "user")
        // mkdirs also creates missing parent directories, and its result is ignored.
        if (! dir.exists()) {
            dir.mkdirs()
        }
        // It is safe to call this on every launch because the KEEP policy leaves an already
        // enqueued job in place.
        scheduleNotificationCheck(applicationContext)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)

        // onCreate has not run yet at this point, so the appPreferences field is unset and a new
        // AppPreferences is built here. With no stored token the header becomes "Bearer null". The
        // header is captured once, so a token saved later is only sent after the process restarts.
        val token = AppPreferences(this).getValue("token", "null")
        val headers = hashMapOf("Authorization" to "Bearer ${token}")
        initAcra {
            buildConfigClass = BuildConfig::class.java
            reportFormat = StringFormat.JSON

            dialog {
                text = getString(R.string.acra_toast_text)
                title = getString(R.string.acra_crash_title)
                positiveButtonText = getString(android.R.string.ok)
                negativeButtonText = getString(android.R.string.cancel)
                resIcon = android.R.drawable.ic_dialog_alert
            }
            httpSender {
                uri = "https://crash-reports.example/api/report/crash"
                httpMethod = HttpSender.Method.POST
                // Reports wait up to 5 s to connect and up to 20 s for socket reads.
                connectionTimeout = 5_000
                socketTimeout = 20_000
                dropReportsOnTimeout = false
                compress = false
                httpHeaders = headers
                tlsProtocols = listOf(TLS.V1_3, TLS.V1_2)
            }
        }
    }

    /**
     * Returns a new configuration each time it is read, wiring in the Hilt factory so workers can
     * receive injected dependencies.
     */
    override val workManagerConfiguration: Configuration get() {
        return Configuration.Builder()
            .setWorkerFactory(workFactory)
            .build()
    }

    fun scheduleNotificationCheck(context: Context) {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // 15 minutes is the shortest interval WorkManager allows for periodic work, and the job
        // only runs while a network is connected.
        val periodicWork = PeriodicWorkRequestBuilder<NotificationCheckWorker>(15, TimeUnit.MINUTES)
            .setConstraints(constraints)
            .build()

        // Because of KEEP, a job already enqueued under this name is left unchanged, so a new
        // interval or new constraints will not reach devices that scheduled it earlier.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "notificationCheckWork",
            ExistingPeriodicWorkPolicy.KEEP,
            periodicWork
        )
    }
}

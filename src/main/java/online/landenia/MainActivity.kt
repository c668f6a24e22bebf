/*
 * The activity checks for a stored userId, token and email. If any is missing, it opens the login
 * screen and finishes itself; otherwise it builds the main UI. initUI applies the saved theme,
 * creates the activity-scoped SharedViewModel before inflating the layout, and connects the nav
 * controller to the action bar and bottom bar. It then starts loading notifications, uploading
 * pending files and acting on the launching intent. Notification loading enqueues a check worker,
 * reads stored rows on an IO coroutine and hands them to the view model on the main thread. Deep
 * links to an athlete are handled only after the INTERNET permission check passes.
 */
package online.landenia

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import androidx.preference.PreferenceManager
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import online.landenia.data.AppPreferences
import online.landenia.db.AppDatabase
import online.landenia.events.BluetoothActionEvent
import online.landenia.tools.CommonHelpers
import online.landenia.tools.FileUploader
import online.landenia.ui.login.LoginActivity
import online.landenia.viewmodel.SharedViewModel
import online.landenia.viewmodel.ViewModelFactory
import online.landenia.workers.NotificationCheckWorker
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    private val logTag = MainActivity::class.java.simpleName
    /**
     * Stays unset when onCreate takes the login branch, so reading it on that path throws
     * UninitializedPropertyAccessException; initUI assigns it and getNotifications reassigns the
     * same instance.
     */
    lateinit var sharedViewModel: SharedViewModel
    private lateinit var fileUploader: FileUploader

    /**
     * onRequestPermissionsResult matches this code to recognise the INTERNET request, apart from
     * the notification permission request, which uses 100.
     */
    private val REQUEST_INTERNET_PERMISSION = 123
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var appPreferences: AppPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(this::class.java.simpleName, "onCreate")

        // create notification channels
        createNotificationChannels()

        // Must be assigned before initUI, because applySavedSettings reads it.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        appPreferences = AppPreferences(this)

        // Get the stored userId, token and email (the password is not stored)
        val userId = appPreferences.getValue("userId")
        // A null from any of the three lookups sends the user to login.
        val token = appPreferences.getValue("token")
        val email = appPreferences.getValue("email")

        // Check if userId, token and email are available
        if ((userId != null) && (token != null) && (email != null)) {
            // Store the userId in the application
            (application as Landenia).userId = userId.toInt()

            // The user is logged in
            initUI()

        } else {
            // The user is not logged in, redirect to LoginActivity
            startActivity(Intent(this, LoginActivity::class.java))
            // Finishing keeps this empty activity out of the back stack behind the login screen. A
            // stored userId that is not numeric would make the toInt call above throw before this
            // branch is reached.
            finish()
        }
    }

    private fun initUI() {
        // Runs before setContentView, so the night mode is set before the layout is inflated.
        applySavedSettings()
        // Created before the fragments, which read it through activityViewModels().
        sharedViewModel = ViewModelProvider(this, ViewModelFactory(AppDatabase.getDatabase(application).notificationDao())).get(SharedViewModel::class.java)
        setContentView(R.layout.activity_main)

        // Check and request notification permission
        CommonHelpers.checkAndRequestNotificationPermission(
            this,
            this,
            100
        )

        // The cast only works after setContentView has inflated a layout whose nav_host_fragment
        // is a NavHostFragment.
        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHostFragment.navController
        // These three destinations count as top level, so the action bar shows no up arrow on
        // them.
        val appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.feedFragment,
                R.id.recordFragment,
                R.id.infoFragment,
            )
        )
        setupActionBarWithNavController(navController, appBarConfiguration)

        val bottomNav = findViewById<BottomNavigationView>(R.id.nav_view)
        bottomNav.setupWithNavController(navController)

        // Listen for destination changes to hide or show the BottomNavigationView
        navController.addOnDestinationChangedListener { _, destination, _ ->
            when (destination.id) {
                // The bottom bar shows only on the same three top-level destinations; GONE on any
                // other destination also frees its layout space.
                R.id.feedFragment, R.id.recordFragment, R.id.infoFragment -> {
                    bottomNav.visibility = View.VISIBLE
                }
                else -> {
                    bottomNav.visibility = View.GONE
                }
            }
        }

        // Permissions
        checkInternetPermission()

        // Load and manage notifications
        getNotifications()

        // Other components
        fileUploader = FileUploader(this)
        // Tied to lifecycleScope, so the upload coroutine is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            fileUploader.uploadExistingFiles()
        }

        // Get the navigation target from the intent
        handleIntent(intent, navController)
    }

    private fun handleIntent(intent: Intent?, navController: NavController) {
        // A null intent or a missing extra gives null, which matches neither branch, so the start
        // destination stays.
        val target = intent?.getStringExtra("openFragment")

        // With "RecordFragment", the feed is popped inclusively, so pressing back from record
        // leaves no feed entry beneath it.
        if (target == "RecordFragment") {
            val navOptions = NavOptions.Builder()
                .setPopUpTo(R.id.feedFragment, inclusive = true)
                .build()
            navController.navigate(R.id.recordFragment, null, navOptions)
        }

        // With "NotificationsFragment", notifications are reloaded first and the feed is kept on
        // the stack, so back returns to the feed.
        if (target == "NotificationsFragment") {
            getNotifications()
            val navOptions = NavOptions.Builder()
                .setPopUpTo(R.id.feedFragment, inclusive = false)
                .build()
            navController.navigate(R.id.notificationsFragment, null, navOptions)
        }
    }
    override fun onResume() {
        super.onResume()
        Log.d(logTag, "MainActivity onResume")
    }
    /**
     * The home item finishes the whole activity and reports the event handled; every other item
     * goes to the default handling.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        // Handle item selection.
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onContextItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        Log.d(this::class.java.simpleName, "onStart")
        // Registration lasts from onStart to onStop, so Bluetooth events reach this activity only
        // while it is started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        Log.d(this::class.java.simpleName, "onStop")
        EventBus.getDefault().unregister(this)
    }

    /**
     * The result of popBackStack is ignored, and true is returned even when the stack had nothing
     * to pop.
     */
    override fun onSupportNavigateUp(): Boolean {
        // When back arrow is clicked, navigate back in the NavController's back stack
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val navController = navHostFragment.navController
        navController.popBackStack()
        return true
    }

    // Function to check and request the INTERNET permission
    private fun checkInternetPermission() {
        // There are three outcomes. If granted, the deep link is handled at once. If a rationale
        // should be shown, the dialog appears first. Otherwise the request goes out, and the
        // answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.INTERNET
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Request the INTERNET permission
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.INTERNET
                )
            ) {
                // Explain the reason for needing the permission
                showPermissionExplanationDialog()
            } else {
                // Request the INTERNET permission
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.INTERNET),
                    REQUEST_INTERNET_PERMISSION
                )
            }
        } else {
            // The INTERNET permission is already granted. Open the URL.
            handleUrl()
        }
    }

    // Function to show a dialog explaining the reason for needing the permission
    private fun showPermissionExplanationDialog() {
        // The positive button sends the same request code. The negative button does nothing, so
        // handleUrl is not called on that path.
        AlertDialog.Builder(this)
            .setMessage(
                "Для открытия URL-адресов в приложении необходимо разрешение на доступ к интернету."
            )
            .setPositiveButton("Предоставить разрешение") { _, _ ->
                // Request the INTERNET permission
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.INTERNET),
                    REQUEST_INTERNET_PERMISSION
                )
            }
            .setNegativeButton("Отмена") { _, _ ->
                // Permission is not granted. Handle this case as needed.
            }
            .show()
    }

    // Override the onRequestPermissionsResult function to handle permission request results
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == REQUEST_INTERNET_PERMISSION) {
            // An empty result array, as from an interrupted request, counts as not granted. Only
            // the first entry is checked because a single permission was requested.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, open the URL
                handleUrl()
            }
        }
    }

    /**
     * This reads the data of the intent that launched the activity. For example, the path
     * "/athlete/42" splits into ["", "athlete", "42"]: the size is 3 and segment 2 parses to 42,
     * so the athlete screen opens with athleteId 42. "/athlete/abc" fails toIntOrNull and nothing
     * happens. Extra trailing segments still pass.
     */
    private fun handleUrl() {
        val data = intent.data
        if (data != null) {
            val scheme = data.scheme
            val host = data.host
            val path = data.path // The path of the URL

            if (scheme == "landenia" && host == "app.example" && path != null) {
                // Split the path into segments
                val segments = path.split("/")

                // Index 0 is always the empty string before the leading slash, which is why the
                // check starts at index 1.
                if (segments.size >= 3 && segments[1] == "athlete") {
                    val athleteId = segments[2]
                    if (athleteId.isNotBlank() && athleteId.toIntOrNull() != null) {
                        // Navigate to AthleteFragment with athleteId as argument
                        val navHostFragment =
                            supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
                        val navController = navHostFragment.navController
                        val args = Bundle().apply {
                            putInt("athleteId", athleteId.toInt())
                        }
                        navController.navigate(R.id.athleteFragment, args)
                    }
                }
            }
        }
    }

    /**
     * Each channel is created only when its id is not yet registered, so repeated onCreate calls
     * leave existing channels and their user-changed settings alone. This runs before the login
     * check, so the channels exist on both paths.
     */
    private fun createNotificationChannels() {
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (notificationManager.getNotificationChannel("default") == null)
            CommonHelpers.createNotificationChannel(
                this,
                getString(R.string.landenia),
                getString(R.string.notifications),
                true,
                NotificationManager.IMPORTANCE_DEFAULT,
                "default"
            )
        if (notificationManager.getNotificationChannel("location_service") == null)
            CommonHelpers.createNotificationChannel(
                this,
                getString(R.string.notification_location_service),
                getString(R.string.notification_location_service_running_in_background),
                false,
                NotificationManager.IMPORTANCE_HIGH,
                "location_service"
            )
        if (notificationManager.getNotificationChannel("upload_activity") == null)
            CommonHelpers.createNotificationChannel(
                this,
                getString(R.string.uploading),
                getString(R.string.upload_in_progress),
                true,
                NotificationManager.IMPORTANCE_LOW,
                "upload_activity"
            )
    }

    /**
     * Each call enqueues a new one-time request, not a unique one, so calls from initUI and
     * handleIntent add separate worker runs. The DAO read happens right after the enqueue, and the
     * work runs asynchronously, so the rows read may not yet include what this run of the worker
     * fetches.
     */
    private fun getNotifications() {
        lifecycleScope.launch(Dispatchers.IO) {

            val workManager = WorkManager.getInstance(application)
            val workRequest = OneTimeWorkRequest.Builder(NotificationCheckWorker::class.java).build()
            workManager.enqueue(workRequest)

            val notificationDao = AppDatabase.getDatabase(application).notificationDao()
            val notifications =
                notificationDao.getNotifications()

            // The view model is read and updated on the main thread.
            withContext(Dispatchers.Main) {
                // Activity-scoped, so repeated calls get the same SharedViewModel that initUI created.
                sharedViewModel = ViewModelProvider(this@MainActivity, ViewModelFactory(notificationDao)).get(SharedViewModel::class.java)
                // Rows are converted with toNotification before the view model receives them,
                // replacing whatever list it held through setNotifications.
                sharedViewModel.setNotifications(notifications.map { it.toNotification() })
            }
        }
    }

    /**
     * A missing key falls back to "system". A stored value other than the three handled strings
     * leaves the current night mode unchanged.
     */
    private fun applySavedSettings() {
        // Load and apply the saved theme preference
        val themePreference = sharedPreferences.getString("theme_preference", "system")
        themePreference?.let {
            when (it) {
                "light" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                "dark" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                "system" -> AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
        }
    }

    /**
     * The event's action string becomes the intent action, so the event decides which system
     * screen opens. Without a thread mode, EventBus delivers on the thread that posted the event.
     */
    @Subscribe
    fun onBluetoothActionEvent(event: BluetoothActionEvent) {
        // Handle the Bluetooth action event here
        Log.d(this::class.java.simpleName, "Show enable bluetooth dialog")
        val intent = Intent(event.action)
        startActivity(intent)
    }

}

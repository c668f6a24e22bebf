/*
 * Shows the activity feed loaded from the server in a scrolling list, with pull-to-refresh, an
 * optional newer-version notice and a toolbar notifications icon whose badge counts unread
 * notifications. onCreateView builds the list and calls loadFeed. loadFeed starts two independent
 * coroutines on the fragment's lifecycle scope: the feed request and the update check. Each does
 * its network call on the IO dispatcher and reports results or errors as snackbars anchored to the
 * bottom navigation. The list's scroll position goes into the saved-state bundle and is reapplied
 * to the layout manager on restore and on resume.
 */
package online.landenia.ui.feed

import android.content.SharedPreferences
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.VolleyError
import com.google.android.material.snackbar.Snackbar
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import online.landenia.BuildConfig
import online.landenia.R
import online.landenia.api.ApiManager
import online.landenia.data.FeedResponse
import online.landenia.data.UpdateCheckResponse
import online.landenia.tools.CommonHelpers
import online.landenia.viewmodel.SharedViewModel

@AndroidEntryPoint
class FeedFragment : Fragment() {
    /**
     * Scoped to the activity, so the unread-notification list is shared with other fragments
     * hosted by the same activity.
     */
    private val sharedViewModel: SharedViewModel by activityViewModels ()

    /**
     * Set in onCreateView before loadFeed runs; loadFeed uses it to find the progress bar and as
     * the snackbar parent.
     */
    internal lateinit var view: View
    private lateinit var sharedPreferences: SharedPreferences

    private lateinit var recyclerView: RecyclerView
    /**
     * Assigned in onCreateMenu before the observer that calls updateNotificationsCount is
     * registered, so the badge exists when the first count arrives.
     */
    private lateinit var notificationBadge: TextView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * Lazy because requireContext only succeeds once the fragment is attached; the first use is
     * inside loadFeed.
     */
    private val apiManager: ApiManager by lazy {
        ApiManager(requireContext())
    }

    internal lateinit var adapter: FeedAdapter

    /**
     * Last scroll state of the list, filled from the saved bundle; reapplied in onCreateView and
     * onResume, and cleared in onDestroyView.
     */
    private var recyclerViewState: Parcelable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        view = inflater.inflate(R.layout.fragment_feed, container, false)
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())

        val actionBar = (activity as AppCompatActivity).supportActionBar
        actionBar?.subtitle = ""

        recyclerView = view.findViewById(R.id.recycler_view)
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout)

        recyclerView.layoutManager = LinearLayoutManager(context)
        // A new adapter is made for every view, so the list starts empty until loadFeed delivers
        // items.
        adapter = FeedAdapter()
        recyclerView.adapter = adapter

        swipeRefreshLayout.setOnRefreshListener {
            loadFeed()
        }

        // Runs on every view creation, so coming back from another screen fetches the feed again.
        loadFeed()

        // Applied after the adapter is attached; on a first creation the field is null and nothing
        // happens.
        recyclerViewState?.let {
            recyclerView.layoutManager?.onRestoreInstanceState(it)
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupMenu()
    }

    private fun loadFeed() {
        val progressBar = view.findViewById<ProgressBar>(R.id.feed_progress_bar)
        progressBar.visibility = View.VISIBLE

        lifecycleScope.launch {
            try {
                progressBar.visibility = View.VISIBLE

                val feedResponse = withContext(Dispatchers.IO) {
                    apiManager.makeApiRequest(
                        method = Request.Method.GET,
                        path = "/feed",
                        FeedResponse::class.java
                    )
                }

                // An empty activity list is handled like a failed response: the adapter is not
                // updated, so earlier items stay visible, and the no-workouts message is shown.
                if (feedResponse.success && feedResponse.activities.isNotEmpty()) {
                    withContext(Dispatchers.Main) {
                        progressBar.visibility = View.GONE
                        adapter.updateFeed(ArrayList(feedResponse.activities))
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        progressBar.visibility = View.GONE
                        // The coroutine can resume after the view has left the window, in which
                        // case the snackbar is skipped.
                        if (view.isAttachedToWindow) {
                            Snackbar.make(
                                view,
                                getString(R.string.feed_no_workouts_found),
                                Snackbar.LENGTH_LONG
                            ).setAnchorView(R.id.nav_view).show()
                        }
                    }
                }
            } catch (e: Exception) {
                // lifecycleScope runs on the main dispatcher, so the progress bar can be hidden
                // here without switching context.
                progressBar.visibility = View.GONE
                // The error type is taken from the exception's cause, not from the exception
                // itself; a missing connection gets its own message.
                if (e.cause is NoConnectionError) {
                    withContext(Dispatchers.Main) {
                        if (view.isAttachedToWindow) {
                            Snackbar.make(
                                requireView(),
                                getString(R.string.network_connection_error),
                                Snackbar.LENGTH_LONG
                            ).setAnchorView(R.id.nav_view).show()
                        }
                    }
                } else {
                    val cause = e.cause
                    // If the cause is not a VolleyError, the only visible effect is the hidden
                    // progress bar.
                    if (cause is VolleyError) {
                        withContext(Dispatchers.Main) {
                            if (view.isAttachedToWindow) {
                                // For example, status 429 shows the error_429 text, while 403 or a
                                // missing network response falls back to the exception message;
                                // toString turns a null message into "null".
                                val errorMessage = when (cause.networkResponse?.statusCode) {
                                    401 -> getString(R.string.error_401)
                                    404 -> getString(R.string.error_404)
                                    429 -> getString(R.string.error_429)
                                    500 -> getString(R.string.error_500)
                                    else -> e.message
                                }
                                Snackbar.make(
                                    requireView(),
                                    errorMessage.toString(),
                                    Snackbar.LENGTH_LONG
                                ).setAnchorView(R.id.nav_view).show()
                            }
                        }
                    }
                }
            }
        }

        // Runs as soon as the coroutine is launched, not when the request finishes, because launch
        // does not suspend loadFeed; only the progress bar tracks the request.
        swipeRefreshLayout.isRefreshing = false

        // Ask the server for a newer app version, if enabled in the settings
        lifecycleScope.launch {
            // The setting defaults to true, so the check runs when the preference was never saved.
            if (!sharedPreferences.getBoolean("check_for_update", true)) {
                return@launch
            }

            val params = HashMap<String, String>()
            // The server receives the running app's version name under the "version" key.
            params["version"] = BuildConfig.VERSION_NAME

            val updateCheckResponse = try {
                withContext(Dispatchers.IO) {
                    apiManager.makeApiRequest(
                        method = Request.Method.POST,
                        path = "/update/check",
                        UpdateCheckResponse::class.java,
                        params.toMap()
                    )
                }
            } catch (e: Exception) {
                // The check is optional: a failed request shows nothing.
                return@launch
            }

            // An empty version string skips the comparison, as does an unsuccessful response.
            if (updateCheckResponse.success && updateCheckResponse.version.isNotEmpty()) {
                val latestVersion = updateCheckResponse.version

                // A result of -1 means this app's version is older than the server's, so the notice
                // appears only for a newer release.
                if (CommonHelpers.compareVersions(BuildConfig.VERSION_NAME, latestVersion) == -1) {
                    withContext(Dispatchers.Main) {
                        if (view.isAttachedToWindow) {
                            Snackbar.make(
                                view,
                                getString(R.string.new_version_available, latestVersion),
                                Snackbar.LENGTH_LONG
                            ).setAnchorView(R.id.nav_view).show()
                        }
                    }
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Uses the same key that onViewStateRestored reads; null is stored if the list has no
        // layout manager.
        outState.putParcelable("recycler_view_state", recyclerView.layoutManager?.onSaveInstanceState())
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.let {
            // Kept in the field so onResume can apply the position again after the adapter has
            // been refilled.
            recyclerViewState = it.getParcelable("recycler_view_state")
            recyclerView.layoutManager?.onRestoreInstanceState(recyclerViewState)
        }
    }

    override fun onResume() {
        super.onResume()
        recyclerViewState?.let {
            recyclerView.layoutManager?.onRestoreInstanceState(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the old position so the next view does not reuse it unless a saved bundle supplies
        // one.
        recyclerViewState = null
    }

    /**
     * Counts of zero or less hide the badge; 3 shows the text "3".
     */
    private fun updateNotificationsCount(numberOfNotifications: Int) {
        if (numberOfNotifications > 0) {
            notificationBadge.text = numberOfNotifications.toString()
            notificationBadge.visibility = View.VISIBLE
        } else {
            notificationBadge.visibility = View.GONE
        }
    }

    private fun setupMenu() {
        val menuHost: MenuHost = requireActivity()

        // The provider is tied to the view lifecycle at RESUMED, so the menu is removed on pause
        // and onCreateMenu runs again on each resume.
        menuHost.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_feed_fragment, menu)

                val menuItem = menu.findItem(R.id.action_notifications)
                // Throws if the notifications item in the menu resource has no action view.
                val actionView = menuItem.actionView!!
                notificationBadge = actionView.findViewById(R.id.notification_badge_count)

                // The menu is created again on each resume: the previous observer goes first
                sharedViewModel.unreadNotifications.removeObservers(viewLifecycleOwner)
                sharedViewModel.unreadNotifications.observe(viewLifecycleOwner) { unreadNotifications ->
                    updateNotificationsCount(unreadNotifications.size)
                }

                // Clicks on a custom action view do not reach onMenuItemSelected on their own, so
                // they are forwarded here.
                actionView.setOnClickListener {
                    onMenuItemSelected(menuItem)
                }
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Returning false for other items leaves them for other menu providers or the
                // activity to handle.
                return when (menuItem.itemId) {
                    R.id.action_notifications -> {
                        findNavController().navigate(R.id.action_feedFragment_to_notificationsFragment)
                        true
                    }
                    else -> {
                        false
                    }
                }
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }
}

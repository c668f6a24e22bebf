/*
 * Shows the shared notification list and marks unread notifications as read when the screen stops.
 * The adapter is fed from the activity-scoped view model. On stop, the unread ids are posted to
 * the server in one request, and on success each is recorded as read in the model and the list is
 * redrawn.
 */
package online.landenia.ui.notifications

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import dagger.hilt.android.AndroidEntryPoint

import org.json.JSONArray

import online.landenia.R
import online.landenia.api.ApiManager
import online.landenia.db.NotificationEntity
import online.landenia.models.ApiResponse
import online.landenia.viewmodel.SharedViewModel

@AndroidEntryPoint
class NotificationsFragment : Fragment() {

    private val sharedViewModel: SharedViewModel by activityViewModels()
    private lateinit var adapter: NotificationsAdapter
    private lateinit var apiManager: ApiManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val root = inflater.inflate(R.layout.fragment_notifications, container, false)

        // A host that is not an AppCompatActivity, or that has no action bar, skips all three
        // calls.
        val actionBar = (activity as? AppCompatActivity)?.supportActionBar
        actionBar?.subtitle = ""
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowHomeEnabled(true)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter starts empty. Rows arrive from the observer below, whose first updateData
        // call also creates the adapter's ApiManager.
        adapter = NotificationsAdapter(emptyList(), requireContext(), sharedViewModel)
        apiManager = ApiManager(requireContext())

        val recyclerView: RecyclerView = view.findViewById(R.id.notifications_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        // Observing with viewLifecycleOwner stops updates once the view is destroyed. A null list
        // is ignored and leaves the previous rows.
        sharedViewModel.notifications.observe(viewLifecycleOwner) { notifications ->
            notifications?.let {
                adapter.updateData(it)
            }
        }

    }

    override fun onStop() {
        super.onStop()

        val notifications = sharedViewModel.unreadNotifications.value ?: emptyList()
        markNotificationsAsRead(notifications)
    }

    /**
     * For example, three entries with one already read give a JSON array of two ids, sent as the
     * string value of json. No request is made when none are unread.
     */
    private fun markNotificationsAsRead(notifications: List<NotificationEntity>) {

        val notificationIds = JSONArray()
        notifications.forEach { notification ->
            if (notification.readAt == null) {
                notificationIds.put(notification.id)
            }
        }

        if (notificationIds.length() > 0) {

            val payload: MutableMap<String, String?> = mutableMapOf()
            payload["json"] = notificationIds.toString()

            apiManager.makeApiRequest(
                method = Request.Method.POST,
                path = "/notification/markAsRead",
                responseClass = ApiResponse::class.java,
                onSuccess = { response ->
                    if (response.success) {
                        // The captured list is walked again, so its unread entries are marked read
                        // locally. On an error, local state is unchanged and the failure is only
                        // logged.
                        notifications.forEach { notification ->
                            if (notification.readAt == null) {
                                sharedViewModel.updateNotificationReadAt(notification.id)
                            }
                        }
                        adapter.notifyDataSetChanged()
                    }
                },
                onError = { error ->
                    Log.e("NotificationsFragment", "Error marking notifications as read: ${error.message}")
                },
                params = payload
            )
        }
    }

}

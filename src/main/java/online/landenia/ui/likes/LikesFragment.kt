/*
 * Shows who liked one activity. onCreate takes the Activity from the navigation arguments, so it
 * is already set when onCreateView uses its name and id. onCreateView sets the action bar title
 * and subtitle, connects the list to a LikesAdapter, starts the first load and reloads on each
 * swipe. loadLikes fetches the likes through ApiManager and hands them to the adapter. The success
 * callback and the error callback both stop the refresh spinner.
 */
package online.landenia.ui.likes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.Request
import dagger.hilt.android.AndroidEntryPoint
import online.landenia.R
import online.landenia.api.ApiManager
import online.landenia.data.Activity
import online.landenia.data.LikesResponse

@AndroidEntryPoint
class LikesFragment : Fragment() {
    /**
     * Built lazily on first use, when the fragment is attached; requireContext throws if it is
     * not.
     */
    private val apiManager: ApiManager by lazy { ApiManager(requireContext()) }
    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var adapter: LikesAdapter
    private lateinit var landeniaActivity: Activity
    private val args: LikesFragmentArgs by navArgs()
    private var currentMenuProvider: MenuProvider? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read under the key "landeniaActivity", which FeedFragmentDirections writes for the likes
        // action.
        landeniaActivity = args.landeniaActivity
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_likes, container, false)
        // The cast yields null if the host is not an AppCompatActivity, and the ?. calls then skip
        // the action bar setup.
        val supportActionBar = (activity as AppCompatActivity?)?.supportActionBar
        supportActionBar?.title = getString(R.string.like_button_label)
        supportActionBar?.subtitle = landeniaActivity.name
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        recyclerView = view.findViewById(R.id.likes_recycler_view)
        swipeRefreshLayout = view.findViewById(R.id.likes_swipe_refresh_layout)
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = LikesAdapter()
        recyclerView.adapter = adapter
        currentMenuProvider?.let { provider -> requireActivity().removeMenuProvider(provider) }
        // The first load does not set isRefreshing, so the spinner shows only after a user swipe.
        loadLikes(landeniaActivity.id)
        swipeRefreshLayout.setOnRefreshListener {
            loadLikes(landeniaActivity.id)
        }
        return view
    }

    private fun loadLikes(workoutId: Int) {
        // For workoutId 42 the path becomes "/activity/42/likes".
        apiManager.makeApiRequest(Request.Method.GET, "/activity/" + workoutId + "/likes", LikesResponse::class.java, { response ->
            // Success Callback
            if (response.success) {
                // Passes a fresh copy, so the adapter clearing its own list never touches the
                // response's list.
                adapter.updateLikes(ArrayList(response.likes))
            }
            swipeRefreshLayout.isRefreshing = false
        }, { _ ->
            // Error Callback
            swipeRefreshLayout.isRefreshing = false
        })
    }
}

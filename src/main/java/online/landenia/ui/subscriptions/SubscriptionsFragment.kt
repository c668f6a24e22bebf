/*
 * Shows the athletes who follow, or are followed by, the athlete named in the navigation
 * arguments. onCreateView builds the list, sets the title and picks the request path from
 * args.type. onViewCreated, which runs after it, sends the GET request, so it relies on apiManager
 * and requestPath already being set. Results go to the adapter, an empty result shows a toast, and
 * a failed request leaves the screen unchanged.
 */
package online.landenia.ui.subscriptions

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import dagger.hilt.android.AndroidEntryPoint

import online.landenia.R
import online.landenia.api.ApiManager
import online.landenia.data.SubscriptionsResponse

@AndroidEntryPoint
class SubscriptionsFragment : Fragment() {
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: SubscriptionsAdapter
    private val args: SubscriptionsFragmentArgs by navArgs()
    private lateinit var apiManager: ApiManager
    private lateinit var requestPath: String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_subscriptions, container, false)
        val actionBar = (activity as? AppCompatActivity)?.supportActionBar
        // Clears any subtitle left by the previous screen.
        actionBar?.subtitle = ""
        recyclerView = view.findViewById(R.id.subscriptions_list)
        adapter = SubscriptionsAdapter()
        recyclerView.adapter = adapter
        apiManager = ApiManager(requireContext())
        // Any type other than exactly "subscriptions" falls through to the subscribers branch. For
        // example, AthleteId 7 with type "subscribers" requests "/athlete/7/subscribers".
        if (args.type == "subscriptions") {
            actionBar?.title = getString(R.string.athlete_subscriptions_title)
            requestPath = "/athlete/${args.AthleteId}/subscriptions"
        } else {
            actionBar?.title = getString(R.string.athlete_subscribers_title)
            requestPath = "/athlete/${args.AthleteId}/subscribers"
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The failure callback is empty, so a failed request shows no message and leaves the list
        // as it was.
        apiManager.makeApiRequest(
            Request.Method.GET,
            requestPath,
            SubscriptionsResponse::class.java,
            { response ->
                if (response.athletes.isNullOrEmpty()) {
                    // A null or empty list only shows a toast, and the adapter keeps whatever it
                    // already holds.
                    // Shown only while the screen is still attached
                    context?.let { Toast.makeText(it, it.getString(R.string.search_no_results_text), Toast.LENGTH_LONG).show() }
                } else {
                    // Logs the received list under this class's simple name.
                    Log.d(javaClass.simpleName, response.athletes.toString())
                    adapter.updateAthletes(response.athletes)
                }
            },
            {}
        )
    }
}

/*
 * Hosts the athlete search screen: a query field, a search button, a results list backed by
 * SearchAdapter and an invite button. A search posts the trimmed query to the server and hands any
 * non-empty result list to the adapter. The invite button shares a text link built from the
 * current user's id through the system share chooser.
 */
package online.landenia.ui.search

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import dagger.hilt.android.AndroidEntryPoint

import online.landenia.R
import online.landenia.Landenia
import online.landenia.api.ApiManager
import online.landenia.data.SearchResponse
import online.landenia.tools.CommonHelpers

@AndroidEntryPoint
class SearchFragment : Fragment() {
    private lateinit var searchButton: Button
    private lateinit var inviteButton: Button
    private lateinit var searchInput: EditText
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: SearchAdapter
    private lateinit var apiManager: ApiManager

    /**
     * Views, adapter and API client are set up on every view creation; the list stays empty until
     * a search returns results.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_search, container, false)
        (activity as AppCompatActivity?)?.supportActionBar?.subtitle = ""

        searchInput = root.findViewById(R.id.search_input)
        searchButton = root.findViewById(R.id.search_button)
        recyclerView = root.findViewById(R.id.search_list)
        inviteButton = root.findViewById(R.id.search_invite_friends_button)

        adapter = SearchAdapter()
        recyclerView.adapter = adapter

        apiManager = ApiManager(requireContext())

        searchButton.setOnClickListener { performSearch() }

        // userId is read once, when the view is created, and fixed into the invite link from then
        // on.
        val app: Landenia = requireActivity().application as Landenia
        val userId = app.userId

        inviteButton.setOnClickListener {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"

            // The link fills the format argument of the invite string resource.
            val shareText = requireContext().getString(R.string.invite_friends_text, "https://fitness.example/athlete/$userId")

            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)

            // A chooser is shown, so the user picks the sharing app each time.
            requireContext().startActivity(
                Intent.createChooser(shareIntent, requireContext().getString(R.string.share_link_text))
            )
        }

        return root
    }

    /**
     * Trimming makes a whitespace-only query count as empty, so it is rejected with a toast before
     * any request is sent.
     */
    private fun performSearch() {
        val queryText = searchInput.text.toString().trim()
        if (queryText.isNotEmpty()) {
            // The query travels in the request params under the key "query".
            val params = mapOf("query" to queryText)

            apiManager.makeApiRequest(
                method = Request.Method.POST,
                path="/search/athletes",
                responseClass=SearchResponse::class.java,
                onSuccess={data: SearchResponse ->
                    val athletes = data.athletes

                    if (!athletes.isNullOrEmpty()) {
                        // A null or empty result leaves the previous list on screen and only shows
                        // a toast. A request error is shown in a dialog.
                        adapter.updateAthletes(athletes)
                    } else {
                        // Shown only while the screen is still attached
                        context?.let { Toast.makeText(it, it.getString(R.string.search_no_results_text), Toast.LENGTH_LONG).show() }
                    }
                },
                onError={ error -> context?.let { CommonHelpers.showDialog(it, error.message.toString()) } },
                params=params
            )
        } else {
            Toast.makeText(context, "Please enter a search query", Toast.LENGTH_SHORT).show()
        }
    }
}

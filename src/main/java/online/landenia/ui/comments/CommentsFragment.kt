/*
 * Shows the comments of one activity received as a navigation argument and lets the user post a
 * new one. onCreate reads the argument. onCreateView titles the action bar, attaches a fresh
 * adapter, starts the first load, and wires swipe-to-refresh and the send button. Pulling to
 * refresh and a successful post both go through loadComments, which replaces the adapter's list
 * and stops the refresh spinner. Requests go through an ApiManager built on first use with the
 * fragment's context.
 */
package online.landenia.ui.comments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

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
import online.landenia.data.CommentsResponse
import online.landenia.models.ApiResponse

@AndroidEntryPoint
class CommentsFragment : Fragment() {
    /**
     * Parsed from the fragment's arguments Bundle on first access. A missing or null activity
     * throws IllegalArgumentException there.
     */
    private val args: CommentsFragmentArgs by navArgs()
    private lateinit var landeniaActivity: Activity
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: CommentsAdapter
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * Lazy, so requireContext runs only at the first request, once the fragment is attached.
     */
    private val apiManager: ApiManager by lazy {
        ApiManager(requireContext())
    }
    private var currentMenuProvider: MenuProvider? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read here so that onCreateView can use the activity's name and id.
        landeniaActivity = args.landeniaActivity
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_comments, container, false)

        // The nullable cast lets a detached fragment or an activity without a support action bar
        // skip the title setup.
        val actionBar = (activity as AppCompatActivity?)?.supportActionBar
        actionBar?.title = getString(R.string.comments)
        actionBar?.subtitle = landeniaActivity.name
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowHomeEnabled(true)

        recyclerView = view.findViewById(R.id.comments_recycler_view)
        swipeRefreshLayout = view.findViewById(R.id.comments_swipe_refresh_layout)

        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager

        // A new, empty adapter is made each time the view is created, so the list is refilled by
        // the load below.
        adapter = CommentsAdapter()
        recyclerView.adapter = adapter

        currentMenuProvider?.let { requireActivity().removeMenuProvider(it) }

        // The first load shows no spinner. Its callbacks still set isRefreshing to false, which
        // does nothing here.
        loadComments(landeniaActivity.id)

        swipeRefreshLayout.setOnRefreshListener { loadComments(landeniaActivity.id) }

        val btn = view.findViewById<Button>(R.id.buttonCommentsSendComment)
        btn.setOnClickListener {
            // Looked up at click time from the same inflated view, so the current input is read.
            val et = view.findViewById<EditText>(R.id.editTextNewComment)
            val text = et.text.toString()
            // Only a fully empty field is refused. Text made only of spaces passes and is sent.
            if (text.isNotEmpty()) {
                // The body carries a single "text" field. toMap hands the request a read-only
                // copy.
                val payload: MutableMap<String, String?> = HashMap()
                payload["text"] = text
                apiManager.makeApiRequest(
                    Request.Method.POST,
                    "/activity/" + landeniaActivity.id + "/comment",
                    ApiResponse::class.java,
                    { response ->
                        if (response.success) {
                            // The field is cleared only after the server reports success. The
                            // reload then makes the new comment appear in the list.
                            et.setText("")
                            loadComments(landeniaActivity.id)
                        } else {
                            // Shown when the server answers but reports failure. The typed text is
                            // kept so it can be resent.
                            Toast.makeText(
                                context,
                                "Произошла ошибка на сервере",
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    },
                    {},
                    payload.toMap()
                )
            } else {
                // An empty field produces a hint toast and no request.
                Toast.makeText(context, "Введите текст комментария", Toast.LENGTH_LONG).show()
            }
        }

        return view
    }

    /**
     * Fetches the comments of the given activity id. A response with success false leaves the
     * shown list unchanged. Both callbacks end the swipe spinner, so it never stays stuck after a
     * reply or an error.
     */
    private fun loadComments(workoutId: Int) {
        apiManager.makeApiRequest(
            Request.Method.GET,
            "/activity/$workoutId/comments",
            CommentsResponse::class.java,
            { response: CommentsResponse ->
                if (response.success) {
                    // Passes a new list, and the adapter copies it into its own list anyway.
                    adapter.updateComments(ArrayList(response.comments))
                }
                swipeRefreshLayout.isRefreshing = false
            },
            {
                swipeRefreshLayout.isRefreshing = false
            })
    }
}

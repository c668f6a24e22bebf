/*
 * Shows one athlete's profile. onCreateView inflates the layout, sets up the action bar, picks an
 * athlete id from the fragment arguments and calls loadAthlete, which sends a GET through
 * ApiManager. The success callback fills in the name, nickname, counts and avatar, then sets click
 * handlers for subscribing, opening the subscriptions or subscribers list, and sharing.
 * fragmentView is shared state: it is assigned before the request starts, and every callback looks
 * up its views through it. Each callback checks isAdded first, so a reply that arrives after the
 * fragment is detached touches no view or context.
 */
package online.landenia.ui.athlete

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.android.volley.Request
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import dagger.hilt.android.AndroidEntryPoint

import online.landenia.R
import online.landenia.api.ApiManager
import online.landenia.data.AthleteResponse
import online.landenia.models.ApiResponse
import online.landenia.tools.CommonHelpers

@AndroidEntryPoint
class AthleteFragment : Fragment() {

    /**
     * Assigned at the start of onCreateView. It must be set before loadAthlete runs, because the
     * callbacks read it and an unset lateinit throws UninitializedPropertyAccessException.
     */
    private lateinit var fragmentView: View
    /**
     * Built lazily on first use, inside loadAthlete, after the fragment is attached.
     * requireContext would throw if it ran with no context.
     */
    private val apiManager by lazy { ApiManager(requireContext()) }
    /**
     * Safe Args view of the argument bundle. It is read only when the plain argument gives null or
     * 0.
     */
    private val args: AthleteFragmentArgs by navArgs()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        fragmentView = inflater.inflate(R.layout.fragment_athlete, container, false)
        val actionBar = (activity as? AppCompatActivity)?.supportActionBar
        actionBar?.apply {
            title = getString(R.string.athlete_profile)
            // An empty subtitle clears whatever subtitle the action bar showed before.
            subtitle = ""
            setDisplayShowHomeEnabled(true)
        }
        // The plain "athleteId" argument wins; the Safe Args value is the fallback
        var athleteId = arguments?.getInt("athleteId")
        // getInt returns 0 for a missing key, so 0 counts as no id. For example, arguments without
        // "athleteId" fall through to args.AthleteId, which itself defaults to 0.
        if (athleteId == null || athleteId == 0) {
            athleteId = args.AthleteId
        }
        loadAthlete(athleteId)
        return fragmentView
    }

    private fun loadAthlete(athleteId: Int) {

        // The request is asynchronous and its reply arrives after onCreateView has returned, so
        // all data-dependent view setup lives in these callbacks.
        apiManager.makeApiRequest(
            Request.Method.GET,
            "/athlete/$athleteId",
            AthleteResponse::class.java,
            { response ->
                if (isAdded) {
                    // First and last name are joined with one space, so "Ana" and "Ruiz" give "Ana
                    // Ruiz".
                    fragmentView.findViewById<TextView>(R.id.athleteName).text =
                        response.athlete.firstName + " " + response.athlete.lastName
                    // With no nickname, the TextView keeps the text it has in the layout.
                    if (response.athlete.nickname != null) {
                        fragmentView.findViewById<TextView>(R.id.athleteNickName).text =
                            "@" + response.athlete.nickname
                    }

                    val followingLayout =
                        fragmentView.findViewById<LinearLayout>(R.id.followingLayout)
                    val followersLayout =
                        fragmentView.findViewById<LinearLayout>(R.id.followersLayout)
                    val followingCount = fragmentView.findViewById<TextView>(R.id.followingCount)
                    val followersCount = fragmentView.findViewById<TextView>(R.id.followersCount)
                    val shareButton = fragmentView.findViewById<ImageButton>(R.id.athleteShare)
                    val buttonSubscribe =
                        fragmentView.findViewById<ImageButton>(R.id.athleteButtonSubscribe)
                    val subscribeLayout =
                        fragmentView.findViewById<FrameLayout>(R.id.athleteButtonSubscribeLayout)
                    followingCount.text = response.athlete.subscriptions.toString()
                    followersCount.text = response.athlete.subscribers.toString()
                    val avatarImageView = fragmentView.findViewById<ImageView>(R.id.athleteAvatar)

                    // An athlete with a photo gets an avatar loaded from the helper's URL.
                    // Otherwise a bitmap with the initials is drawn locally.
                    if (response.athlete.photo != null) {
                        val requestOptions = RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)

                        // Glide.with(this) ties the load to this fragment's lifecycle, so Glide
                        // cancels it when the fragment is destroyed.
                        Glide.with(this)
                            .load(CommonHelpers.getUserAvatarUrl(response.athlete))
                            .transform(RoundedCorners(128))
                            .apply(requestOptions)
                            .into(avatarImageView)
                    } else {
                        val initials = CommonHelpers.getUserInitials(response.athlete)
                        val bitmap = CommonHelpers.createCircularImageWithText(requireContext(), 64, initials)
                        avatarImageView.setImageBitmap(bitmap)
                    }

                    // Comparing to true makes a null isSubscribed count as not subscribed, so the
                    // subscribe button is shown.
                    if (response.athlete.isSubscribed == true) {
                        subscribeLayout.visibility = View.GONE
                    } else {
                        subscribeLayout.visibility = View.VISIBLE
                        // Each tap sends its own POST to the id captured from this response. Only
                        // a successful reply hides the button layout.
                        buttonSubscribe.setOnClickListener {
                            apiManager.makeApiRequest(
                                Request.Method.POST,
                                "/athlete/${response.athlete.id}/subscribe",
                                ApiResponse::class.java,
                                { apiResponse ->
                                    if (isAdded) {
                                        // On failure the layout stays visible so the user can tap
                                        // again. The server message is shown in both cases.
                                        if (apiResponse.success) {
                                            subscribeLayout.visibility = View.GONE
                                        }
                                        CommonHelpers.showDialog(requireContext(), apiResponse.message.toString())
                                    }
                                },
                                { error ->
                                    if (isAdded) CommonHelpers.showDialog(requireContext(), error.message.toString())
                                })
                        }
                    }

                    // Both count rows go to the same destination with the same id. They differ
                    // only in the type string passed.
                    followingLayout.setOnClickListener {
                        val action =
                            AthleteFragmentDirections.actionAthleteFragmentToSubscriptionsFragment(
                                AthleteId = response.athlete.id,
                                type = "subscriptions"
                            )
                        findNavController().navigate(action)
                    }

                    followersLayout.setOnClickListener {
                        val action =
                            AthleteFragmentDirections.actionAthleteFragmentToSubscriptionsFragment(
                                AthleteId = response.athlete.id,
                                type = "subscribers"
                            )
                        findNavController().navigate(action)
                    }

                    // Builds a plain-text ACTION_SEND whose text is athlete_share_text filled with
                    // the full name and a profile link. It is shown through a chooser titled
                    // share_link_text.
                    shareButton.setOnClickListener {
                        val shareIntent = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                        }

                        val shareMessage = requireContext().getString(
                            R.string.athlete_share_text,
                            response.athlete.fullName,
                            "https://app.example/athlete/${response.athlete.id}"
                        )

                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                        requireContext().startActivity(
                            Intent.createChooser(
                                shareIntent,
                                requireContext().getString(R.string.share_link_text)
                            )
                        )
                    }
                }
            },
            { error ->
                if (isAdded) CommonHelpers.showDialog(requireContext(), error.message.toString())
            }
        )
    }
}

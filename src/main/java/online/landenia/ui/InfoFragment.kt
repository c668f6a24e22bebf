/*
 * Shows the signed-in athlete's profile loaded from the API and wires its navigation. onCreateView
 * inflates the layout, clears the action bar subtitle and writes the version line. When the
 * application holds a user id, it also starts loadAthlete. The response fills in the name,
 * nickname, subscription counts and avatar, and sets click listeners that navigate with the
 * athlete's id. onViewCreated adds a menu with search and settings entries tied to the view
 * lifecycle.
 */
package online.landenia.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.MenuHost
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController

import com.android.volley.Request
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

import dagger.hilt.android.AndroidEntryPoint

import online.landenia.BuildConfig
import online.landenia.Landenia
import online.landenia.R
import online.landenia.api.ApiManager
import online.landenia.data.AthleteResponse
import online.landenia.tools.CommonHelpers

/**
 * The profile tab: the signed-in athlete, with links to the athlete screen, the subscriptions
 * lists, search and settings.
 */
@AndroidEntryPoint
class InfoFragment : Fragment() {

    /**
     * Kept so the asynchronous response can still find views after onCreateView has returned.
     */
    private lateinit var fragmentView: View
    /**
     * Lazy because requireContext works only once the fragment is attached; its first use comes
     * from loadAthlete during onCreateView.
     */
    private val apiManager by lazy { ApiManager(requireContext()) }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        fragmentView = inflater.inflate(R.layout.fragment_info, container, false)
        (activity as? AppCompatActivity)?.supportActionBar?.subtitle = ""
        // The app name and the version name are joined by one space.
        fragmentView.findViewById<TextView>(R.id.versionTextView).text =
            getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME
        (requireActivity().application as Landenia).userId?.let { loadAthlete(it) }
        return fragmentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Menu setup waits until onViewCreated because it uses viewLifecycleOwner, which is not
        // available before onCreateView returns.
        setupMenu()
    }

    private fun loadAthlete(athleteId: Int) {
        // Sends a GET for the given id, parsed into AthleteResponse; for id 7 the path is
        // /athlete/7.
        apiManager.makeApiRequest(
            Request.Method.GET,
            "/athlete/$athleteId",
            AthleteResponse::class.java,
            { response ->
                if (isAdded) {
                    // This runs only while the fragment is still added, because getString,
                    // requireContext and findNavController need an attached fragment.
                    val athlete = response.athlete
                    fragmentView.findViewById<TextView>(R.id.profileAthleteName).text = athlete.fullName
                    // With no nickname the view keeps its text from the layout. Otherwise the
                    // nickname is shown with an @ prefix, for example @rider.
                    if (athlete.nickname != null) {
                        fragmentView.findViewById<TextView>(R.id.profileAtheteNickname).text =
                            "@" + athlete.nickname
                    }
                    val subscriptions = fragmentView.findViewById<TextView>(R.id.profileAtheleteSubscriptions)
                    val subscribers = fragmentView.findViewById<TextView>(R.id.profileAtheleteSubscribers)
                    // Each line reads label, colon, space, count; for example, the subscriptions
                    // label followed by ": 12".
                    subscriptions.text = getString(R.string.athlete_subscriptions) + ": " + athlete.subscriptions
                    subscribers.text = getString(R.string.athlete_subscribers) + ": " + athlete.subscribers

                    val avatarImageView = fragmentView.findViewById<ImageView>(R.id.profileAtheleteAvatar)
                    // With a photo, Glide loads the avatar URL with corners of radius 128 px and
                    // caches it on disk. Without a photo, the view shows a circular image of the
                    // initials built at size 64.
                    if (athlete.photo != null) {
                        Glide.with(this)
                            .load(CommonHelpers.getUserAvatarUrl(athlete))
                            .transform(RoundedCorners(128))
                            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                            .into(avatarImageView)
                    } else {
                        val initials = CommonHelpers.getUserInitials(athlete)
                        avatarImageView.setImageBitmap(
                            CommonHelpers.createCircularImageWithText(requireContext(), 64, initials)
                        )
                    }

                    // Both counts open the same destination and differ only in the string
                    // argument, subscriptions or subscribers.
                    subscriptions.setOnClickListener {
                        findNavController().navigate(
                            InfoFragmentDirections.actionInfoFragmentToSubscriptionsFragment(athlete.id, "subscriptions")
                        )
                    }
                    subscribers.setOnClickListener {
                        findNavController().navigate(
                            InfoFragmentDirections.actionInfoFragmentToSubscriptionsFragment(athlete.id, "subscribers")
                        )
                    }
                    // The title, avatar and name all open the athlete screen for the signed-in athlete.
                    val openProfile = View.OnClickListener {
                        // The whole athlete object is passed along with its id.
                        findNavController().navigate(
                            InfoFragmentDirections.actionInfoFragmentToAthleteFragment(athlete, athlete.id)
                        )
                    }
                    fragmentView.findViewById<View>(R.id.profileAtheleteProfileTitle).setOnClickListener(openProfile)
                    avatarImageView.setOnClickListener(openProfile)
                    fragmentView.findViewById<View>(R.id.profileAthleteName).setOnClickListener(openProfile)
                }
            },
            { error ->
            }
        )
    }

    private fun setupMenu() {
        val menuHost: MenuHost = requireActivity()
        // The provider is tied to viewLifecycleOwner at RESUMED, so the items show only while the
        // view is resumed and are removed when the view is destroyed.
        menuHost.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(R.menu.menu_info_fragment, menu)
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                // Returns true for the two handled items; false leaves any other item to the
                // activity or to other providers.
                return when (menuItem.itemId) {
                    R.id.action_search -> {
                        findNavController().navigate(InfoFragmentDirections.actionInfoFragmentToSearchFragment())
                        true
                    }
                    R.id.action_settings -> {
                        findNavController().navigate(InfoFragmentDirections.actionInfoFragmentToSettingsFragment())
                        true
                    }
                    else -> false
                }
            }
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }
}

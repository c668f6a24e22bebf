/*
 * Lists the stored bikes and lets the user open one for editing, add a new one, or delete one by
 * swiping. Each emission of the view model's bike list replaces the adapter and the swipe helper
 * together, so taps and swipes act on that emission's array. Taps and the add button both go
 * through openBikeSettings, which passes the bike to the edit screen, or null for a new one.
 */
package online.landenia.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar

import dagger.hilt.android.AndroidEntryPoint

import online.landenia.R
import online.landenia.db.Bike
import online.landenia.viewmodel.BikeViewModel

@AndroidEntryPoint
class BikeSettingsFragment : Hilt_BikeSettingsFragment() {

    private lateinit var bikeViewModel: BikeViewModel
    private var bikeAdapter: BikeAdapter? = null
    private var itemTouchHelper: ItemTouchHelper? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bike_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ViewModelProvider(this) scopes the view model to this fragment, so it is a separate
        // instance from the one the edit screen gets.
        bikeViewModel = ViewModelProvider(this).get(BikeViewModel::class.java)

        val recyclerView = view.findViewById<RecyclerView>(R.id.bikeRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        // Observing with viewLifecycleOwner stops updates when the fragment's view is destroyed,
        // so this closure's view and recyclerView are not touched after that.
        bikeViewModel.getBikes().observe(viewLifecycleOwner) { bikes ->
            bikeAdapter = BikeAdapter(bikes, { bike -> openBikeSettings(bike) }, { bike ->
                bikeViewModel.deleteBike(bike.id!!)
                Snackbar.make(view, "Велосипед удален", Snackbar.LENGTH_LONG).show()
            })
            recyclerView.adapter = bikeAdapter

            // The swipe position indexes the bikes array captured with this same emission,
            // matching the adapter set just above; the previous emission's helper is detached.
            itemTouchHelper?.attachToRecyclerView(null)
            itemTouchHelper = ItemTouchHelper(
                SwipeToDeleteCallback(requireContext()) { position ->
                    val bike = bikes[position]
                    // A null id makes `!!` throw, so only bikes that already carry an id can be
                    // deleted here.
                    bikeViewModel.deleteBike(bike.id!!)
                    Snackbar.make(view, "Велосипед удален", Snackbar.LENGTH_LONG).show()
                }
            )
            itemTouchHelper?.attachToRecyclerView(recyclerView)
        }

        view.findViewById<View>(R.id.addBikeButton).setOnClickListener {
            openBikeSettings(null)
        }
    }

    private fun openBikeSettings(bike: Bike?) {
        val action = BikeSettingsFragmentDirections.actionBikeSettingsFragmentToBikeSettingsItemFragment(bike)
        findNavController().navigate(action)
    }
}

/*
 * Edit form for one bike. It fills name, weight and wheel circumference from the bike passed by
 * navigation, or leaves them blank for a new bike. On save it either updates an edited copy or
 * adds a new Bike, then returns to the previous screen. Whether a bike was passed is read once in
 * onCreate and decides both the prefill and which view model call runs.
 */
package online.landenia.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.navArgs

import dagger.hilt.android.AndroidEntryPoint

import online.landenia.R
import online.landenia.db.Bike
import online.landenia.viewmodel.BikeViewModel

@AndroidEntryPoint
class BikeSettingsItemFragment : Hilt_BikeSettingsItemFragment() {

    private lateinit var bikeViewModel: BikeViewModel
    private val args: BikeSettingsItemFragmentArgs by navArgs()
    private var bike: Bike? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so it is ready before onViewCreated uses it; null means a new bike is
        // being created.
        bike = args.bike
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bike_settings_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bikeViewModel = ViewModelProvider(this).get(BikeViewModel::class.java)

        val nameInput = view.findViewById<EditText>(R.id.bike_name_input)
        val weightInput = view.findViewById<EditText>(R.id.bike_weight_input)
        val wheelCircumferenceInput = view.findViewById<EditText>(R.id.bike_wheel_input)

        // Заполнение полей, если редактируем существующий велосипед
        bike?.let {
            nameInput.setText(it.name)
            // A null weight or circumference gives null text, which leaves the field empty.
            weightInput.setText(it.weight?.toString())
            wheelCircumferenceInput.setText(it.wheelCircumference?.toString())
        }

        view.findViewById<Button>(R.id.save_bike_button).setOnClickListener {
            // copy keeps every other field of the existing bike, including its id, and replaces
            // only the three edited ones. Text that doesn't parse as a float, such as blank or
            // "abc", becomes null, while "26.5" becomes 26.5f.
            val updatedBike = bike?.copy(
                name = nameInput.text.toString(),
                weight = weightInput.text.toString().toFloatOrNull(),
                wheelCircumference = wheelCircumferenceInput.text.toString().toFloatOrNull()
            ) ?: Bike(
                name = nameInput.text.toString(),
                weight = weightInput.text.toString().toFloatOrNull(),
                wheelCircumference = wheelCircumferenceInput.text.toString().toFloatOrNull()
            )

            if (bike == null) {
                bikeViewModel.addBike(updatedBike)
            } else {
                bikeViewModel.updateBike(updatedBike)
            }
            parentFragmentManager.popBackStack()
        }
    }
}

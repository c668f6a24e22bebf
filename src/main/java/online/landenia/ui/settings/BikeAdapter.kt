/*
 * Shows a fixed array of bikes as rows with name and weight, and turns row taps and left swipes
 * into calls to the two callbacks given at construction. The array is never changed here, so a new
 * list needs a new adapter.
 */
package online.landenia.ui.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import online.landenia.R
import online.landenia.db.Bike

class BikeAdapter(
    private val bikes: Array<Bike>,
    private val onBikeClicked: (Bike) -> Unit,
    private val onBikeSwiped: (Bike) -> Unit
) : RecyclerView.Adapter<BikeAdapter.BikeViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BikeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.settings_bike_item, parent, false)
        return BikeViewHolder(view)
    }

    override fun onBindViewHolder(holder: BikeViewHolder, position: Int) {
        holder.bind(bikes[position])
    }

    override fun getItemCount(): Int = bikes.size

    inner class BikeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val bikeName: TextView = itemView.findViewById(R.id.bikeName)
        val bikeWeight: TextView = itemView.findViewById(R.id.bikeWeight)

        /**
         * Runs again whenever a recycled holder shows another row, so the click listener is
         * replaced to capture the bike now shown.
         */
        fun bind(bike: Bike) {
            bikeName.text = bike.name
            // A null weight shows the fixed placeholder text; 12.5 shows as "12.5".
            bikeWeight.text = bike.weight?.toString() ?: "Не указана"
            itemView.setOnClickListener { onBikeClicked(bike) }
        }
    }

    fun getSwipeToDeleteCallback(): ItemTouchHelper.SimpleCallback {
        // Drag flags 0 and swipe flag LEFT mean rows can't be reordered and only a left swipe
        // reaches onSwiped.
        return object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                val position = viewHolder.adapterPosition
                onBikeSwiped(bikes[position])
            }
        }
    }
}

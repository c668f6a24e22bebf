/*
 * Shows a bottom sheet that lists activity types, each a name paired with a drawable resource id,
 * and lets the user pick one. When the view is created, it reads the saved type name from
 * AppPreferences and matches it against CommonHelpers.getActivityTypes(). The inner adapter
 * highlights the matching entry in red. A tap saves the new name, updates the adapter's selection,
 * passes the pair to the parent fragment if that fragment implements
 * OnActivityTypeSelectedListener, and dismisses the sheet.
 */
package online.landenia.ui.record

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import online.landenia.R
import online.landenia.data.AppPreferences
import online.landenia.databinding.ActivityTypeListDialogBinding
import online.landenia.tools.CommonHelpers

class ActivityTypeListDialogFragment : BottomSheetDialogFragment() {

    /**
     * Stays null when the parent fragment lacks the interface; a selection is then only saved to
     * preferences.
     */
    private var listener: OnActivityTypeSelectedListener? = null

    /**
     * Assigned in onViewCreated, so reading it before then throws.
     */
    private lateinit var selectedActivityType: Pair<String, Int>
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The parent fragment receives the selection if it implements the callback interface.
        try {
            // Only the parent fragment is consulted; a parent without the interface leaves
            // listener null.
            listener = parentFragment as? OnActivityTypeSelectedListener
        } catch (e: ClassCastException) {
            throw ClassCastException("$context must implement OnActivityTypeSelectedListener")
        }
    }

    private var _binding: ActivityTypeListDialogBinding? = null

    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = ActivityTypeListDialogBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loaded here because it needs requireContext and the adapter needs the initial selection
        // when it is built.
        selectedActivityType = loadSelectedActivityTypeFromPreferences()
        binding.activityTypeListDialogList.layoutManager = LinearLayoutManager(context)
        binding.activityTypeListDialogList.adapter =
                ActivityTypeAdapter(
                    CommonHelpers.getActivityTypes(),
                    selectedActivityType
                )
    }


    // Load selected activity type from shared preferences
    private fun loadSelectedActivityTypeFromPreferences(): Pair<String, Int> {
        val appPreferences = AppPreferences(requireContext())
        // Only the type name is stored; the drawable id is recovered by looking the name up in the
        // type list.
        val savedTypeName = appPreferences.getValue(appPreferences.ACTIVITY_TYPE_KEY, appPreferences.DEFAULT_ACTIVITY_TYPE)

        val activityTypes = CommonHelpers.getActivityTypes()
        // Falls back to the first listed type when the saved name matches no entry; an empty type
        // list would throw here.
        return activityTypes.find { it.first == savedTypeName } ?: activityTypes[0]
    }

    // Save selected activity type to shared preferences
    private fun saveSelectedActivityTypeToPreferences(activityType: Pair<String, Int>) {
        val appPreferences = AppPreferences(requireContext())
        // Stores only the name, which is what the loader matches on.
        appPreferences.saveValue(appPreferences.ACTIVITY_TYPE_KEY, activityType.first)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so the destroyed view is not retained; the binding getter throws
        // after this.
        _binding = null
    }

    private inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val text: TextView = itemView.findViewById(R.id.text)
        internal val icon: ImageView = itemView.findViewById(R.id.icon)

    }

    /**
     * selected is mutable so a tap can change the highlighted row; it starts from the saved
     * preference.
     */
    private inner class ActivityTypeAdapter(
            private val items: List<Pair<String, Int>>,
            private var selected: Pair<String, Int>
    ) :
            RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.activity_type_list_dialog_item,
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val (activityTypeName, activityTypeResId) = items[position]
            // Any name other than the four listed shows the bike label.
            holder.text.text = when (activityTypeName) {
                "RUNNING" -> holder.itemView.context.getString(R.string.workout_type_run)
                "WALKING" -> holder.itemView.context.getString(R.string.workout_type_walk)
                "CYCLING" -> holder.itemView.context.getString(R.string.workout_type_bike)
                "STAND_UP_PADDLEBOARDING" -> holder.itemView.context.getString(R.string.workout_type_sup)
                else -> holder.itemView.context.getString(R.string.workout_type_bike)
            }
            holder.icon.setImageResource(activityTypeResId)

            // Compares both the name and the drawable id, so a row is highlighted only when the
            // whole pair equals the selection.
            if ((activityTypeName to activityTypeResId) == selected) {
                holder.text.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.red
                    )
                )
            } else {
                // Unselected rows take the theme's colorOnSurface, resolved with references
                // followed so that data holds the color value.
                val typedValue = TypedValue()
                requireContext().theme.resolveAttribute(
                    com.google.android.material.R.attr.colorOnSurface,
                    typedValue,
                    true
                )
                val colorOnSurface = typedValue.data
                holder.text.setTextColor(colorOnSurface)
            }

            // Set click listener for the item
            holder.itemView.setOnClickListener {
                // Update selected activity type
                saveSelectedActivityTypeToPreferences(activityTypeName to activityTypeResId)
                // The order is: save first, then update the selection and rebind the tapped row,
                // then notify the listener and dismiss.
                selected = activityTypeName to activityTypeResId
                notifyItemChanged(position)

                // The listener receives the same pair that was just saved, so the parent and the
                // preferences agree.
                listener?.onActivityTypeSelected(selected)
                dismiss()

            }
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    companion object {
        /**
         * Creates the sheet and stores itemCount in its arguments under ARG_ITEM_COUNT.
         */
        fun newInstance(itemCount: Int): ActivityTypeListDialogFragment =
                ActivityTypeListDialogFragment().apply {
                    arguments = Bundle().apply {
                        putInt(ARG_ITEM_COUNT, itemCount)
                    }
                }
    }
}

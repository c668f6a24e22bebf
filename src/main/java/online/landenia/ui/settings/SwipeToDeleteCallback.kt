package online.landenia.ui.settings

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import online.landenia.R

/**
 * Only a left swipe is enabled, and dragging is off. The caller of onSwiped must remove or rebind
 * the item, otherwise the row stays swiped off screen.
 */
class SwipeToDeleteCallback(
    context: Context,
    private val onSwiped: (position: Int) -> Unit
) : ItemTouchHelper.SimpleCallback(
    0, // Direction for drag (not used)
    ItemTouchHelper.LEFT // Only swipe to the left
) {
    private val deletePaint: Paint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.colorOnSurface) // Use a resource
        textSize = 48f // Text size
        textAlign = Paint.Align.CENTER // Center text horizontally
        isAntiAlias = true // Smooth text
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // No need to handle move
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // This can be RecyclerView.NO_POSITION (-1) if the item already left the adapter. It is
        // passed on unchanged.
        val position = viewHolder.adapterPosition
        onSwiped(position) // Trigger the swipe action
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        // Call super first so the row is shifted by dX. The red area and label then fill the gap
        // opened on the right.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)

        val itemView = viewHolder.itemView
        val itemHeight = itemView.bottom - itemView.top

        if (dX < 0) { // Swiping to the left (delete action)
            // Draw background
            val background = Paint().apply { color = Color.RED }
            // The rectangle runs from right + dX to right, so its width equals the swipe distance.
            // For example, dX = -200 gives 200 px.
            c.drawRect(itemView.right + dX, itemView.top.toFloat(), itemView.right.toFloat(), itemView.bottom.toFloat(), background)

            // Draw delete text
            val deleteText = "Удалить"
            // With Align.CENTER this is the text's centre: 40 px plus one text size (48) in from
            // the right edge, so right − 88.
            val textX = itemView.right - 40 - deletePaint.textSize // Adjust padding
            // The baseline sits half a text size below the middle. For example, a 120 px row with
            // top 0 gives 60 + 24 = 84.
            val textY = itemView.top + itemHeight / 2f + deletePaint.textSize / 2f // Centered vertically

            c.drawText(deleteText, textX, textY, deletePaint)
        }
    }
}

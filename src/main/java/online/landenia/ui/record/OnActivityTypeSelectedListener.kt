/*
 * Callback through which the activity type sheet hands the chosen name and drawable id to its
 * parent fragment.
 */
package online.landenia.ui.record

interface OnActivityTypeSelectedListener {
    fun onActivityTypeSelected(activityType: Pair<String, Int>)
}

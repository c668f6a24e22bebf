/*
 * Holds the argument key that newInstance uses to store the item count.
 */
@file:JvmName("ActivityTypeListDialogFragmentKt")

package online.landenia.ui.record

const val ARG_ITEM_COUNT = "item_count"

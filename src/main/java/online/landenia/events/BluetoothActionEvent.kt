/*
 * Event value carrying one Bluetooth action as a plain string, with structural equality.
 */
package online.landenia.events

data class BluetoothActionEvent(val action: String)

/*
 * Update-check result carrying a success flag and the version string the server reports.
 */
package online.landenia.data

data class UpdateCheckResponse(
    val success: Boolean,
    val version: String,)

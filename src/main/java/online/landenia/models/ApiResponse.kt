/*
 * Response holder with a success flag, an optional message and an untyped nullable payload.
 */
package online.landenia.models

data class ApiResponse(
    val success: Boolean,
    val message: String?,
    val data: Any?
)

/*
 * Holds optional body measurements keyed by id, stored in columns with a user_ prefix. Every
 * measurement defaults to null, so a row can be created with only some values known.
 */
package online.landenia.db

import androidx.room.ColumnInfo
import androidx.room.PrimaryKey

data class Biometrics(
    @PrimaryKey
    val id: Long,
    @ColumnInfo(name = "user_weight")  val userWeight: Float? = null,
    @ColumnInfo(name = "user_height")  val userHeight: Float? = null,
    @ColumnInfo(name = "user_age")     val userAge: Float? = null,
    @ColumnInfo(name = "user_vo2max")  val userVo2max: Float? = null,
    @ColumnInfo(name = "user_resting") val userRestingHeartRate: Int? = null,
    @ColumnInfo(name = "user_max")     val userMaxHeartRate: Int? = null,
)

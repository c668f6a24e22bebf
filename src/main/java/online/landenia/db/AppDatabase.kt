/*
 * Declares the Room database with location, notification and bike tables, using Converters for
 * column types, and hands out one shared instance. getDatabase builds the instance under a lock on
 * its first call and returns the cached one afterwards.
 */
package online.landenia.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import online.landenia.data.Converters

@Database(
    entities = [LocationEntity::class, NotificationEntity::class, Bike::class],
    version = 1,
    exportSchema = false
)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun locationDao(): LocationDao
    abstract fun notificationDao(): NotificationDao
    abstract fun bikeDao(): BikeDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * One instance per process, built from the application context.
         */
        fun getDatabase(context: Context): AppDatabase {
            // The volatile read skips the lock once the database is built. The second check inside
            // stops two threads that both saw null from building two databases.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "landenia_database"
                ).build().also { INSTANCE = it }
            }
        }
    }
}

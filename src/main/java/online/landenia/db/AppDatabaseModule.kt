/*
 * Supplies the app's database and the bike DAO to the singleton graph. The database is scoped once
 * per component. The DAO is unscoped, so each request calls bikeDao() again on that one database.
 */
package online.landenia.db

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object AppDatabaseModule {
    /**
     * The same instance that AppDatabase.getDatabase hands to code outside the graph.
     */
    @Singleton
    @Provides
    fun provideAppDatabase(@ApplicationContext appContext: Context): AppDatabase {
        return AppDatabase.getDatabase(appContext)
    }

    @Provides
    fun provideBikeDao(appDatabase: AppDatabase): BikeDao {
        return appDatabase.bikeDao()
    }
}

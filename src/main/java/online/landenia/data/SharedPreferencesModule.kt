/*
 * Hilt module that gives injection sites the app's default SharedPreferences.
 */
package online.landenia.data

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object SharedPreferencesModule {
    @Singleton
    @Provides
    fun provideSharedPreferences(@ApplicationContext appContext: Context): SharedPreferences {
        // Uses the application context, so the instance is not tied to any Activity.
        return PreferenceManager.getDefaultSharedPreferences(appContext)
    }
}

/*
 * Provides Resources to the singleton graph from the application context. The binding is unscoped,
 * so each request reads appContext.resources again.
 */
package online.landenia.tools

import android.content.Context
import android.content.res.Resources
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
object ResourcesModule {
    /**
     * The application's resources, so no Activity is held.
     */
    @Provides
    fun provideResources(@ApplicationContext appContext: Context): Resources {
        return appContext.resources
    }
}

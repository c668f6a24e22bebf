/*
 * Deletes cache-directory entries last modified more than the given number of months ago.
 */
package online.landenia.tools.map

import java.io.File
import java.util.Calendar

class TileCacheManager {
    companion object {

        fun cleanOldTiles(
            cacheDir: File,
            maxAgeInMonths: Int
        ) {
            val cutoffDate = Calendar.getInstance().apply {
                add(Calendar.MONTH, -maxAgeInMonths)
            }

            val filesToDelete = cacheDir.listFiles { _, filename ->
                val file = File(cacheDir, filename)
                val lastModified = Calendar.getInstance().apply {
                    timeInMillis = file.lastModified()
                }
                lastModified.before(cutoffDate)
            }

            // A null listing (missing or unreadable directory) deletes nothing. With 3 months, a
            // four-month-old file is removed and a two-month-old one is kept.
            filesToDelete?.forEach { it.delete() }
        }
    }

}

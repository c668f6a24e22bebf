/*
 * Request body that streams a file in 2048-byte chunks and reports cumulative progress to
 * UploadCallbacks after each chunk.
 */
package online.landenia.tools

import java.io.File
import java.io.IOException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

class ProgressRequestBody(
    private val file: File,
    private val contentType: String?,
    private val listener: UploadCallbacks
) : RequestBody() {

    override fun contentType(): MediaType? {
        return this.contentType?.toMediaTypeOrNull()
    }

    /**
     * Used for Content-Length and as the divisor for the percentages below.
     */
    override fun contentLength(): Long {
        return file.length()
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        file.inputStream().use {
            var bytesRead: Int
            var uploaded: Long = 0

            while (it.read(buffer).also { bytesRead = it } != -1) {
                uploaded += bytesRead.toLong()
                sink.write(buffer, 0, bytesRead)
                // Integer percent: a 5000-byte file reports 40, 81, 100. An empty file never
                // enters the loop, so a zero length is never divided by.
                listener.onProgressUpdate((100 * uploaded / contentLength()).toInt())
            }
        }
    }

    interface UploadCallbacks {
        fun onProgressUpdate(percentage: Int)
    }

    companion object {
        private const val DEFAULT_BUFFER_SIZE = 2048
    }
}

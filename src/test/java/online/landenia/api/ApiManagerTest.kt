/*
 * Checks that a new ApiManager whose very first call is a file upload still calls back. Either the
 * success or the failure callback releases the latch, and the test fails if neither comes within
 * 15 seconds.
 */
package online.landenia.api

import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import online.landenia.newAccount
import online.landenia.signIn
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ApiManagerTest {
    @Test
    fun anAvatarUploadAsTheFirstCallOfAManagerIsAnswered() {
        signIn(newAccount())
        val avatar = File.createTempFile("avatar", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val answered = CountDownLatch(1)
        ApiManager(RuntimeEnvironment.getApplication()).uploadFile(avatar, "image/png", { answered.countDown() }, { answered.countDown() })
        assertTrue(answered.await(15, TimeUnit.SECONDS))
    }
}

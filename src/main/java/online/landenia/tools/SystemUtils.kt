/*
 * Returns epoch milliseconds from an injectable Clock (system UTC by default); the throwing
 * constructor blocks instantiation.
 */
package online.landenia.tools

import java.time.Clock
import java.time.Instant

class SystemUtils private constructor() {
    init {
        throw AssertionError()
    }

    companion object {
        fun currentTimeMillis(clock: Clock = Clock.systemUTC()): Long {
            return Instant.now(clock).toEpochMilli()
        }
    }
}

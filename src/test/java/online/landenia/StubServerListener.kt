package online.landenia

import org.junit.runner.Description
import org.junit.runner.notification.RunListener

/**
 * Starts the backend stand-in (stubs/) once per test JVM, outside Robolectric's sandbox, so that
 * every test reaches it over HTTPS like the app does.
 */
class StubServerListener : RunListener() {
    override fun testRunStarted(description: Description?) {
        backend.BackendStub.start()
    }
}

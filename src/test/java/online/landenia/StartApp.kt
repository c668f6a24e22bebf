/*
 * Runs the app interactively under Robolectric with native graphics. It launches MainActivity,
 * lets the main looper run, and then prints the visible view tree and saves a PNG after every step
 * read from the input file. It keeps its own activity stack: settle() launches each activity the
 * app starts and drops finished ones from the top, while perform() and show() act on the top
 * activity and any dialog showing over it. Failures while launching, looping or performing a step
 * are printed through report() and do not end the run.
 */
package online.landenia

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The start command (not part of the normal test run): starts the app under Robolectric with the
 * backend stand-in, prints each screen and saves it to target/screen.png. Steps, one a line, come
 * from the file named by -Dstart.input: `<idName>=<text>` types into a view, `<idName>` clicks it,
 * `back` presses back. -Dstart.settle (ms, default 2000) is how long replies are waited for.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    /**
     * A getter, so each use reads the application current at that moment.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Activities in launch order; the last is the screen that steps act on and that show() prints.
     */
    private val stack = mutableListOf<Activity>()
    /**
     * Toast count at the previous show(), so a toast is printed only when the count has grown.
     */
    private var toastsSeen = 0

    @Test
    fun start() {
        launch(Robolectric.buildActivity(MainActivity::class.java))
        settle()
        show()
        // Without -Dstart.input, there are no steps and the run ends after the first screen.
        val steps = System.getProperty("start.input")?.let { File(it).readLines() } ?: emptyList()
        // Lines are trimmed, and blank lines and lines starting with # are skipped.
        for (step in steps.map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }) {
            println("> $step")
            // A failing step is reported and the run goes on; the screen is still settled and
            // printed.
            try { perform(step) } catch (e: Throwable) { report("step failed", e) }
            settle()
            show()
        }
    }

    private fun launch(controller: org.robolectric.android.controller.ActivityController<out Activity>) {
        try {
            // Added before setup(), so an activity whose setup throws still tops the stack and is
            // shown.
            stack += controller.get()
            controller.setup()
        } catch (e: Throwable) {
            report("${controller.get().javaClass.simpleName} failed to start", e)
        }
    }

    /** Runs the main looper for a while (replies arrive from network threads) and starts what was started. */
    private fun settle() {
        // Each round runs the looper for the settle time, then launches one started activity and
        // goes round again so its replies arrive. The loop ends once no started activity is
        // waiting.
        do {
            // Read every round, so -Dstart.settle=500 makes each round half a second of real time.
            val end = System.currentTimeMillis() + (System.getProperty("start.settle")?.toLong() ?: 2000)
            while (System.currentTimeMillis() < end) {
                // idle() runs only what is due now; sleeping 50 ms between calls gives network
                // threads time to post their replies.
                try { shadowOf(Looper.getMainLooper()).idle() } catch (e: Throwable) { report("main looper", e) }
                Thread.sleep(50)
            }
            val intent = shadowOf(app).nextStartedActivity ?: break
            // An intent with no component is not launched; the loop goes on with another round.
            val component = intent.component ?: continue.also { println("(started outside the app: ${intent.action})") }
            @Suppress("UNCHECKED_CAST")
            launch(Robolectric.buildActivity(Class.forName(component.className) as Class<Activity>, intent))
        } while (true)
        // Finished activities come off the top, but the first one always stays, so show() has a
        // screen to print even if it finished.
        while (stack.size > 1 && stack.last().isFinishing) stack.removeAt(stack.size - 1)
    }

    /**
     * The newest dialog that is still showing, if any. Steps and printing look in it before the
     * activity.
     */
    private fun dialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    private fun perform(step: String) {
        val dialog = dialog()
        if (step == "back") {
            // back goes to a showing dialog first, and otherwise to the top activity's back
            // dispatcher.
            if (dialog != null) dialog.onBackPressed() else (stack.last() as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
            return
        }
        val name = step.substringBefore('=')
        // The dialog's views are searched before the activity's, so an id present in both finds
        // the dialog's view.
        val view = listOfNotNull(dialog?.window?.decorView, stack.last().window.decorView)
            .firstNotNullOfOrNull { find(it, name) } ?: return println("no view named $name")
        // A step with = must name an EditText; any other view fails the cast and the step is
        // reported as failed.
        if ('=' in step) (view as EditText).setText(step.substringAfter('=')) else view.performClick()
    }

    private fun find(view: View, name: String): View? {
        // Depth-first search in child order; only shown views count, and the first match wins.
        if (view.isShown && idName(view) == name) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), name)?.let { return it }
        return null
    }

    /**
     * Views without an id, or whose id has no resource entry, get an empty name.
     */
    private fun idName(view: View) =
        if (view.id == View.NO_ID) "" else try { view.resources.getResourceEntryName(view.id) } catch (e: Exception) { "" }

    private fun show() {
        val activity = stack.last()
        println("== ${activity.javaClass.simpleName}${if (activity.isFinishing) " (finished)" else ""} ==")
        print(activity.window.decorView, "")
        dialog()?.let { println("-- dialog --"); print(it.window!!.decorView, "") }
        val toasts = shadowOf(app).shownToasts
        // Only the latest toast's text is printed, even if several toasts came since the last
        // screen.
        if (toasts.size > toastsSeen) println("toast: ${ShadowToast.getTextOfLatestToast()}")
        toastsSeen = toasts.size
        try {
            val root = activity.window.decorView
            // A decor view not yet laid out has zero width or height, so createBitmap throws and
            // only a note is printed.
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } catch (e: Throwable) {
            println("(no picture: $e)")
        }
    }

    private fun print(view: View, indent: String) {
        // Returning here skips the whole subtree of a hidden view.
        if (!view.isShown) return
        val id = idName(view).let { if (it.isEmpty()) "" else " $it" }
        // EditText and Button come before TextView because both extend it; TextViews with no text
        // are left out.
        when (view) {
            is EditText -> println("${indent}EditText$id: \"${view.text}\" (hint: ${view.hint ?: ""})")
            is Button -> println("${indent}Button$id: ${view.text}")
            is TextView -> if (view.text.isNotEmpty()) println("${indent}TextView$id: ${view.text}")
        }
        // Children keep the same indent, so the printout lists views flat rather than nested.
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), indent)
    }

    private fun report(what: String, e: Throwable) {
        println("!! $what: $e")
        val causes = generateSequence(e) { it.cause }.toList()
        causes.drop(1).forEach { println("   caused by $it") }
        // Only the root cause's frames are printed: its first three, plus any frames from app
        // classes other than this runner.
        causes.last().stackTrace.filterIndexed { i, f -> i < 3 || f.className.startsWith("online.landenia") && "StartApp" !in f.className }
            .forEach { println("     at $it") }
    }
}

package com.BRIDEDOR.eds

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/**
 * Runs the app under Robolectric as a user would: MainActivity with the Flutter stand-in playing the
 * Dart side (listen on the event channel, call the method channel), the activities the app starts
 * (each started for its result gets it back when it finishes), and the views of the top window.
 * Requests run on the calling thread, so each step has the server's answer when it returns.
 */
class AppDriver {
    /** What the plugin sent to the Dart side: "event <json>" and "error <code> <message>". */
    val events = mutableListOf<String>()
    /**
     * intent is non-null only for activities started for a result; idle() then hands the result to
     * parent.
     */
    private class Screen(val controller: ActivityController<out Activity>, val parent: Activity?, val intent: Intent?)
    /**
     * Bottom to top: the last entry is the activity on top.
     */
    private val screens = mutableListOf<Screen>()
    val main: MainActivity

    init {
        // The repositories are app-wide: screens an earlier run left open would take this run's answers.
        previous?.close()
        previous = this
        // Schedulers.io() work runs on the calling thread, so a request's answer is in before the
        // step returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // MainActivity is the bottom screen and has no parent to report to.
        main = start(Robolectric.buildActivity(MainActivity::class.java), null, null) as MainActivity
        // Listens before any method call, so events the plugin sends in answer to init are
        // recorded.
        main.flutterEngine.dartExecutor.listen(EVENT_CHANNEL, null, object : EventChannel.EventSink {
            override fun success(event: Any?) { events += "event $event" }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { events += "error $errorCode $errorMessage" }
        })
    }

    /** Calls a method on the plugin's channel; returns how the call was answered. */
    fun invoke(method: String, arguments: Map<String, Any?>): String {
        // Stays "no answer" if the plugin has not replied by the time idle() returns.
        var answer = "no answer"
        main.flutterEngine.dartExecutor.invokeMethod(METHOD_CHANNEL, method, arguments, object : MethodChannel.Result {
            override fun success(result: Any?) { answer = "success $result" }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = "error $errorCode" }
            override fun notImplemented() { answer = "notImplemented" }
        })
        // Lets posted work and the activities the call started run before the answer is read.
        idle()
        return answer
    }

    fun init(launchModelJson: String?, baseUrl: String?, lang: String = "ENGLISH") =
        invoke("init", mapOf("launchModelJson" to launchModelJson, "baseURL" to baseUrl, "lang" to lang))

    /** The texts of the toasts shown so far. */
    val toasts: List<String>
        get() = shadowOf(RuntimeEnvironment.getApplication()).shownToasts.map { ReflectionHelpers.getField<CharSequence>(shadowOf(it), "text").toString() }

    /** The activity on top. */
    val activity: Activity get() = screens.last().controller.get()

    /**
     * Bottom first, in the order the screens were started.
     */
    val activities: List<Activity> get() = screens.map { it.controller.get() }

    /** Opens an activity of this class on top, as the user would (e.g. a screen of a caller of the SDK). */
    fun open(cls: Class<out Activity>): Activity = start(Robolectric.buildActivity(cls), null, null).also { idle() }

    /** Runs what is due on the main thread, starts the activities asked for and closes finished ones. */
    fun idle() {
        // Repeats until a pass neither starts nor closes a screen, because closing one can start
        // another and the reverse.
        do {
            shadowOf(Looper.getMainLooper()).idle()
            var changed = false
            // Started activities are recorded app-wide; the one on top is taken as the starter.
            shadowOf(activity).nextStartedActivityForResult?.let { asked ->
                val cls = Class.forName(asked.intent.component!!.className).asSubclass(Activity::class.java)
                // A negative requestCode means the activity was not started for a result: no
                // intent is kept, so nothing is returned.
                start(Robolectric.buildActivity(cls, asked.intent), activity, asked.intent.takeIf { asked.requestCode >= 0 })
                changed = true
            }
            // Closes one finished screen per pass, the topmost first.
            screens.lastOrNull { it.controller.get().isFinishing }?.let { done ->
                val finished = done.controller.get()
                screens.remove(done)
                done.controller.pause().stop().destroy()
                // A parent that is itself finishing gets no result.
                if (done.intent != null && done.parent != null && !done.parent.isFinishing) {
                    shadowOf(done.parent).receiveResult(done.intent, shadowOf(finished).resultCode, shadowOf(finished).resultIntent)
                }
                changed = true
            }
        } while (changed)
    }

    /** Closes the screens still open, top first, as leaving the app would. */
    fun close() {
        // runCatching: one screen that fails to close must not keep the others open.
        screens.reversed().forEach { runCatching { it.controller.pause().stop().destroy() } }
        screens.clear()
    }

    private fun start(controller: ActivityController<out Activity>, parent: Activity?, intent: Intent?): Activity {
        screens += Screen(controller, parent, intent)
        // setup() runs create, start, resume and makes the window visible, so the screen is drawn
        // when it returns.
        controller.setup()
        return controller.get()
    }

    /** Root views of every window, the top one first (dialogs and bottom sheets above activities). */
    private fun roots(): List<View> {
        // WindowManagerGlobal holds the root of every window, dialogs and bottom sheets included,
        // which the activity's own views do not reach.
        val global = ReflectionHelpers.callStaticMethod<Any>(Class.forName("android.view.WindowManagerGlobal"), "getInstance")
        val views = ReflectionHelpers.getField<List<View>>(global, "mViews")
        // Windows are listed in the order they were added, so reversing puts the most recent
        // first.
        return views.filter { it.isShown }.reversed()
    }

    private fun idOf(name: String) = activity.resources.getIdentifier(name, "id", activity.packageName)

    /** The shown views with this id name, in the top window that has one. */
    fun views(idName: String): List<View> {
        val id = idOf(idName)
        for (root in roots()) {
            val found = mutableListOf<View>()
            // Only the first window with a match counts, so a dialog's views hide those of the
            // activity below it.
            walk(root) { if (it.id == id && it.isShown) found += it }
            if (found.isNotEmpty()) return found
        }
        throw AssertionError("no view $idName on screen:\n${screen()}")
    }

    fun view(idName: String, index: Int = 0): View = views(idName)[index]

    /** The shown view whose text is this, in the top window that has one. */
    fun viewWithText(text: String): View {
        for (root in roots()) {
            var found: View? = null
            // The whole text has to match exactly; a part of it does not.
            walk(root) { if (found == null && it.isShown && it is TextView && it.text.toString() == text) found = it }
            found?.let { return it }
        }
        throw AssertionError("no view with text \"$text\" on screen:\n${screen()}")
    }

    fun click(idName: String, index: Int = 0) = click(view(idName, index))

    fun click(view: View) {
        var clicked: View? = view
        // Climbs to the nearest ancestor with a listener, as a tap on a row's text reaches the
        // row.
        while (clicked != null && !clicked.hasOnClickListeners()) clicked = clicked.parent as? View
        (clicked ?: view).performClick()
        idle()
    }

    fun type(idName: String, text: String, index: Int = 0) {
        (view(idName, index) as EditText).setText(text)
        idle()
    }

    fun text(idName: String, index: Int = 0) = (view(idName, index) as TextView).text.toString()

    /** The texts of the shown views with this id name (a list's rows). */
    fun texts(idName: String) = views(idName).map { (it as TextView).text.toString() }

    fun back() {
        activity.onBackPressed()
        idle()
    }

    /** Lets the next frames come, as a user waits for them (a list shown after a tap is laid out then). */
    fun frames() {
        // 300 ms of clock time lets posted frames and short delays run; idle() then handles what
        // they start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        idle()
    }

    /** Drags a finger from the middle of the view by dx pixels (negative: to the left), then lets the animations end. */
    fun swipe(view: View, dx: Float) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val start = SystemClock.uptimeMillis()
        // Ten moves 10 ms apart, each dx/10 further along: with dx -200 the finger ends 200 pixels
        // left of the middle after 100 ms.
        fun touch(action: Int, step: Int) = MotionEvent.obtain(start, start + step * 10L, action, x + dx * step / 10, y, 0).let {
            // Sent to the root so that a parent that intercepts drags sees the gesture, as with a
            // real touch.
            view.rootView.dispatchTouchEvent(it)
            it.recycle()
        }
        touch(MotionEvent.ACTION_DOWN, 0)
        for (step in 1..10) touch(MotionEvent.ACTION_MOVE, step)
        touch(MotionEvent.ACTION_UP, 10)
        // One second lets the settle animation end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        idle()
    }

    /**
     * The page in the WebView with this id goes to url (pages don't load under Robolectric): the
     * WebView's client decides first whether the WebView loads it, as in a real WebView.
     */
    fun navigate(idName: String, url: String) {
        val web = view(idName) as WebView
        val request = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(url)
            // Marked as a main-frame redirect without a gesture, the way a page redirect arrives.
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        if (!shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, request)) web.loadUrl(url)
        idle()
    }

    /** The shown texts of the top window, one view a line: "id: text". */
    fun screen(): String {
        val lines = mutableListOf<String>()
        roots().firstOrNull()?.let { root ->
            walk(root) { v ->
                if (!v.isShown) return@walk
                // Views without an id, or whose id has no resource entry, get no name;
                // getResourceEntryName throws for those.
                val name = if (v.id > 0) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
                when {
                    // EditText comes first because it is also a TextView.
                    v is EditText -> lines += "${name ?: "-"} [field]: ${v.text}" + (v.hint?.let { " (hint: $it)" } ?: "") + (v.error?.let { " (error: $it)" } ?: "")
                    v is TextView && v.text.isNotBlank() -> lines += "${name ?: "-"}: ${v.text}"
                    // Tappable views without an id name are left out, since a test cannot reach
                    // them by name.
                    name != null && v.hasOnClickListeners() -> lines += "$name [tap]"
                }
            }
        }
        return lines.joinToString("\n")
    }

    private fun walk(view: View, visit: (View) -> Unit) {
        visit(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i), visit)
    }

    companion object {
        const val METHOD_CHANNEL = "channel/zaltevex_sdk"
        const val EVENT_CHANNEL = "event.channel/zaltevex_sdk"
        /**
         * The last driver made; the next one closes its screens first.
         */
        private var previous: AppDriver? = null
    }
}

/*
 * Stand-in for the host that runs the program, for local runs and tests: under Robolectric it starts
 * the Application and the launcher as Android would, brings up each activity the program starts (and
 * hands results back), finishes those that finish, and plays the user's hand on the screens. Unity's
 * own part is played by UnityHost (calls to the bridge) and the UnityPlayer stand-in (messages back).
 */
package host

import android.app.Activity
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.tortenor.mobile.gamesdk.unity.UnityStaticDataTrack
import com.tortenor.mobile.gamesdk.unity.UnityStaticSdk
import com.tortenor.mobile.gamesdk.unity.UnityStaticTool
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.lang.reflect.Modifier
import java.time.Duration
import java.util.WeakHashMap

class AndroidHost {

    private class Screen(val controller: ActivityController<out Activity>, val parent: Screen?, val requestCode: Int)

    private val stack = ArrayList<Screen>()
    private var toastsSeen = 0
    private val lastTaps = WeakHashMap<View, Long>()
    private val app get() = RuntimeEnvironment.getApplication()

    /** The activity in front, or null before the start. */
    val top: Activity? get() = stack.lastOrNull()?.controller?.get()

    /** Intents the program started that no activity of the program takes (browser, store, other apps). */
    val outside = ArrayList<Intent>()

    /** The dialog in front of the top activity, if one is showing. */
    val dialog: Dialog? get() = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }

    /** Starts the launcher activity and lets the program run until it is quiet. */
    fun start(): AndroidHost {
        // A device has an Android id, which the SDK reads through Settings.System.
        Settings.System.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        // Android creates the manifest's content providers (Firebase and Facebook start from theirs); Robolectric does not.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach { info ->
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider::class.java)).create(info)
        }
        // No credential service (Google sign-in) is here, as on a device without one: Robolectric's own never answers.
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!, null, -1)
        settle()
        return this
    }

    /** How long settle() waits for nothing to change; tests that wait for their own conditions may shorten it. */
    var quiet = 400L

    /** Runs the main looper, moving its clock on, and follows the activities, until nothing changed for a while. */
    fun settle(quietMillis: Long = quiet, maxMillis: Long = 20_000) {
        val end = System.currentTimeMillis() + maxMillis
        var lastChange = System.currentTimeMillis()
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - lastChange < quietMillis) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (followActivities()) lastChange = System.currentTimeMillis()
            Thread.sleep(10)
        }
    }

    /** Opens what was started and closes what finished; true when anything changed. */
    private fun followActivities(): Boolean {
        var changed = false
        top?.let { activity ->
            val started = shadowOf(activity).nextStartedActivityForResult ?: return@let
            shadowOf(app).nextStartedActivity
            open(started.intent, stack.last(), started.requestCode)
            changed = true
        }
        for (screen in stack.filter { it.controller.get().isFinishing }) {
            val wasTop = screen === stack.last()
            screen.controller.pause().stop().destroy()
            stack.remove(screen)
            screen.parent?.takeIf { screen.requestCode >= 0 }?.let {
                val child = shadowOf(screen.controller.get())
                shadowOf(it.controller.get()).receiveResult(screen.controller.intent, child.resultCode, child.resultIntent)
            }
            if (wasTop) stack.lastOrNull()?.controller?.restart()?.resume()
            changed = true
        }
        return changed
    }

    private fun open(intent: Intent, parent: Screen?, requestCode: Int) {
        val className = intent.component?.className
            ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name?.takeIf { it.startsWith("com.") && runCatching { Class.forName(it) }.isSuccess }
        if (className == null) {
            println("started outside the program: $intent ${intent.extras?.keySet()?.associateWith { intent.extras?.get(it) } ?: ""}")
            outside.add(intent)
            return
        }
        stack.lastOrNull()?.controller?.pause()?.stop()
        val activityClass = Class.forName(className).asSubclass(Activity::class.java)
        stack.add(Screen(Robolectric.buildActivity(activityClass, intent).setup(), parent, requestCode))
    }

    /** Calls a public static method of the Unity bridge by name: `doPay {json}`, `setUnityListener Game`. */
    fun call(line: String): Any? {
        val name = line.substringBefore(' ').trim()
        val rest = line.substringAfter(' ', "").trim()
        val method = listOf(UnityStaticSdk::class.java, UnityStaticDataTrack::class.java, UnityStaticTool::class.java)
            .flatMap { it.methods.toList() }
            .filter { it.name == name && Modifier.isStatic(it.modifiers) }
            .sortedBy { it.parameterCount }
            .firstOrNull { it.parameterCount <= 1 || rest.split(' ').size >= it.parameterCount }
            ?: throw IllegalArgumentException("no bridge call named $name")
        val words = if (method.parameterCount <= 1) listOf(rest) else rest.split(' ', limit = method.parameterCount)
        val args = method.parameterTypes.mapIndexed { i, type ->
            val word = words.getOrElse(i) { "" }
            when (type) {
                Int::class.java, Integer::class.java -> word.toInt()
                Long::class.java -> word.toLong()
                Boolean::class.java -> word.toBoolean()
                Float::class.java -> word.toFloat()
                Double::class.java -> word.toDouble()
                else -> word
            }
        }
        val result = method.invoke(null, *args.toTypedArray())
        settle()
        return result
    }

    /**
     * The view in front (popup, then dialog) whose id has this name, a shown one before a hidden one (screens keep
     * hidden copies); `row/child` looks for the child inside the row, where rows repeat ids.
     */
    fun find(idName: String): View = idName.split('/').fold(frontRoot()) { scope, name ->
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        scope?.let { views(it).firstOrNull { v -> v.id == id && v.isShown } ?: it.findViewById<View?>(id) }
    } ?: throw IllegalArgumentException("no view $idName on ${describeFront()}")

    /**
     * Clicks the view as a hand would, not the same view again within the screens' 1.5 s click throttle; on a text
     * with links, its first link; on a list row without a click of its own, the row.
     */
    fun tap(idName: String) {
        val view = find(idName)
        lastTaps[view]?.let { Thread.sleep(maxOf(0, it + 1600 - System.currentTimeMillis())) }
        val link = ((view as? TextView)?.text as? Spanned)?.let { it.getSpans(0, it.length, ClickableSpan::class.java).firstOrNull() }
        if (link != null) link.onClick(view)
        else if (!view.performClick()) generateSequence(view) { it.parent as? View }.firstOrNull { it.parent is AdapterView<*> }?.let { row ->
            val list = row.parent as AdapterView<*>
            val position = list.getPositionForView(row)
            list.performItemClick(row, position, list.getItemIdAtPosition(position))
        }
        lastTaps[view] = System.currentTimeMillis()
        settle()
    }

    fun type(idName: String, text: String) {
        val view = find(idName)
        val edit = view as? EditText ?: (view as ViewGroup).let { group -> views(group).filterIsInstance<EditText>().first() }
        edit.setText(text)
        settle(quietMillis = 100) // typing starts nothing that takes long
    }

    /** Follows a link in the page a WebView shows, as a tap on it would: the page's client decides, else the WebView loads it. */
    fun link(idName: String, url: String) {
        val web = find(idName) as WebView
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        if (shadowOf(web).webViewClient?.shouldOverrideUrlLoading(web, request) != true) web.loadUrl(url)
        settle()
    }

    /** Delivers a push with a notification to the manifest's messaging service, then opens what it posted, as the user's tap; returns its title and text. */
    fun push(title: String, body: String): String {
        val filter = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        val name = app.packageManager.queryIntentServices(filter, 0).first().serviceInfo.name
        Robolectric.buildService(Class.forName(name).asSubclass(FirebaseMessagingService::class.java)).create().get()
            .onMessageReceived(RemoteMessage(Bundle().apply { putString("gcm.n.e", "1"); putString("gcm.n.title", title); putString("gcm.n.body", body) }))
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.lastOrNull() ?: return "no notification"
        open(shadowOf(posted.contentIntent).savedIntent, stack.lastOrNull(), -1)
        settle()
        return "notification: ${posted.extras.getCharSequence(Notification.EXTRA_TITLE)} / ${posted.extras.getCharSequence(Notification.EXTRA_TEXT)}"
    }

    fun back() {
        popup?.dismiss() ?: dialog?.onBackPressed() ?: top?.onBackPressed()
        settle()
    }

    private val popup get() = shadowOf(app).latestPopupWindow?.takeIf { it.isShowing }

    private fun frontRoot(): View? = popup?.contentView?.rootView ?: dialog?.window?.decorView ?: top?.window?.decorView

    private fun describeFront() = (popup?.let { "popup on " } ?: "") + (dialog?.let { "${it.javaClass.name} on " } ?: "") + (top?.javaClass?.name ?: "nothing")

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /** The front screen with each visible view that has an id: id name, class and text. */
    fun screen(png: File? = null): String {
        val root = frontRoot() ?: return "no screen"
        val lines = mutableListOf(describeFront())
        for (view in views(root)) {
            if (view.id == View.NO_ID || !view.isShown) continue
            val name = runCatching { app.resources.getResourceEntryName(view.id) }.getOrNull() ?: continue
            val text = (view as? TextView)?.let { " \"${it.text}\"" } ?: (view as? WebView)?.let { " ${it.url}" } ?: ""
            lines.add("  $name ${view.javaClass.simpleName}$text")
        }
        if (ShadowToast.shownToastCount() > toastsSeen) lines.add("  toast \"${ShadowToast.getTextOfLatestToast()}\"")
        toastsSeen = ShadowToast.shownToastCount()
        png?.let { runCatching { savePng(root, it) } }
        return lines.joinToString("\n")
    }

    private fun savePng(root: View, file: File) {
        if (root.width <= 0 || root.height <= 0) return
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

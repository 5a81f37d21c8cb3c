/*
 * Stand-in for Unity, the engine that hosts the game: it starts the backend stand-in and the program
 * under Robolectric (Application, launcher splash, GameActivity), then reads bridge calls from standard
 * input or from the file given as the first argument, one a line, and plays them as the game would.
 * Lines: any public static of UnityStaticSdk, UnityStaticDataTrack or UnityStaticTool with its string
 * arguments (`initSdk`, `setUnityListener Game`, `doPay {json}`), and for the user's hand `screen`,
 * `tap <id-name>`, `type <id-name> <text>`, `back`, `wait <seconds>`, `restart` (the game started again),
 * `link <webview-id-name> <url>` (a link in the page), and for the device `push <title>|<text>` (a push message,
 * whose notification is then opened) and `install <package>` (another app on the device). An id name may be
 * `row/child` where rows repeat ids, or `android:button1` for a platform dialog's button. Each return value is
 * printed; UnitySendMessage lines are printed by the UnityPlayer stand-in.
 */
package host

import android.content.pm.PackageInfo
import android.util.Log
import backend.BackendServer
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.io.FileReader
import java.util.Properties

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h450dp-land") // a phone held sideways, as the game runs
class UnityHost {

    @Test
    fun session() {
        val settings = Properties().apply { FileReader("stubs/backend/backend.properties").use { load(it) } }
        System.getProperties().stringPropertyNames().filter { it.startsWith("backend.") }.forEach { settings.setProperty(it.removePrefix("backend."), System.getProperty(it)) }
        val backend = BackendServer.start(settings)
        try {
            val app = RuntimeEnvironment.getApplication()
            val host = AndroidHost().start()
            println("started: ${host.top?.javaClass?.name} (the app's files: ${app.filesDir})")
            val input = System.getProperty("unity.script")?.let { File(it).bufferedReader() } ?: System.`in`.bufferedReader()
            var screens = 0
            var logsSeen = 0
            input.lineSequence().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.forEach { line ->
                println("> $line")
                try {
                    val word = line.substringBefore(' ')
                    val rest = line.substringAfter(' ', "")
                    when (word) {
                        "screen" -> println(host.screen(File("target/screens/screen-${++screens}.png")))
                        "tap" -> host.tap(rest)
                        "type" -> host.type(rest.substringBefore(' '), rest.substringAfter(' ', ""))
                        "back" -> host.back()
                        "restart" -> host.start()
                        "install" -> shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = rest })
                        "link" -> host.link(rest.substringBefore(' '), rest.substringAfter(' ', ""))
                        "push" -> println(host.push(rest.substringBefore('|'), rest.substringAfter('|', "")))
                        "wait" -> host.settle(quietMillis = (rest.toDouble() * 1000).toLong(), maxMillis = (rest.toDouble() * 1000).toLong())
                        else -> host.call(line).let { if (it != null) println("-> $it") }
                    }
                } catch (e: Throwable) {
                    println("! ${(e.cause ?: e).javaClass.simpleName}: ${(e.cause ?: e).message}")
                }
                // What the stand-ins for customer service, consent and crash reports would show or send.
                ShadowLog.getLogs().drop(logsSeen).also { logsSeen += it.size }.filter { it.type >= Log.WARN && it.tag in standInTags }.forEach { println("log ${it.tag}: ${it.msg}") }
            }
        } finally {
            backend.stop()
        }
    }

    companion object {
        private val standInTags = setOf("AIHelpSupport", "CmpManager", "CrashSight")

        @JvmStatic
        fun main(args: Array<String>) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false")
            args.firstOrNull()?.let { System.setProperty("unity.script", it) }
            val result = JUnitCore.runClasses(UnityHost::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}

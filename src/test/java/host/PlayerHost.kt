@file:OptIn(androidx.compose.ui.InternalComposeUiApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)

package host

import android.app.AlarmManager
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioManager
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.Choreographer
import android.view.KeyEvent
import android.view.PixelCopy
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import app.playback.ImmediatePlaybackState
import app.playback.ScheduledItemHolder
import app.storage.AppPrefs
import backend.BackendStub
import com.google.firebase.messaging.RemoteMessage
import io.ixretia.player.MainActivity
import io.ixretia.player.fcm.LumyFirebaseMessagingService
import io.ixretia.player.scheduling.PlaybackController
import java.io.File
import java.nio.file.Files
import java.nio.file.Path
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.util.ReflectionHelpers

/**
 * The player's host under Robolectric: the device and system parts that the app leaves to its
 * platform. It serves the backend stand-in, gives the device an id, points the app's backend
 * setting at the stand-in, starts the services the app starts, hands out the playback controller
 * to binders, runs the main looper in steps of app time while background threads work, delivers
 * push messages, reads the texts on screen and takes screenshots.
 */
class PlayerHost(val deviceId: String = "host-device-1", data: Map<String, String> = emptyMap()) {
    val app = RuntimeEnvironment.getApplication()
    /** A copy of the stand-in's data folder, with [data]'s files (path to text) added. */
    val dataDir: Path = Files.createTempDirectory("backend").also { dir ->
        val source = Path.of("stubs/backend/data")
        Files.walk(source).use { paths ->
            paths.filter(Files::isRegularFile).forEach {
                val target = dir.resolve(source.relativize(it).toString())
                Files.createDirectories(target.parent)
                Files.copy(it, target)
            }
        }
        data.forEach { (path, text) -> dir.resolve(path).also { Files.createDirectories(it.parent) }.toFile().writeText(text) }
    }
    val backend = BackendStub(dataDir).apply { start(0) }
    private val services = mutableMapOf<Class<*>, Service>()
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
    var activity: ActivityController<MainActivity>? = null

    init {
        // The display's frames come every 16 ms of the looper's clock; they don't move it on.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // A new process: Compose's main-thread dispatcher and frame clock outlive an earlier test in
        // this JVM, holding its Choreographer and waiting for its frames, which the reset dropped.
        val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
        listOf(dispatcher, AndroidUiDispatcher.Main[MonotonicFrameClock]!!).forEach {
            ReflectionHelpers.setField(it, "choreographer", Choreographer.getInstance())
        }
        listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch").forEach { ReflectionHelpers.setField(dispatcher, it, false) }
        // Likewise the signal that state written outside composition is waiting to be applied.
        (ReflectionHelpers.getStaticField<Any>(Class.forName("androidx.compose.ui.platform.GlobalSnapshotManager"), "sent") as java.util.concurrent.atomic.AtomicBoolean).set(false)
        // And the view models' factory, which keeps the first test's Application.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory::class.java, "_instance", null)
        // And the items that pushes and schedules put over the zones.
        ImmediatePlaybackState.activeItems.value = emptyMap()
        ScheduledItemHolder.activeItems.value = emptyMap()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, deviceId)
        prefs().edit().putString(AppPrefs.BACKEND_URL, backend.baseUrl()).commit()
        // The device's H.264 decoder (its frames pass through undecoded) and its speaker, which
        // plays what it is given in real time.
        ShadowMediaCodec.addDecoder("host.avc.decoder", ShadowMediaCodec.CodecConfig(100_000, 100_000) { input, output -> output.put(input) })
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("host.avc.decoder").setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                .setMediaFormat(MediaFormat().apply { setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC) })
                .setProfileLevels(arrayOf(CodecProfileLevel().apply { profile = CodecProfileLevel.AVCProfileHigh; level = CodecProfileLevel.AVCLevel51 }))
                .setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible)).build()
        ).build())
        ShadowAudioTrack.addAudioDataListener { _, data, format -> Thread.sleep(data.size * 1000L / format.frameSizeInBytes / format.sampleRate) }
        // The device's media volume stands where its user left it, half way up.
        app.getSystemService(AudioManager::class.java)!!.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0)
        // The system creates a bound service on the first bind; the controller is made ready here.
        val controller = Robolectric.buildService(PlaybackController::class.java).create().get()
        services[PlaybackController::class.java] = controller
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, PlaybackController::class.java), controller.onBind(Intent(app, PlaybackController::class.java))
        )
    }

    fun prefs() = app.getSharedPreferences("io.ixretia.player.PREFERENCES", 0)

    /** Saves a layout code as an earlier run leaves it, so the next start loads it. */
    fun saveLayoutCode(code: String) = prefs().edit().putString("layout_code", code).commit()

    fun start(): MainActivity {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        run(Duration.ofMillis(500))
        return activity!!.get()
    }

    /** The app closed and opened again, as at the next start. */
    fun restart(): MainActivity {
        activity?.pause()?.stop()?.destroy()
        return start()
    }

    /**
     * Runs the app for [time], a display frame (16 ms) at a time of its main looper's clock and of
     * real time: the app's coroutine delays and its I/O threads run on real time.
     */
    fun run(time: Duration) {
        var left = time.toMillis()
        while (left > 0) {
            val step = minOf(16L, left)
            Thread.sleep(step)
            fireDueAlarms()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            activity?.let { composeRoots().forEach { it.measureAndLayoutForTest() } }
            startRequestedServices()
            left -= step
        }
        Thread.sleep(15)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Moves the looper's clock on by [time] at once (timers far ahead), then runs a moment. */
    fun advance(time: Duration) {
        shadowOf(Looper.getMainLooper()).idleFor(time)
        run(Duration.ofMillis(300))
    }

    /** A key pressed and released on the device's keyboard or remote. */
    fun press(keyCode: Int) {
        val activity = activity!!.get()
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        run(Duration.ofMillis(300))
    }

    /** Runs until [condition] holds, for at most [limit]; true when it held. */
    fun runUntil(limit: Duration, condition: () -> Boolean): Boolean {
        var waited = 0L
        while (!condition() && waited < limit.toMillis()) {
            run(Duration.ofMillis(100))
            waited += 100
        }
        return condition()
    }

    /**
     * The system's alarm service: an alarm whose time has come sends its PendingIntent. Wall-clock
     * alarms (RTC) go by the real clock, which the app reads too (System.currentTimeMillis,
     * ZonedDateTime.now()); elapsed-time alarms go by the looper's clock.
     */
    private fun fireDueAlarms() {
        alarms.scheduledAlarms.filter {
            it.triggerAtMs <= if (it.type == AlarmManager.RTC || it.type == AlarmManager.RTC_WAKEUP) System.currentTimeMillis() else SystemClock.elapsedRealtime()
        }.forEach(alarms::fireAlarm)
    }

    private fun startRequestedServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Service>
            val service = services.getOrPut(type) { Robolectric.buildService(type, intent).create().get() }
            service.onStartCommand(intent, 0, 1)
        }
    }

    fun <T : Service> service(type: Class<T>): T? = type.cast(services[type])

    /** Delivers a push message the way the messaging service receives it. */
    fun push(data: Map<String, String>) {
        val service = services.getOrPut(LumyFirebaseMessagingService::class.java) {
            Robolectric.buildService(LumyFirebaseMessagingService::class.java).create().get()
        } as LumyFirebaseMessagingService
        service.onMessageReceived(RemoteMessage.Builder("player@fcm").setData(data).build())
    }

    fun broadcast(intent: Intent) {
        app.sendBroadcast(intent.setPackage(app.packageName))
        run(Duration.ofMillis(200))
    }

    private fun composeRoots(): List<ViewRootForTest> {
        val found = mutableListOf<ViewRootForTest>()
        fun walk(view: View) {
            if (view is ViewRootForTest) found += view
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity!!.get().window.decorView)
        return found
    }

    private fun roots(): List<SemanticsNode> = composeRoots().map { it.semanticsOwner.unmergedRootSemanticsNode }

    private fun nodes(): List<SemanticsNode> {
        val all = mutableListOf<SemanticsNode>()
        fun walk(node: SemanticsNode) {
            all += node
            node.children.forEach(::walk)
        }
        roots().forEach(::walk)
        return all
    }

    private fun textOf(node: SemanticsNode): String? =
        (node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }
            ?: node.config.getOrNull(SemanticsProperties.EditableText)?.text)?.takeIf { it.isNotBlank() }

    /** The texts on screen, top to bottom as composed. */
    fun texts(): List<String> = nodes().mapNotNull(::textOf)

    /** The element on screen that holds [text]. */
    fun node(text: String): SemanticsNode = nodes().first { textOf(it) == text }

    /** Clicks the clickable element that holds [text]. */
    fun click(text: String) {
        var target: SemanticsNode? = node(text)
        while (target != null && target.config.getOrNull(SemanticsActions.OnClick) == null) target = target.parent
        checkNotNull(target) { "Nothing clickable holds '$text'" }.config[SemanticsActions.OnClick].action!!.invoke()
        run(Duration.ofMillis(300))
    }

    /** Copies the window's pixels into a PNG file. */
    fun screenshot(file: File) {
        val window = activity!!.get().window
        val bitmap = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
        // The display's frames: drawing starts the images' fade-in, which the second frame ends.
        repeat(2) {
            composeRoots().forEach { it.invalidateDescendants() }
            PixelCopy.request(window, bitmap, {}, Handler(Looper.getMainLooper()))
            run(Duration.ofMillis(300))
        }
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    fun close() {
        activity?.pause()?.stop()?.destroy()
        // Compose's UI dispatcher lives on with the main thread: its frame and posted dispatches
        // still pending run now, else the next test's effects would wait behind them for good.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        backend.stop()
    }
}

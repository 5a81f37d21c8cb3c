/*
 * Exercises OkhttpUtil's POST path against a backend server on a free port and against two
 * throwaway HttpServers. post() bridges the asynchronous callback into a CompletableFuture, so
 * each test reads whether onSuccess or onError ran and which ApiResult it got. The main looper is
 * then idled so that toasts posted there can be seen. The tests cover a visitor login round trip,
 * routing by result code, toast behaviour, and the client codes given to transport failures.
 */
package com.tortenor.mobile.http

import android.os.Looper
import backend.BackendServer
import com.sun.net.httpserver.HttpServer
import com.tortenor.mobile.commonbase.utils.ContextUtils
import com.tortenor.mobile.http.callback.ApiResultSilentCallback
import com.tortenor.mobile.http.callback.ApiResultToastCallback
import com.tortenor.mobile.overseas.commonsdk.bean.ApiResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.InetSocketAddress
import java.util.Properties
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class OkhttpUtilTest {

    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        ContextUtils.get().initApplication(RuntimeEnvironment.getApplication())
        // Port 0 lets the system pick a free port, which account() reads back through
        // backend.port().
        backend = BackendServer.start(Properties().apply { setProperty("port", "0") })
    }

    @After
    fun tearDown() = backend.stop()

    /** Posts json through the SDK's HTTP layer and returns (reached onSuccess, result). */
    private fun post(url: String, json: String, toast: Boolean = false): Pair<Boolean, ApiResult<*>> {
        val result = CompletableFuture<Pair<Boolean, ApiResult<*>>>()
        // The toast flavour shows errors to the user, while the silent one only reports them. Both
        // complete the same future.
        val callback = if (toast) object : ApiResultToastCallback<Map<*, *>>(Map::class.java) {
            override fun onSuccess(apiResult: ApiResult<Map<*, *>>) { result.complete(true to apiResult) }
            override fun onError(apiResult: ApiResult<Any>) { result.complete(false to apiResult) }
        } else object : ApiResultSilentCallback<Map<*, *>>(Map::class.java) {
            override fun onSuccess(apiResult: ApiResult<Map<*, *>>) { result.complete(true to apiResult) }
            override fun onError(apiResult: ApiResult<Any>) { result.complete(false to apiResult) }
        }
        OkhttpUtil.getInstance().sendOkHttpPostRequest(url, json, callback)
        // The wait is capped at 10 seconds, and a callback that never fires makes get throw
        // TimeoutException. Idling the main looper afterwards runs pending main-thread work such
        // as a toast.
        return result.get(10, TimeUnit.SECONDS).also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun account(path: String) = "http://127.0.0.1:${backend.port()}/account$path?gameId=1"

    @Test
    fun encodedBodyTravelsBothWays() {
        // HTTP debug must be off. The round trip still has to return a userId and store the
        // identity that was sent.
        assertTrue(!StarHttpSetting.isHttpDebug())
        val (success, result) = post(account("/visitor/login"), """{"identity":"device-1"}""")

        assertTrue(success)
        val userId = (result.data as Map<*, *>)["userId"]
        assertNotNull(userId)
        assertEquals("device-1", backend.accounts().users().single().identity)
    }

    @Test
    fun resultsAreRoutedByCode() {
        // The silent callback gets error code 4102 and shows no toast.
        val (failed, error) = post(account("/login/mail"), """{"account":"nobody@example.com","pwd":"x"}""")
        assertTrue(!failed)
        assertEquals(4102, error.code)
        assertEquals(null, ShadowToast.getTextOfLatestToast())

        // A success without data is not a typed success: it goes to onError, still flagged as success.
        val (withData, noData) = post(account("/mail/captcha"), """{"account":"a@example.com","captchaType":1}""")
        // withData is false, so onError ran, yet isSuccess on the same result is true.
        assertTrue(!withData && noData.isSuccess)

        // The toast callback shows the server message followed by the code in parentheses, so a
        // msg of X with code 4102 reads X(4102).
        val (_, toasted) = post(account("/login/mail"), """{"account":"nobody@example.com","pwd":"x"}""", toast = true)
        assertEquals("${toasted.msg}(4102)", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun transportFailuresBecomeClientCodes() {
        // A server bound to a free port and stopped at once leaves a port with no listener, so the
        // connection is refused. OkhttpUtil reports that as code 10015.
        val refused = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).also { it.start(); it.stop(0) }
        assertEquals(10015, post("http://127.0.0.1:${refused.address.port}/x", "{}").second.code)

        val broken = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // This handler answers 500 with no body, so the server is reached but the request fails.
        // OkhttpUtil maps that to 10008.
        broken.createContext("/") { it.sendResponseHeaders(500, -1); it.close() }
        broken.start()
        try {
            assertEquals(10008, post("http://127.0.0.1:${broken.address.port}/x", "{}").second.code)
        } finally {
            broken.stop(0)
        }
    }
}

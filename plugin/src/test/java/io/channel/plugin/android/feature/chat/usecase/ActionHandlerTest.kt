/*
 * Starts an ApiServer with one plugin key, boots a member through ChannelIO, and then drives
 * ActionHandler's command, app widget and medium link calls. Each outcome is read from the
 * handler's actionHandledSharedFlow. Before each call, the server is primed with putAppCommand,
 * putAppWidget or putMediumLink. The second test checks that WAM results carry their arguments,
 * and that the access token kept in AuthTokenStore is reused while it is live and refreshed once
 * it has expired. channelId and userId come from the stores that the boot filled, so every handler
 * call depends on setUp having run first.
 */
package io.channel.plugin.android.feature.chat.usecase

import android.os.Looper
import com.dordavel.channel.plugin.android.ChannelIO
import com.dordavel.channel.plugin.android.open.config.BootConfig
import com.dordavel.channel.plugin.android.open.enumerate.BootStatus
import com.dordavel.channel.plugin.standin.ApiServer
import io.channel.plugin.android.feature.chat.model.ActionHandledResult
import io.channel.plugin.android.feature.chat.model.ActionHandlerErrorType
import io.channel.plugin.android.model.event.Trigger
import io.channel.plugin.android.open.model.Appearance
import io.channel.plugin.android.store.AuthTokenStore
import io.channel.plugin.android.store.ChannelStore
import io.channel.plugin.android.store.UserStore
import io.channel.plugin.android.util.AppearanceProvider
import io.channel.retrofit2.HttpException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Runs app commands, app widgets and medium links through ActionHandler against the API stand-in,
 * with a user booted there.
 */
@RunWith(RobolectricTestRunner::class)
class ActionHandlerTest {

    private lateinit var server: ApiServer
    /**
     * A fixed DARK appearance lets the WAM test check that the agent args carry the provider's
     * value.
     */
    private val handler = ActionHandler(object : AppearanceProvider {
        override val appearance = Appearance.DARK
    })
    private lateinit var channelId: String
    private lateinit var userId: String

    @Before
    fun setUp() {
        server = ApiServer.start(ApiServer.DEFAULT_PORT, listOf(KEY), ApiServer.DEFAULT_LATEST_VERSION)
        ChannelIO.initialize(RuntimeEnvironment.getApplication())
        // Boot reports its result through a callback, and status stays null until that callback
        // fires.
        var status: BootStatus? = null
        ChannelIO.boot(BootConfig(KEY, "en", "member-1", null, null, null, null, null, false, null, null)) { bootStatus, _ ->
            status = bootStatus
        }
        // Under Robolectric, work posted to the main thread runs only when the looper is idled by
        // hand. The loop therefore idles repeatedly and stops on a status or after 10 seconds. On
        // a timeout status stays null, and the assertion below fails.
        val deadline = System.currentTimeMillis() + 10_000
        while (status == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(BootStatus.SUCCESS, status)
        // These ids, read from the stores the boot filled, are passed to every handler call in
        // both tests.
        channelId = ChannelStore.get().channelState.get()!!.id
        userId = UserStore.get().user.get()!!.id
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** Runs the call and gives the first result it emits. */
    private fun resultOf(call: suspend () -> Unit): ActionHandledResult = runBlocking {
        // The collector starts UNDISPATCHED, so it is already subscribed to the shared flow when
        // call() runs. Otherwise an emission made before subscription could be missed, and first()
        // would wait forever.
        val result = async(start = CoroutineStart.UNDISPATCHED) { handler.actionHandledSharedFlow.first() }
        call()
        result.await()
    }

    private fun command(name: String) = resultOf {
        // Every command goes to chat-1 as app-1, with a Manual trigger and no params; only the
        // command name varies.
        handler.handleCommandAction(channelId, userId, "chat-1", "app-1", name, Trigger.Manual, emptyMap())
    }

    @Test
    fun commandsFollowToTheirWebPageAndFailuresGiveTheirErrorType() {
        // On app-1, first answers with a command action that points at app-2's second, which
        // answers with a web action. The handler is expected to follow this chain to the final
        // page.
        server.putAppCommand("app-1", "first", """{"type":"command","attributes":{"appId":"app-2","name":"second","params":{"a":1}}}""")
        server.putAppCommand("app-2", "second", """{"type":"web","attributes":{"url":"https://example.com/page"}}""")

        assertEquals(ActionHandledResult.Success.Web("https://example.com/page"), command("first"))

        // missing was never registered, so the server answers 404. The handler reports that as an
        // Exception error wrapping the HttpException.
        val error = (command("missing") as ActionHandledResult.Fail.Error).type
        assertEquals(404, ((error as ActionHandlerErrorType.Exception).throwable as HttpException).code())

        // an app widget may only open a WAM
        server.putAppWidget("widget-1", """{"type":"web","attributes":{"url":"https://example.com"}}""")
        // A web action coming from a widget is reported as NotSupportedVersion instead of being
        // followed.
        assertEquals(
            ActionHandledResult.Fail.Error(ActionHandlerErrorType.NotSupportedVersion),
            resultOf { handler.triggerAppWidget(channelId, userId, "widget-1") },
        )

        server.putMediumLink("app-3", "https://example.com/medium")
        assertEquals(
            ActionHandledResult.Success.Web("https://example.com/medium"),
            resultOf { handler.callMediumLink(channelId, "app-3") },
        )
        // app-4 has no medium link registered, and the server's message comes through unchanged as
        // a ServerMessage error.
        assertEquals(
            ActionHandledResult.Fail.Error(ActionHandlerErrorType.ServerMessage("This app has no medium link")),
            resultOf { handler.callMediumLink(channelId, "app-4") },
        )
    }

    @Test
    fun wamGetsATokenKeepsItWhileLiveAndRefreshesItOnceExpired() {
        // A wam command that names app-1's form with wamArgs k=v; all three opens below use it.
        server.putAppCommand("app-1", "open", """{"type":"wam","attributes":{"appId":"app-1","name":"form","wamArgs":{"k":"v"}}}""")

        val first = command("open") as ActionHandledResult.Success.Wam
        assertEquals("app-1", first.appId)
        // The result's wamId must match the one placed in the agent args, which ties the result to
        // its arguments.
        assertEquals(first.wamId, first.data.agentArgs.wamId)
        assertEquals(Appearance.DARK, first.data.agentArgs.appearance)
        assertEquals(mapOf("k" to "v"), first.data.wamArgs)
        assertEquals("chat-1", first.data.primitiveArgs.topicId)
        // AuthTokenStore keys tokens by channel id, user id and app id joined with dashes.
        val key = "$channelId-$userId-app-1"
        val stored = AuthTokenStore.get().authTokens[key]!!
        assertEquals(first.data.primitiveArgs.accessToken, stored.accessToken)

        // a live access token is used again
        val second = command("open") as ActionHandledResult.Success.Wam
        assertEquals(stored.accessToken, second.data.primitiveArgs.accessToken)
        // Each WAM open gets a fresh wamId, even when the token is reused.
        assertNotEquals(first.wamId, second.wamId)

        // an expired one is exchanged with the refresh token
        AuthTokenStore.get().authTokens.upsert(stored.copy(accessTokenExpiresAt = 0))
        val third = command("open") as ActionHandledResult.Success.Wam
        assertNotEquals(stored.accessToken, third.data.primitiveArgs.accessToken)
        // Both tokens change, so the refresh also hands out a new refresh token.
        assertNotEquals(stored.refreshToken, third.data.primitiveArgs.refreshToken)
        val refreshed = AuthTokenStore.get().authTokens[key]!!
        assertEquals(third.data.primitiveArgs.accessToken, refreshed.accessToken)
        // The stored expiry is compared with currentTimeMillis, so it is kept in epoch
        // milliseconds.
        assertTrue(refreshed.accessTokenExpiresAt > System.currentTimeMillis())
    }

    companion object {
        private const val KEY = "action-test-key"
    }
}

/*
 * Brings up a live chat the way the app does. A boot against a local ApiServer comes first, then a
 * chat created through the real Api client, then ChatActivity driven through its lifecycle. The
 * test waits for the socket to join the chat, send heartbeats and finish the first page load.
 * After that it posts a manager message on the server side and expects the activity's adapter to
 * show it without any further request.
 */
package io.channel.plugin.android.socket

import android.view.View
import com.dordavel.channel.plugin.android.ChannelIO
import com.dordavel.channel.plugin.android.StandIn
import com.dordavel.channel.plugin.android.activity.chat.model.ChatMessageItem
import com.dordavel.channel.plugin.android.enumerate.SocketStatus
import com.dordavel.channel.plugin.android.global.Api
import com.dordavel.channel.plugin.android.util.RequestUtils
import com.dordavel.channel.plugin.standin.ApiServer
import io.channel.plugin.android.feature.chat.ChatActivity
import io.channel.plugin.android.store.SocketStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The live connection as the program makes it: no hand-made connect or join.
 */
@RunWith(RobolectricTestRunner::class)
class LiveChatTest {

    private lateinit var server: ApiServer

    @Before
    fun setUp() {
        // The second argument is null, so this boot passes no member id.
        server = StandIn.startAndBoot("live-test-key", null)
    }

    @After
    fun tearDown() {
        // Shuts the SDK down before the server stops, so the socket is closed while its peer is
        // still listening.
        ChannelIO.shutdown()
        server.stop()
    }

    @Test
    fun aResumedChatScreenConnectsJoinsAndShowsAManagersMessage() {
        // The socket must start disconnected, which proves that opening the chat screen is what
        // connects it.
        assertEquals(SocketStatus.DISCONNECTED, SocketStore.get().socketState.get())
        // toBlocking().first() waits on the Rx request, so the chat exists before the activity
        // opens it.
        val chatId = Api.getApi().createUserChat(null, RequestUtils.form().create()).toBlocking().first().userChat.id
        // setup() runs create, start and resume, which is the step the test relies on to start the
        // connection.
        val activity = Robolectric.buildActivity(ChatActivity::class.java,
            ChatActivity.newIntent(RuntimeEnvironment.getApplication(), chatId)).setup().get()

        // Joining the chat implies the socket reached READY, which the next line checks.
        StandIn.await { SocketManager.get().joinedChatMap.containsKey(chatId) }
        assertEquals(SocketStatus.READY, SocketStore.get().socketState.get())
        StandIn.await { server.socketHeartbeats() > 0 }
        // The chat's first page is in (it replaces the list), so what comes next comes live.
        StandIn.await { activity.binding.chLoaderChat.visibility == View.GONE }

        // The stand-in's other side: a manager writes into the user's chat.
        val posted = server.postMessage(chatId, "manager", "mg1", """{"plainText":"Hello from a manager"}""")
        // The message id the server returns is matched against the adapter's ChatMessageItem
        // entries. Items of other kinds give null and are skipped.
        StandIn.await {
            (0 until activity.adapter.itemCount).any { (activity.adapter.getItem(it) as? ChatMessageItem)?.message?.id == posted }
        }
    }
}

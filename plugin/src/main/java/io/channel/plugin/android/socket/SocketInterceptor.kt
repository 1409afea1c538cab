/*
 * Turns socket.io event arguments into JSON, parses them with the plugin's custom Gson and routes
 * the results. Entity events first merge the referenced managers and bots into their stores, then
 * either update a store or post the parsed object on RxBus. A push becomes the stored popup unless
 * the messenger is open, which PopupHost tracks in messengerState.
 */
package io.channel.plugin.android.socket

import com.dordavel.channel.plugin.android.global.RxBus
import com.dordavel.channel.plugin.android.model.etc.Typing
import com.dordavel.channel.plugin.android.model.rest.Message
import com.dordavel.channel.plugin.android.model.rest.User
import com.dordavel.channel.plugin.android.model.rest.UserChat
import com.dordavel.channel.plugin.android.util.L
import com.dordavel.channel.plugin.android.util.ParseUtils
import io.channel.io.socket.emitter.Emitter
import io.channel.plugin.android.model.api.Bot
import io.channel.plugin.android.model.api.Channel
import io.channel.plugin.android.model.api.Manager
import io.channel.plugin.android.model.etc.PopupMessage
import io.channel.plugin.android.model.socket.Delta
import io.channel.plugin.android.model.socket.MessageDelta
import io.channel.plugin.android.store.BotStore
import io.channel.plugin.android.store.ChannelStore
import io.channel.plugin.android.store.GlobalStore
import io.channel.plugin.android.store.ManagerStore
import io.channel.plugin.android.store.PopupStore
import io.channel.plugin.android.store.UserStore
import org.json.JSONObject

/**
 * Listeners for the server's events. Entity events carry {"type", "entity", "refers"}: people in
 * refers and the user, channel, managers and bots go into their stores; messages and user chats
 * go out on RxBus to the screens that show them.
 */
internal object SocketInterceptor {

    /**
     * Create, update and delete share onEntity; the event name only feeds the log and the
     * created-message flag.
     */
    val onCreate = Emitter.Listener { args -> onEntity("create", args) }

    val onUpdate = Emitter.Listener { args -> onEntity("update", args) }

    val onDelete = Emitter.Listener { args -> onEntity("delete", args) }

    /**
     * Typing payloads go out on RxBus as Typing objects without touching any store.
     */
    val onTyping = Emitter.Listener { args ->
        payload(args)?.let { RxBus.post(parse(it, Typing::class.java)) }
    }

    /**
     * An in-app push: a message of a chat, shown as a popup; none while the messenger is open, as
     * ChatAction.fetchPopUpChat has it.
     */
    val onPush = Emitter.Listener { args ->
        if (GlobalStore.get().messengerState.get() == true) return@Listener
        // The refers are stored before the message is parsed, so the managers and bots it names
        // are in their stores when the popup is set.
        payload(args)?.let { data ->
            addRefers(data)
            // No entity object means no popup.
            val message = data.optJSONObject("entity")?.let { parse(it, Message::class.java) }
                ?: return@Listener
            // userChat is optional; the popup gets null when the refers lack it.
            val userChat = data.optJSONObject("refers")?.optJSONObject("userChat")
                ?.let { parse(it, UserChat::class.java) }
            // This set is what PopupHost's popup binder reacts to.
            PopupStore.get().popupMessage.set(PopupMessage(message, userChat))
        }
    }

    /** A streamed change of a message: {"message", "delta"}. */
    val onDelta = Emitter.Listener { args ->
        payload(args)?.let { data ->
            val message = data.optJSONObject("message")?.let { parse(it, Message::class.java) }
            val delta = data.optJSONObject("delta")?.let { parse(it, Delta::class.java) }
            // A payload missing either part is dropped.
            if (message != null && delta != null) RxBus.post(MessageDelta(message, delta))
        }
    }

    /** The progress of an AI answer: the message with its current alfProgress. */
    val onAlfProcess = Emitter.Listener { args ->
        payload(args)?.let { data ->
            addRefers(data)
            data.optJSONObject("entity")?.let { RxBus.post(parse(it, Message::class.java)) }
        }
    }

    /**
     * Returns early on an unreadable payload or a missing entity. A known type updates a store or
     * posts to RxBus; an unknown type still stores its refers but does nothing else.
     */
    private fun onEntity(event: String, args: Array<out Any?>) {
        val data = payload(args) ?: return
        // A missing type matches no branch below.
        val type = data.optString("type")
        val entity = data.optJSONObject("entity") ?: return
        L.d("SocketInterceptor.$event($type)")
        addRefers(data)
        // Managers and bots are upserted one at a time, while the user and the channel replace
        // their whole state.
        when (type) {
            "message" -> parse(entity, Message::class.java).also {
                // Marks a message new to the chat, for the holder that handles its arrival.
                if (event == "create") it.isRequireHandleCreatedSocketEvent = true
                RxBus.post(it)
            }
            "userChat" -> RxBus.post(parse(entity, UserChat::class.java))
            "user" -> UserStore.get().user.set(parse(entity, User::class.java))
            "channel" -> ChannelStore.get().channelState.set(parse(entity, Channel::class.java))
            "manager" -> ManagerStore.get().managers.upsert(parse(entity, Manager::class.java))
            "bot" -> BotStore.get().bots.upsert(parse(entity, Bot::class.java))
        }
    }

    /**
     * The managers and bots arrays are mapped element by element and added in bulk; getJSONObject
     * throws JSONException if an element is not an object.
     */
    private fun addRefers(data: JSONObject) {
        val refers = data.optJSONObject("refers") ?: return
        refers.optJSONArray("managers")?.let { array ->
            ManagerStore.get().managers.add((0 until array.length()).map {
                parse(array.getJSONObject(it), Manager::class.java)
            })
        }
        refers.optJSONArray("bots")?.let { array ->
            BotStore.get().bots.add((0 until array.length()).map {
                parse(array.getJSONObject(it), Bot::class.java)
            })
        }
    }

    /**
     * Accepts the first argument as a JSONObject or as a JSON string; empty args, other types or
     * malformed strings give null.
     */
    private fun payload(args: Array<out Any?>): JSONObject? = when (val first = args.getOrNull(0)) {
        is JSONObject -> first
        is String -> try { JSONObject(first) } catch (ex: Exception) { null }
        else -> null
    }

    /**
     * Round-trips through a string so the plugin's custom Gson settings apply to org.json data.
     */
    private fun <T> parse(json: JSONObject, type: Class<T>): T =
        ParseUtils.getCustomGson().fromJson(json.toString(), type)
}

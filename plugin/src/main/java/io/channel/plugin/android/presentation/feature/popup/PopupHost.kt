/*
 * Watches every activity's lifecycle to show the in-app popup over whichever app screen is in
 * front. When a non-plugin activity resumes, it adds a full-screen PopupContainerView and opens
 * two bindings: one connects the socket after boot, the other shows or hides the popup from
 * PopupStore. It undoes all of this when that same activity pauses. Plugin screens instead flip
 * messengerState, which SocketInterceptor.onPush reads to drop pushes. Popup taps come back
 * through OnPopupClickListener; they clear the stored popup and open the chat or the action's
 * link.
 */
package io.channel.plugin.android.presentation.feature.popup

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.ViewGroup
import com.dordavel.channel.plugin.android.ChannelIO
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.action.ClickTarget
import com.dordavel.channel.plugin.android.action.MarketingAction
import com.dordavel.channel.plugin.android.action.UserAction
import com.dordavel.channel.plugin.android.bind.Binder
import com.dordavel.channel.plugin.android.enumerate.LinkType
import com.dordavel.channel.plugin.android.global.RxBus
import com.dordavel.channel.plugin.android.model.rest.Marketing
import com.dordavel.channel.plugin.android.selector.PopupSelector
import com.dordavel.channel.plugin.android.selector.SocketSelector
import com.dordavel.channel.plugin.android.store.binder.Binder1
import com.dordavel.channel.plugin.android.util.Executor
import com.dordavel.channel.plugin.android.util.ParseUtils
import com.dordavel.channel.plugin.android.util.draw.Display
import com.dordavel.channel.plugin.android.view.listener.OnPopupClickListener
import io.channel.plugin.android.feature.chat.ChatActivity
import io.channel.plugin.android.model.api.Action
import io.channel.plugin.android.open.option.BubbleOption
import io.channel.plugin.android.presentation.feature.popup.view.PopupContainerView
import io.channel.plugin.android.socket.SocketManager
import io.channel.plugin.android.store.GlobalStore
import io.channel.plugin.android.store.PopupStore
import io.channel.plugin.android.store.SettingsStore
import io.channel.plugin.android.view.video.model.ActivityLifecycleBus
import io.channel.plugin.android.view.video.model.ActivityLifecycleState
import com.dordavel.channel.plugin.android.activity.base.BaseActivity as PluginActivity
import io.channel.plugin.android.base.view.BaseActivity as PluginBindingActivity

/**
 * Lays the popup container over each resumed host activity (not the plugin's own screens), bound
 * to the stored popup, and connects the socket there once booted, as the plugin's screens do on
 * resume. Posts the activities' lifecycle for the video views.
 */
internal class PopupHost : Application.ActivityLifecycleCallbacks, OnPopupClickListener {

    /**
     * The app activity now holding the container, or null; taps are ignored while it is null.
     */
    private var activity: Activity? = null
    private var container: PopupContainerView? = null
    /**
     * Bindings made on resume, all unbound on the matching pause.
     */
    private val binders = arrayListOf<Binder>()

    override fun onActivityResumed(activity: Activity) {
        // hashCode identifies the activity to the video views listening on RxBus.
        RxBus.post(ActivityLifecycleBus(ActivityLifecycleState.RESUMED, activity.hashCode()))
        // The plugin's own screens are the messenger: while one is up, it is open.
        if (activity is PluginActivity || activity is PluginBindingActivity<*>) {
            GlobalStore.get().messengerState.set(true)
            return
        }

        this.activity = activity
        // The theme wrapper makes the container inflate with the plugin theme, whatever the host
        // activity's theme is.
        val container = PopupContainerView(ContextThemeWrapper(activity, R.style.ChannelPluginTheme))
        container.setListener(this)
        // addContentView lays the container over the activity's existing content at full size.
        activity.addContentView(container, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        this.container = container

        binders += Binder1(GlobalStore.get().bootState).bind { booted ->
            if (booted == true && !Display.isLocked() && SocketSelector.isDisconnected()) SocketManager.get().connect()
        }
        binders += PopupSelector.bindPopup { popupMessage ->
            if (popupMessage == null) {
                container.hidePopup()
            } else {
                // Without a stored BubbleOption, the bubble uses BubbleOption's defaults: TOP with
                // zero margin.
                container.showPopup(popupMessage, PopupContainerView.Type.Bubble(SettingsStore.get().bubbleOptionState.get() ?: BubbleOption()))
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // This runs before the identity check because plugin screens never become this.activity.
        if (activity is PluginActivity || activity is PluginBindingActivity<*>) GlobalStore.get().messengerState.set(false)
        // Only the activity that got the container tears it down; pauses of other activities leave
        // it alone.
        if (activity !== this.activity) return
        binders.forEach { it.unbind() }
        binders.clear()
        (container?.parent as? ViewGroup)?.removeView(container)
        container = null
        this.activity = null
    }

    override fun onActivityDestroyed(activity: Activity) {
        RxBus.post(ActivityLifecycleBus(ActivityLifecycleState.DESTROYED, activity.hashCode()))
    }

    /** A tap on the popup opens its chat and clears the popup. */
    override fun onPopupClick(chatId: String) {
        // clearPopup runs first, so the stored popup is already null when the chat opens.
        val activity = activity ?: return
        clearPopup()
        ChannelIO.openChat(activity, chatId)
    }

    /**
     * An action button sends MarketingAction's click event, then opens its link; an app's command
     * or WAM opens the chat, which runs it as its own buttons do (ChatContract's onHandlePopupAction).
     */
    override fun onActionButtonClick(chatId: String, marketing: Marketing?, messageId: String, action: Action, clickTarget: ClickTarget) {
        val activity = activity ?: return
        // url is null for actions that are not web links; both branches clear the popup after the
        // click event is sent.
        val url = MarketingAction.webActionUrl(action)
        MarketingAction.sendClickEvent(marketing, url, chatId, messageId, clickTarget, url)
        clearPopup()
        if (url != null) {
            Executor.executeLinkAction(activity, url, LinkType.URL)
        } else {
            // addProperty writes action.type into the JSON as type, replacing any value Gson
            // serialized, for the chat screen that reads EXTRA_POPUP_ACTION.
            val json = ParseUtils.getCustomGson().toJsonTree(action).asJsonObject.apply { addProperty("type", action.type) }
            activity.startActivity(ChatActivity.newIntent(activity, chatId).putExtra(ChatActivity.EXTRA_POPUP_ACTION, json.toString()))
        }
    }

    private fun clearPopup() {
        // Setting null makes the popup binder hide the container.
        PopupStore.get().popupMessage.set(null)
        UserAction.closePopUp()
    }

    /**
     * The other callbacks need no work.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}

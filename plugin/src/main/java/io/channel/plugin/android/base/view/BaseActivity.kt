/*
 * Base for the plugin's screens: it inflates the subclass's ViewBinding by reflection and wraps
 * its root in an ActivityFrameView that supplies navigation and progress UI. onActivityCreate
 * decides whether the screen may open; when it may, the activity subscribes to global Action
 * events so EXIT and SHUTDOWN finish it, and otherwise it finishes at once. Every finish overload
 * funnels into finish(), which picks the closing animation from outTransition. Resume reconnects
 * the socket when needed, and destroy releases the presenter, the subscription and the binders.
 */
package io.channel.plugin.android.base.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.AnimRes
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import com.dordavel.channel.plugin.android.R
import com.dordavel.channel.plugin.android.activity.base.ActivityFrameView
import com.dordavel.channel.plugin.android.activity.base.navigation.GlobalNavigation
import com.dordavel.channel.plugin.android.activity.base.navigation.OnGlobalNavigationButtonClickListener
import com.dordavel.channel.plugin.android.bind.BindAction
import com.dordavel.channel.plugin.android.bind.BinderCollection
import com.dordavel.channel.plugin.android.bind.BinderController
import com.dordavel.channel.plugin.android.enumerate.ActionType
import com.dordavel.channel.plugin.android.enumerate.Transition
import com.dordavel.channel.plugin.android.global.Action
import com.dordavel.channel.plugin.android.selector.SocketSelector
import com.dordavel.channel.plugin.android.util.draw.Display
import com.dordavel.rx.Subscription
import io.channel.plugin.android.base.contract.BaseActivityContract
import io.channel.plugin.android.base.contract.BasePresenterContract
import io.channel.plugin.android.extension.bind
import io.channel.plugin.android.extension.WindowExtensions
import io.channel.plugin.android.socket.SocketManager
import io.channel.plugin.android.store.AppearanceStore
import io.channel.plugin.android.util.ClassUtils

abstract class BaseActivity<T: ViewBinding> : AppCompatActivity(), ViewBinder<T>, BaseActivityContract, BinderController, OnGlobalNavigationButtonClickListener {
    open val presenter: BasePresenterContract? = null

    @Deprecated("Will be removed")
    override val binderCollection: BinderCollection = BinderCollection()

    /**
     * Resolves the concrete ViewBinding class from this activity's generic type and calls its
     * static inflate(LayoutInflater). The !! throws if no such class is found. The lazy delegate
     * inflates only on first access, which onCreate triggers.
     */
    final override val binding: T by lazy {
        val method = ClassUtils.getGenericClass(this::class.java, ViewBinding::class.java)!!
            .getMethod("inflate", LayoutInflater::class.java)
        method.invoke(null, layoutInflater) as T
    }

    private val activityFrameView: ActivityFrameView by lazy { ActivityFrameView(context) }

    private var actionSubscription: Subscription? = null
    private var outTransition: Transition = Transition.SLIDE_FROM_RIGHT

    final override val context: Context get() = this

    protected val navigation: GlobalNavigation
        get() = activityFrameView.navigation

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowExtensions.enableChannelPluginEdgeToEdge(this)
        super.onCreate(savedInstanceState)
        // Any appearance change recreates the activity, so the layout is rebuilt with the new
        // appearance.
        AppearanceStore.get().appearance.attach {
            recreate()
        }.bind(this, BindAction.BIND_APPEARANCE)
        // The inflated root is nested inside activityFrameView, and the frame becomes the content,
        // so navigation and progress views share one container with the screen.
        activityFrameView.setContentView(binding.root)
        setContentView(activityFrameView)
        // When onActivityCreate returns false, no Action subscription is made and the activity
        // closes without animation.
        if (onActivityCreate(savedInstanceState)) {
            actionSubscription = Action.observable().subscribe { actionType -> handleBaseActions(actionType) }
        } else {
            finish(Transition.NONE)
        }
    }

    override fun onResume() {
        super.onResume()

        // The socket connects on resume only when the display is not locked and
        // SocketSelector.isDisconnected() is true.
        if (!Display.isLocked() && SocketSelector.isDisconnected()) {
            SocketManager.get().connect()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy; presenter and actionSubscription may be null here, for
        // example when onCreate rejected the screen, and the safe calls skip them.
        presenter?.release()
        actionSubscription?.unsubscribe()
        binderCollection.unbindAll()
    }

    /**
     * 네비게이션 설정을 위한 메소드
     */
    @JvmOverloads
    protected fun initNavigation(floating: Boolean = false): GlobalNavigation {
        // Shows the frame's navigation and routes its button clicks to onButtonClick; floating is
        // applied both to the navigation and to the frame layout.
        val navigation = activityFrameView.getNavigation()
        navigation.visibility = View.VISIBLE
        navigation.setButtonClickListener(this)
        navigation.enableFloatingNavigation(floating)
        activityFrameView.setFloatingNavigation(floating)
        return navigation
    }

    /**
     * 인텐트 extra 에서 key 에 해당하는 문자열을 return 하는 메소드
     */
    protected fun getString(key: String): String? {
        return intent?.getStringExtra(key)
    }

    /**
     * 인텐트 extra 에서 key 에 해당하는 정수를 return 하는 메소드 (값이 없으면 null)
     */
    protected fun getInt(key: String): Int? {
        // Int.MIN_VALUE marks a missing key: an absent extra gives null, an extra of 7 gives 7,
        // and an extra actually stored as Int.MIN_VALUE also comes back null.
        return intent?.getIntExtra(key, Int.MIN_VALUE)?.takeIf { it != Int.MIN_VALUE }
    }

    /**
     * ProgressBar 를 노출하는 메소드
     */
    override fun showProgress(message: String?) = activityFrameView.showProgress(message)

    /**
     * ProgressBar 를 노출하는 메소드
     */
    override fun showProgress() = activityFrameView.showProgress(null)

    /**
     * ProgressBar 를 숨기는 메소드
     */
    override fun hideProgress() = activityFrameView.hideProgress()

    open fun setOutTransition(outTransition: Transition) {
        this.outTransition = outTransition
    }

    /**
     * ACTION: 액티비티 종료 시 전환 효과
     */
    @AnimRes
    private fun getEnterAnimOfFinish(): Int {
        return R.anim.ch_plugin_idle
    }

    @AnimRes
    private fun getExitAnimOfFinish(): Int {
        // SLIDE_FROM_RIGHT and any value other than NONE and SLIDE_FROM_BOTTOM slide out to the
        // right.
        return when (outTransition) {
            Transition.NONE -> {
                R.anim.ch_plugin_idle
            }
            Transition.SLIDE_FROM_BOTTOM -> {
                R.anim.ch_plugin_slide_out_bottom
            }
            else -> {
                R.anim.ch_plugin_slide_out_right
            }
        }
    }

    override fun finish() {
        super.finish()
        // Every finish overload ends here, so the exit animation reflects the outTransition set
        // just before; the screen underneath stays idle.
        overridePendingTransition(getEnterAnimOfFinish(), getExitAnimOfFinish())
    }

    override fun finish(transition: Transition) {
        outTransition = transition
        finish()
    }

    override fun finish(resultCode: Int) {
        setResult(resultCode)
        finish()
    }

    override fun finish(resultCode: Int, transition: Transition) {
        setResult(resultCode)
        outTransition = transition
        finish()
    }

    /**
     * EXIT is published through Action instead of finishing directly, so each activity subscribed
     * in onCreate handles it in handleBaseActions; BACK goes through the back dispatcher so
     * registered callbacks run.
     */
    override fun onButtonClick(button: GlobalNavigation.Button?) {
        when (button) {
            GlobalNavigation.Button.EXIT -> {
                Action.invoke(ActionType.EXIT)
            }
            GlobalNavigation.Button.BACK -> {
                onBackPressedDispatcher.onBackPressed()
            }
            else -> {
                // Nothing
            }
        }
    }

    /**
     * 모든 액티비티에서 동일하게 동작해야하는 액션을 처리하는 메소드
     */
    protected open fun handleBaseActions(actionType: ActionType) {
        // EXIT closes downward, SHUTDOWN closes with no animation, and other action types are
        // ignored unless a subclass overrides this.
        when (actionType) {
            ActionType.EXIT -> {
                finish(Transition.SLIDE_FROM_BOTTOM)
            }
            ActionType.SHUTDOWN -> {
                finish(Transition.NONE)
            }
            else -> {
                // Nothing
            }
        }
    }

    /**
     * 해당 액티비티가 유효한 진입점의 Activity 인지 체크하고 결과를 return 하는 메소드
     */
    protected abstract fun onActivityCreate(savedInstanceState: Bundle?): Boolean
}

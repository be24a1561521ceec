/*
 * Shows an overlay dialog for the current call and fills it from CallBlockViewModel. The
 * constructor injects dependencies, restores the dialog state from stored preferences and sets the
 * view provider. onCreate binds the views, sizes the card, subscribes to the view model's LiveData
 * and finally asks the view model to load the number. phoneNumber must therefore be set before the
 * dialog is created. dismiss releases the view model and any pending Dismissible.
 */
package me.sync.callerid

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import javax.inject.Inject
import me.sync.callerid.calls.common.changeVisibility
import me.sync.callerid.calls.common.getWindowManager
import me.sync.callerid.calls.common.setSdkProtectIcon
import me.sync.callerid.calls.common.toPx
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.incomingcall.view.ActiveCallView
import me.sync.callerid.calls.theme.SdkTheme
import me.sync.callerid.calls.view.CallStateView
import me.sync.callerid.calls.view.CallerImageView
import me.sync.callerid.calls.view.CidSwitch
import me.sync.sdkcallerid.R

/**
 * callType is volatile, so a write from another thread is seen by the next read, such as the one
 * in onCreate.
 */
internal class ActiveCallDialog(app: Application, @Volatile var callType: CallType) : BaseLifecycleDialog(app) {

    val appContext: Context = app

    /**
     * The number of the call shown; set by the manager before the dialog is shown.
     */
    var phoneNumber: String? = null

    /**
     * Both injected fields are filled by the injector call at the start of init, and reading them
     * before that throws.
     */
    @Inject
    lateinit var viewModel: CallBlockViewModel

    @Inject
    lateinit var prefs: SharedPreferences

    lateinit var contactImage: CallerImageView

    lateinit var callStateView: CallStateView

    lateinit var contactImageProgress: ProgressBar

    lateinit var contactNameText: TextView

    lateinit var contactPhoneText: TextView

    lateinit var contactRegionText: TextView

    lateinit var spamCountText: TextView

    lateinit var isBlockedSwitch: CidSwitch

    lateinit var blockedTitle: TextView

    /**
     * Released and cleared in dismiss; nothing happens there when it is null.
     */
    var disposable: Dismissible? = null

    lateinit var launcherIcon: ImageView

    lateinit var blockDivider: View

    /**
     * Set in init and handed to the base class through createCustomView.
     */
    lateinit var customViewProvider: () -> View

    override fun createCustomView(): () -> View = customViewProvider

    init {
        // Must run first, because the next line reads prefs, which stays uninitialized until
        // injection.
        ActivityHooks.injector.inject(this)

        val screenPositionStore = ScreenPositionStore(prefs)
        setDialogState(screenPositionStore)

        customViewProvider = ActiveCallViewFactory(this)
    }

    override fun dismiss() {
        super.dismiss()

        // Releases the view model's work once the dialog is gone, and then both the dialog and its
        // view model are passed to the debug watcher.
        viewModel.onCleared()
        disposable?.dismiss()
        disposable = null

        Debug.ObjectWatcher.watch(this)
        Debug.ObjectWatcher.watch(viewModel)
    }

    lateinit var activeCallView: ActiveCallView

    fun updateActiveCallViewWidth() {
        // This may be called before onCreate has bound the view, and then it does nothing.
        if (!::activeCallView.isInitialized) return

        val displayMetrics = DisplayMetrics()
        context.getWindowManager().defaultDisplay.getMetrics(displayMetrics)
        val screenWidth = displayMetrics.widthPixels
        val screenHeight = displayMetrics.heightPixels
        val horizontalMargin = context.resources.getDimensionPixelSize(R.dimen.cid_active_call_view_margin)

        val minDimension = minOf(screenHeight, screenWidth)
        // For example, a 1080x2340 screen with a 48 px margin gives a minDimension of 1080 and a
        // maxWidth of 984.
        val maxWidth = minDimension - horizontalMargin * 2
        val params = activeCallView.layoutParams

        // Skips an empty display, a screen too narrow for both margins (which would give a
        // negative width) and a width that is already set, so a layout pass is requested only on
        // change.
        if (minDimension > 0 && minDimension >= horizontalMargin * 2 && params.width != maxWidth) {
            // Fit the view into the shorter screen side minus the margin on both sides
            params.width = maxWidth
            activeCallView.requestLayout()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each lookup uses !!, so a layout missing any of these IDs throws here.
        contactImage = customView.findViewById(R.id.cid_contact_image)!!
        callStateView = customView.findViewById(R.id.cid_call_state)!!
        contactImageProgress = customView.findViewById(R.id.cid_contact_image_progress)!!
        contactNameText = customView.findViewById(R.id.cid_contact_name_text)!!
        contactPhoneText = customView.findViewById(R.id.cid_contact_phone_text)!!
        contactRegionText = customView.findViewById(R.id.cid_contact_region)!!
        spamCountText = customView.findViewById(R.id.cid_contact_spam_count_text)!!
        isBlockedSwitch = customView.findViewById(R.id.cid_block_number_switch)!!
        blockedTitle = customView.findViewById(R.id.cid_block_number_title)!!
        launcherIcon = customView.findViewById(R.id.cid_ic_launcher)!!
        blockDivider = customView.findViewById(R.id.cid_top_divider)!!
        activeCallView = customView.findViewById(R.id.activeCallView)!!

        updateActiveCallViewWidth()

        // Applies the type given at construction before any view-model data arrives.
        updateBlockVisibility(callType)

        launcherIcon.setSdkProtectIcon()

        // The switch colors come from the SDK theme, and invalidate redraws the switch with them.
        val colorActive = SdkTheme.requireInstance().getColor(appContext, "cid_theme_active").color
        val colorInactive = SdkTheme.requireInstance().getColor(appContext, "cid_theme_inactive").color

        isBlockedSwitch.activeColor = colorActive
        isBlockedSwitch.inactiveColor = colorInactive

        isBlockedSwitch.invalidate()

        isBlockedSwitch.setOnStateChangeListener(CidSwitchListener(this))

        updateActiveCallViewWidth()

        // With distinctUntilChanged, each handler runs only when the value differs from the last
        // one delivered, and every observer is tied to this dialog's lifecycle.
        viewModel.infoState.distinctUntilChanged().observe(this, Observer(CallerViewStateHandler(this)))

        viewModel.callTypeLiveData.distinctUntilChanged().observe(this, Observer(CallTypeLogger(CallTypeHandler(this))))

        viewModel.blockEnabledLiveData.distinctUntilChanged().observe(this, Observer(CidSwitchBlockedListener(this)))

        // Not filtered for duplicates, so every block result emitted reaches the popup handler,
        // even a repeated one.
        viewModel.blockResultLiveData.observe(this, Observer(ShowCustomPopupLambda(this)))

        // Called last, once every observer is attached; it throws a NullPointerException if
        // phoneNumber is still null.
        viewModel.showCall(phoneNumber!!, dataSource, callType)
    }

    // Shows the block controls only for incoming calls
    fun updateBlockVisibility(type: CallType) {
        // Reads bound views, so it must run after onCreate. For other call types the switch and
        // title are removed from layout, the divider keeps its space as INVISIBLE, and the card
        // gets an 84 dp minimum height converted to pixels.
        if (type == CallType.Incoming) {
            isBlockedSwitch.changeVisibility(View.VISIBLE)
            blockedTitle.changeVisibility(View.VISIBLE)
            blockDivider.changeVisibility(View.VISIBLE)
        } else {
            isBlockedSwitch.changeVisibility(View.GONE)
            blockedTitle.changeVisibility(View.GONE)
            blockDivider.changeVisibility(View.INVISIBLE)

            activeCallView.minHeight = context.toPx(84)
        }
    }

}

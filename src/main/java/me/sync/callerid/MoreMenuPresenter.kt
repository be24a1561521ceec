/*
 * Turns after-call statuses into menu entries and shows a themed popup. Each CallStatus maps to
 * one ScreenState, and each of the four menu items is visible only when its state is in that list.
 * Every item's click goes to the same listener, wrapped in a different adapter per item. The popup
 * drops down from the anchor when the ads container is not GONE; otherwise the popup's own
 * showMenu places it.
 */
package me.sync.callerid

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import me.sync.sdkcallerid.R

/** Presents the "more" overflow menu and dispatches menu actions. */
class MoreMenuPresenter(
    val fragment: AfterCallFragment,
    val viewModel: AfterCallViewModel,
    val analyticsTracker: AnalyticsTracker,
) {
    fun showMenu(view: ImageView, menuItems: List<AfterCallViewModel.CallStatus>) {
        // An empty list shows nothing; the private overload repeats this check for its own input.
        if (menuItems.isEmpty()) return
        // Any visibility other than GONE, including INVISIBLE, counts as a banner being present.
        val hasBanner = fragment.getAdsContainer().visibility != View.GONE

        val stateChangeListener = MenuItemClickHandler(this)
        val menuRes = R.layout.cid_menu_after_call_more
        // Example: [EndedStatus, IdleStatus] becomes [MenuSettingsItem, DoNotShowItem], so only
        // the settings and do-not-show items end up visible.
        val stateList = menuItems.map {
            when (it) {
                AfterCallViewModel.CallStatus.MissedStatus -> ScreenState.WhySeeingThisItem.INSTANCE
                AfterCallViewModel.CallStatus.ActiveStatus -> ScreenState.UiEventDismiss.INSTANCE
                AfterCallViewModel.CallStatus.EndedStatus -> ScreenState.MenuSettingsItem.INSTANCE
                AfterCallViewModel.CallStatus.IdleStatus -> ScreenState.DoNotShowItem.INSTANCE
            }
        }
        showMenu(stateList, StateChangeListener(stateChangeListener), view, menuRes, hasBanner)
    }

    /** Applies menu item visibility, click handlers and theming, then shows the popup. */
    private fun showMenu(
        stateList: List<ScreenState>,
        listener: StateChangeListener,
        anchor: View,
        menuRes: Int,
        hasBanner: Boolean,
    ) {
        if (stateList.isEmpty()) return
        val dialogContext = DialogContext(anchor.context)

        MenuPopupWindow(dialogContext, menuRes).apply {
            // Each item stays registered with a click handler even when hidden; visibility alone
            // decides whether the user can reach it.
            setVisibility(ScreenState.DoNotShowItem.INSTANCE.menuItemId, stateList.contains(ScreenState.DoNotShowItem.INSTANCE))
            setItemClickListener(ScreenState.DoNotShowItem.INSTANCE.menuItemId, ScreenStateDispatcher(listener))
            setVisibility(ScreenState.UiEventDismiss.INSTANCE.menuItemId, stateList.contains(ScreenState.UiEventDismiss.INSTANCE))
            setItemClickListener(ScreenState.UiEventDismiss.INSTANCE.menuItemId, EventTriggerAction(listener))
            setVisibility(ScreenState.WhySeeingThisItem.INSTANCE.menuItemId, stateList.contains(ScreenState.WhySeeingThisItem.INSTANCE))
            setItemClickListener(ScreenState.WhySeeingThisItem.INSTANCE.menuItemId, StateCallbackLambda(listener))
            setVisibility(ScreenState.MenuSettingsItem.INSTANCE.menuItemId, stateList.contains(ScreenState.MenuSettingsItem.INSTANCE))
            setItemClickListener(R.id.cid_menu_settings, UiEventForwarder(listener))

            val firstMenuItem = (findViewById(0) as ViewGroup?)?.getChildAt(0) as? TextView

            // When the first entry is found as a TextView it gets the theme's main color; if it is
            // not found, every entry keeps its default color.
            val baseColor = ContextCompat.getColor(dialogContext, R.color.cid_theme_main)
            firstMenuItem?.setTextColor(baseColor)

            // With a banner the popup opens as a dropdown under the anchor; without one, the
            // popup's own showMenu positions it.
            if (hasBanner) showAsDropDown(anchor) else showMenu(anchor)
        }
    }
}

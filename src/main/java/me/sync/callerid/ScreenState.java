/*
 * Closed set of four menu entries, each a singleton subclass that fixes the menu item resource id
 * it stands for. The sealed permits list keeps any other subclass out, so code that switches on
 * the type covers every case.
 */
package me.sync.callerid;

import me.sync.sdkcallerid.R;

public abstract sealed class ScreenState
        permits ScreenState.UiEventDismiss, ScreenState.WhySeeingThisItem, ScreenState.MenuSettingsItem, ScreenState.DoNotShowItem {
    /**
     * Resource id of the menu item this state corresponds to, set once by each subclass
     * constructor.
     */
    public final int menuItemId;

    public ScreenState(int menuItemId) {
        this.menuItemId = menuItemId;
    }

    public static final class UiEventDismiss extends ScreenState {
        public static final UiEventDismiss INSTANCE = new UiEventDismiss();
        public UiEventDismiss() {
            super(R.id.cid_hide_spam_blocker);
        }
    }

    public static final class WhySeeingThisItem extends ScreenState {
        public static final WhySeeingThisItem INSTANCE = new WhySeeingThisItem();
        public WhySeeingThisItem() {
            super(R.id.cid_why_am_i_seeing_this);
        }
    }

    public static final class MenuSettingsItem extends ScreenState {
        public static final MenuSettingsItem INSTANCE = new MenuSettingsItem();
        public MenuSettingsItem() {
            super(R.id.cid_menu_settings);
        }
    }

    public static final class DoNotShowItem extends ScreenState {
        public static final DoNotShowItem INSTANCE = new DoNotShowItem();
        public DoNotShowItem() {
            super(R.id.cid_do_not_show);
        }
    }
}

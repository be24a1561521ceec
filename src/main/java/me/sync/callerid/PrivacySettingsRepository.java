package me.sync.callerid;

public interface PrivacySettingsRepository {
    boolean isEnabled();

    void setEnabled(boolean enabled);

    boolean isVisible();

    void resetState();
}

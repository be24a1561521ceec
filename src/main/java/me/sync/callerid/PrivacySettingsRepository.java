package me.sync.callerid;

public interface PrivacySettingsRepository {
    boolean isEnabled();

    void setEnabled(boolean enabled);

    boolean isVisible();

    void resetState();

    void setVisible(boolean visible);

    /**
     * Brings the stored acceptance up to date with the consent given on the setup screen.
     */
    void refresh();

    /**
     * Records the user's consent from the setup screen (false when it is declined).
     */
    void updateConsent(boolean accepted);

    boolean isPrivacyPolicyAccepted();

    boolean hasPrivacyPolicyAcceptedSet();

    boolean defaultPrivacyPolicyAccepted();

    void setPrivacyPolicyAccepted(boolean accepted);

    boolean isCallerIdEnabled();
}

package me.sync.callerid;

/**
 * Read and write access to a single boolean enabled setting.
 */
public interface DisableSpamBlockerRepository {
    boolean isEnabled();
    void setEnabled(boolean enabled);
}

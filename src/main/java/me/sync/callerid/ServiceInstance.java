package me.sync.callerid;

/**
 * Handle through which a running service can be stopped.
 */
public interface ServiceInstance {
    void closeService();
}

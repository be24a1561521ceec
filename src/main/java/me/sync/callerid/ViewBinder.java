package me.sync.callerid;

/**
 * Single-operation contract that dismisses whatever this binder shows.
 */
public interface ViewBinder {
    void dismiss();
}

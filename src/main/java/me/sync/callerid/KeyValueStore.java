/*
 * Reads and writes one selected key string.
 */
package me.sync.callerid;

public interface KeyValueStore {
    String getSelectedKey();

    void setSelectedKey(String key);
}

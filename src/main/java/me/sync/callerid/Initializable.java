/*
 * Contract for objects that need a separate init() call after construction.
 */
package me.sync.callerid;

public interface Initializable {
    void init();
}

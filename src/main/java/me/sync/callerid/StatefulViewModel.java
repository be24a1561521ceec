/*
 * Exposes its state as a raw MutableLiveData and offers an argument-free refresh method.
 */
package me.sync.callerid;

import androidx.lifecycle.MutableLiveData;

public interface StatefulViewModel {

    public MutableLiveData getState();

    void refresh();
}

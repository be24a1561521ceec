package me.sync.callerid;

import androidx.fragment.app.FragmentActivity;

/**
 * Общий интерфейс жизненного цикла
 */
public interface Lifecycle2 extends ResultCallback3 {
    void attachTo(FragmentActivity activity);
}

/*
 * onCreateSetup is the only callback that receives the activity and its saved state; the others
 * carry no activity reference.
 */
package me.sync.callerid;

import android.content.Intent;
import android.os.Bundle;

import me.sync.callerid.sdk.CidSetupActivity;

/**
 * Интерфейс для взаимодействия жизненного цикла активити сетапа
 */
public interface SetupActivityLifecycle {

    void onCreateSetup(CidSetupActivity cidSetupActivity, Bundle savedInstanceState);

    void onStart();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

}

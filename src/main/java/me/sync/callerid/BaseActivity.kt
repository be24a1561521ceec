package me.sync.callerid

import androidx.appcompat.app.AppCompatActivity
import me.sync.callerid.calls.flow.ReusableCallerIdScope

/**
 * Common base of the SDK's activities (setup, after-call, permission, popup, consent update).
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Work started for this activity; it is cancelled when the activity is destroyed.
     */
    val scope = ReusableCallerIdScope.create()

    override fun onDestroy() {
        scope.clear()
        super.onDestroy()
    }
}

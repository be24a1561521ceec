package me.sync.callerid

import android.view.LayoutInflater
import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import me.sync.sdkcallerid.R

/** The screens' resources: every layout of the committed R inflates in the SDK's theme on the started app. */
@RunWith(RobolectricTestRunner::class)
class LayoutsTest : SdkJobTest() {

    @Test
    fun everyLayoutInflates() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.CidAppTheme)
        val inflater = LayoutInflater.from(context)
        val failed = R.layout::class.java.fields.mapNotNull { field ->
            val parent = FrameLayout(context)
            runCatching { inflater.inflate(field.getInt(null), parent, true) }
                .exceptionOrNull()?.let { "${field.name}: ${it.cause ?: it}" }
        }
        assertTrue(failed.joinToString("\n"), failed.isEmpty())
    }
}

package me.sync.callerid

import android.view.LayoutInflater
import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import me.sync.server.CallerIdServer
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import me.sync.sdkcallerid.R

/** The screens' resources: every layout of the committed R inflates in the SDK's theme on the started app. */
@RunWith(RobolectricTestRunner::class)
class LayoutsTest {

    @After
    fun reset() = resetSdk()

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

    companion object {
        private lateinit var server: CallerIdServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = startTestServer()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }
}

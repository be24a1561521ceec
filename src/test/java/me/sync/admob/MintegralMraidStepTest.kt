package me.sync.admob

import android.app.Application
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.foundation.same.b.c
import com.mbridge.msdk.foundation.same.b.e
import com.mbridge.msdk.foundation.tools.SameMD5
import com.mbridge.msdk.newreward.function.c.a.a_2
import com.mbridge.msdk.newreward.function.c.a.b
import com.mbridge.msdk.newreward.function.c.c.l
import com.mbridge.msdk.newreward.function.c.c.q
import com.mbridge.msdk.newreward.function.c.c.w
import com.mbridge.msdk.newreward.function.c.c.x
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J30: the stray Mintegral step that caches a campaign's MRAID markup as an HTML file. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MintegralMraidStepTest {

    private val request = b()

    /** Runs the step on a campaign with this markup; returns the campaign and how often the callback fired. */
    private fun runStep(markup: String?): Pair<CampaignEx, Int> {
        val campaign = CampaignEx().apply { mraid = markup }
        val holder = a_2(campaign)
        val step = w(request, holder, object : l {})
        var calls = 0
        step.a(0, object : x {
            override fun b(requestModel: b, campaignHolder: a_2, s: q) {
                assertSame(request, requestModel)
                assertSame(holder, campaignHolder)
                assertSame(step, s)
                calls++
            }
        })
        return campaign to calls
    }

    @Test
    fun markupIsWrittenToACachedHtmlFileAndTheCampaignPointsAtIt() {
        val markup = "<div id='ad'>mraid ${System.nanoTime()}</div>"
        val (campaign, calls) = runStep(markup)

        val file = File(e.a(c.MBRIDGE_700_HTML), SameMD5.getMD5(markup) + ".html")
        assertEquals(1, calls)
        assertEquals(file.absolutePath, campaign.mraid)
        assertEquals("<script></script>$markup", file.readText())
        file.delete()
    }

    @Test
    fun noMarkupWritesNothingAndAFailedWriteClearsTheMarkup() {
        val (empty, emptyCalls) = runStep("")
        assertEquals(1, emptyCalls)
        assertEquals("", empty.mraid)

        // a directory standing where the file should go makes the write fail
        val markup = "<p>blocked ${System.nanoTime()}</p>"
        val blocker = File(e.a(c.MBRIDGE_700_HTML), SameMD5.getMD5(markup) + ".html").apply { mkdirs() }
        val (failed, failedCalls) = runStep(markup)
        assertEquals(1, failedCalls)
        assertEquals("", failed.mraid)
        blocker.delete()
    }
}

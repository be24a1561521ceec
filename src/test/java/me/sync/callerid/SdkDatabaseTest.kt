package me.sync.callerid

import android.app.Application
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The local database job: the SDK database as the SDK creates it, and its DAOs' queries on its tables. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SdkDatabaseTest {

    private val context: Application = RuntimeEnvironment.getApplication()
    private val db = DatabaseModule.createDatabase(context)

    @After
    fun close() = db.close()

    @Test
    fun blockListRowsAreFoundCountedAndDeleted() = runSdk {
        val dao = db.getBlockedNumberDao()
        dao.insert(PhoneNumberResult("16502530000"))
        dao.insert(PhoneNumberResult("442071838750"))

        assertEquals("16502530000", dao.getByNumber("16502530000")?.number)
        assertEquals(2, dao.getCount())
        assertEquals(1, dao.deleteByNumber("16502530000"))
        assertNull(dao.getByNumber("16502530000"))
        assertEquals(listOf("442071838750"), dao.getAll().map { it.number })
    }

    @Test
    fun suggestedNameMergeKeepsStoredValuesUnlessReplaced() = runSdk {
        val dao = db.getPageCacheDao()
        dao.mergeSuggestedName(SuggestedNameEntity(0, "16502530000", "Pizza", true))
        dao.mergeSuggestedName(SuggestedNameEntity(0, "16502530000", "  ", null))
        assertEquals(SuggestedNameEntity(1, "16502530000", "Pizza", true), dao.findSuggestedName("16502530000"))

        dao.mergeSuggestedName(SuggestedNameEntity(0, "16502530000", " Pizza Place ", false))
        assertEquals(SuggestedNameEntity(1, "16502530000", "Pizza Place", false), dao.findSuggestedName("16502530000"))
        assertEquals(1, dao.getAllSuggestedNames().size)
    }

    @Test
    fun offlineSpamRecordsAreLookedUpByNumber() = runSdk {
        val dao = db.getSpamDao()
        dao.insertAll(listOf(OfflineCallerId(0, "Spam Co", "16502530000", null, null, 12, true)))
        val found = dao.findByPhoneNumber("16502530000")
        assertEquals("Spam Co", found?.name)
        assertEquals(12, found?.reportedAsSpam)
        dao.deleteAll()
        assertNull(dao.findByPhoneNumber("16502530000"))
    }
}

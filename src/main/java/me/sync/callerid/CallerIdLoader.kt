/*
 * Collects a device's contact data in parallel coroutines and passes it to getContacts for
 * assembly. load sets isLoading, starts one async job per kind of data on dispatcher, and includes
 * a direct read of phone numbers stored on the SIM. It groups those jobs with zip, waits on one
 * four-way zip, and spreads the grouped results across getContacts's parameters.
 */
package me.sync.callerid

import android.content.Context
import android.database.Cursor
import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import me.sync.callerid.DeviceContacts.dispatcher
import me.sync.callerid.DeviceContacts.getAllAddresses
import me.sync.callerid.DeviceContacts.getAllEmails
import me.sync.callerid.DeviceContacts.getAllEvents
import me.sync.callerid.DeviceContacts.getAllOrganizations
import me.sync.callerid.DeviceContacts.getAllPhones
import me.sync.callerid.DeviceContacts.getAllWebsites
import me.sync.callerid.DeviceContacts.getContacts
import me.sync.callerid.DeviceContacts.isLoading
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.zip

internal class CallerIdLoader(private val context: Context,  private val enabled: Boolean) {

    suspend fun CoroutineScope.load() : Any? {
        isLoading = true

        // Each async starts at once, so all of the contact queries run concurrently.
        val phones = async(dispatcher) { getAllPhones(context) }
        val emails = async(dispatcher) { getAllEmails(context, enabled) }
        val events = async(dispatcher) { getAllEvents(context, enabled) }

        val simContacts = async(dispatcher) {
            // A set, so the same SIM number stored twice is kept only once.
            val simContacts = mutableSetOf<String>()

            Debug.Log.v("DeviceContacts", "getAllSimContacts")
            var cursor: Cursor? = null
            try {
                val uri = Uri.parse("content://icc/adn")
                // A null cursor skips the loop and yields an empty set.
                cursor = context.contentResolver.query(uri, null, null, null, null)
                cursor?.let {
                    while (it.moveToNext()) {
                        val numberIndex = it.getColumnIndex("number")
                        val number = it.getString(numberIndex)
                        if (!number.isNullOrBlank()) {
                            simContacts.add(number)
                        }
                    }
                }
            } catch (e: Exception) {
                // A failed SIM query is logged only, and the job still returns whatever numbers it
                // had collected.
                Debug.Log.e("Error", "Error:", e)
            } finally {
                cursor?.close()
            }
            simContacts
        }


        val organizations = async(dispatcher) { getAllOrganizations(context, enabled) }
        val websites = async(dispatcher) { getAllWebsites(context, enabled) }
        val addresses = async(dispatcher) { getAllAddresses(context, enabled) }
        val emailsAndEvents = async(dispatcher) { zip(emails, events) }
        val organizationsWebsitesAddresses = async(dispatcher) {
            zip(organizations, websites, addresses)
        }

        // t1 holds phones, t2 the emails/events pair, t3 the SIM numbers, and t4 organizations,
        // websites and addresses, in that order.
        val result =
            zip(

                phones,
                emailsAndEvents,
                simContacts,
                organizationsWebsitesAddresses
            )

        // The arguments follow getContacts's order, not zip's, so websites and addresses come
        // before organizations, and events come after them.
        return getContacts(

            context,
            enabled,
            result.t1,
            result.t2.first,
            result.t4.second,
            result.t4.third,
            result.t4.first,
            result.t2.second,
            result.t3
        )
    }
}

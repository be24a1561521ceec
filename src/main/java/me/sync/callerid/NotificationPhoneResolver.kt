/*
 * Works out a caller's phone number, or a displayable person, from a posted StatusBarNotification
 * by trying many sources in a fixed order. The sources are Person objects in the extras, contact
 * lookup URIs, text extras, and strings pulled by reflection out of RemoteViews actions. Each
 * candidate string is reduced to digits and '+' and then handed to normalizeMobileNumber, and the
 * first non-null result wins. Each step catches its own Throwables and logs them, so a failing
 * source only moves the search on to the next one. The companion helpers do not depend on instance
 * state and also detect call notifications and read answer and hang-up intents.
 */
package me.sync.callerid

import android.app.Notification
import android.app.PendingIntent
import android.app.Person
import android.net.Uri
import android.os.Bundle
import android.os.Build
import android.provider.ContactsContract
import android.service.notification.StatusBarNotification
import android.widget.RemoteViews
import androidx.core.os.BundleCompat
import java.util.Collections
import javax.inject.Inject
import javax.inject.Singleton
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidDeviceContactRepository
import me.sync.callerid.sdk.CidPhoneNumberHelper

/**
 * Общий модуль для извлечения номера/информации из Notification.
 */
@Singleton
class NotificationPhoneResolver @Inject constructor(
    val phoneNumberHelper: CidPhoneNumberHelper,
    val deviceContactRepository: CidDeviceContactRepository
) {

    /**
     * Tries sources from most to least structured and returns at the first hit; if every source
     * fails, or anything throws outside the inner handlers, it returns null. The call person is
     * read only on API 28 and above; RemoteViews are tried early only when there is no call
     * person, but they are tried again later regardless.
     */
    fun findPhoneNumber(sbn: StatusBarNotification): String? {
        return try {
            // The rest of the search reads this copy rather than the live notification.
            val notification = sbn.clone()
            var phone: String? = null
            try {
                val callPerson = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    getCallPerson(notification)
                } else {
                    null
                }
                phone = getPersonPhone(callPerson)
                if (phone == null) {
                    // Only a contacts-authority URI on the call person is used here; a tel: URI
                    // was already tried through getPersonPhone.
                    val personUri = if (callPerson != null) {
                        getPersonUri(callPerson)
                    } else {
                        null
                    }
                    phone = personUri?.let { getPhoneByLookupUri(it) }
                    if (phone == null && callPerson == null) {
                        phone = getPhoneFromRemoteViews(notification)
                    }
                }
            } catch (e: Throwable) {
                ErrorLogger.logError(e)
                phone = null
            }
            if (phone != null) {
                Debug.Log.v("SBNHelper", "Got phone byCallPerson : $phone")
                return phone
            }
            // Same two-stage search as for the call person, over every entry of EXTRA_PEOPLE_LIST:
            // first direct numbers from uri, name or key, then contact lookups.
            val personList = getPeopleList(notification)
            phone = personList.asSequence()
                .mapNotNull { person ->
                    getPersonPhone(person)
                }.firstOrNull()
            if (phone == null) {
                phone = personList.asSequence()
                    .mapNotNull { person ->
                        getPersonUri(person)?.let { getPhoneByLookupUri(it) }
                    }.firstOrNull()
                // Here RemoteViews are scanned only when the people list is non-empty, which is
                // the reverse of the call-person condition above.
                if (phone == null && personList.isNotEmpty()) {
                    phone = getPhoneFromRemoteViews(notification)
                }
            }
            if (phone != null) {
                Debug.Log.v("SBNHelper", "Got phone byPersonList: $phone")
                return phone
            }
            // Title, custom "phoneNumber" extra and body text each go through the same
            // digits-then-normalize chain; a title like "+1 555-0100" becomes "+15550100" before
            // normalization.
            phone = try {
                getExtraText(notification, Notification.EXTRA_TITLE)
                    ?.let { NotificationPhoneResolver.digitsOnly(it) }
                    ?.let { normalizeMobileNumber(phoneNumberHelper, it) }
            } catch (e: Throwable) {
                ErrorLogger.logError(e)
                null
            }
            if (phone != null) {
                Debug.Log.v("SBNHelper", "Got phone byTitle: $phone")
                return phone
            }
            phone = getPhoneFromRemoteViews(notification)
            if (phone != null) {
                Debug.Log.v("SBNHelper", "Got phone ByRemoteViews: $phone")
                return phone
            }
            phone = try {
                getExtraText(notification, "phoneNumber")
                    ?.let { NotificationPhoneResolver.digitsOnly(it) }
                    ?.let { normalizeMobileNumber(phoneNumberHelper, it) }
            } catch (e: Throwable) {
                ErrorLogger.logError(e)
                null
            }
            if (phone != null) {
                Debug.Log.v("SBNHelper", "Got phone by phoneNumber: $phone")
                return phone
            }
            phone = try {
                getExtraText(notification, Notification.EXTRA_TEXT)
                    ?.let { NotificationPhoneResolver.digitsOnly(it) }
                    ?.let { normalizeMobileNumber(phoneNumberHelper, it) }
            } catch (e: Throwable) {
                ErrorLogger.logError(e)
                null
            }
            if (phone != null) {
                Debug.Log.v("SBNHelper", "Got phone byText: $phone")
                return phone
            }
            // Last resort, because it needs a synchronous contact lookup.
            phone = getPhoneFromPeopleUris(notification)
            if (phone != null) {
                Debug.Log.v("SBNHelper", "Got phone byPeopleUri: $phone")
                return phone
            }
            phone
        } catch (e: Throwable) {
            ErrorLogger.logError(e)
            null
        }
    }

    // The found person is only accepted when its name is not itself a phone number
    fun findSbnPerson(sbn: StatusBarNotification): SbnPerson? {
        val peopleList = getPeopleList(sbn)
        val contactPerson = peopleList.firstOrNull { person ->
            getPersonUri(person)?.let { uri ->
                try {
                    Uri.parse(uri)
                } catch (e: Throwable) {
                    ErrorLogger.logError(e)
                    null
                }
            } != null
        }
        if (contactPerson != null) {
            val sbnPerson = toSbnPerson(contactPerson)
            Debug.Log.v("SBNHelper", "Got sbnPerson by peopleList : $sbnPerson")
            // A null SbnPerson or a phone-like name falls through to the next candidate instead of
            // returning.
            if (sbnPerson != null && normalizeMobileNumber(phoneNumberHelper, digitsOnly(sbnPerson.name)) == null) {
                return sbnPerson
            }
        }
        val callPerson = getCallPerson(sbn)
        if (callPerson != null) {
            val sbnPerson = toSbnPerson(callPerson)
            Debug.Log.v("SBNHelper", "sbnPerson by callPerson: $sbnPerson")
            if (sbnPerson != null && normalizeMobileNumber(phoneNumberHelper, digitsOnly(sbnPerson.name)) == null) {
                return sbnPerson
            }
        }
        val telPerson = peopleList.firstOrNull { getTelUri(it) != null }
        if (telPerson != null) {
            val sbnPerson = toSbnPerson(telPerson)
            Debug.Log.v("SBNHelper", "sbnPerson by peopleList with tel uri: $sbnPerson")
            if (sbnPerson != null && normalizeMobileNumber(phoneNumberHelper, digitsOnly(sbnPerson.name)) == null) {
                return sbnPerson
            }
        }
        return null
    }

    /**
     * Builds an SbnPerson only for people carrying a contacts URI or a tel: URI, and returns null
     * for any other person.
     */
    fun toSbnPerson(person: Person): SbnPerson? {
        val personUri = getPersonUri(person)
        // Despite its name, tel holds the parsed contacts-authority URI from getPersonUri, not a
        // tel: URI.
        val tel = personUri?.let {
            try {
                Uri.parse(it)
            } catch (e: Throwable) {
                ErrorLogger.logError(e)
                null
            }
        }
        if (tel != null) {
            return when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                    // On API 28+ the person's own fields are used, with the name passed through
                    // NameSanitizer.filterCallWord.
                    SbnPerson(
                        NameSanitizer.filterCallWord(person.name?.toString()),
                        person.key,
                        tel,
                        person.isBot,
                        person.isImportant
                    )
                }

                // In this branch the display name comes from the device contact instead, and key,
                // bot and important are left as null, false, false.
                personUri != null -> {
                    val contact = try {
                        deviceContactRepository.getContactByLookupUriSync(personUri)
                            ?.also {
                                Debug.Log.v("SBNHelper", "getByPeopleUri: got contact: $it")
                            }
                    } catch (e: Throwable) {
                        ErrorLogger.logError(e)
                        null
                    }
                    contact?.let {
                        SbnPerson(it.displayName, null, tel, false, false)
                    }
                }

                else -> null
            }
        } else {
            // With a tel: URI, the URI itself is not stored; the third argument is null.
            return when {
                getTelUri(person) != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                    SbnPerson(
                        NameSanitizer.filterCallWord(person.name?.toString()),
                        person.key,
                        null,
                        person.isBot,
                        person.isImportant
                    )
                }

                else -> null
            }
        }
    }

    /**
     * Resolves a contacts lookup URI to a device contact and returns its first non-blank number
     * formatted by phoneNumberHelper.e164. If the contact is missing, has no phones, or the lookup
     * throws, the result is null.
     */
    fun getPhoneByLookupUri(lookupUri: String): String? {
        return try {
            val contact = deviceContactRepository.getContactByLookupUriSync(lookupUri) ?: return null
            Debug.Log.v("SBNHelper", "getByPeopleUri: got contact: $contact")
            contact.phones.orEmpty()
                .also { if (it.size > 1) Debug.Log.v("SBNHelper", "getByPeopleUri: got several phones: ${it.size}") }
                .firstOrNull { it.number.isNotBlank() }
                ?.number
                ?.nullIfBlank()
                ?.let { phoneNumberHelper.e164(it) }
        } catch (e: Throwable) {
            ErrorLogger.logError(e)
            null
        }
    }

    fun getPhoneFromPeopleUris(notification: StatusBarNotification): String? {
        // Called before any contact lookup, which in this class runs synchronously.
        ErrorLogger.verifyNotMain()

        // EXTRA_PEOPLE may be stored as a String array, a String ArrayList or a CharSequence
        // array, so each form is tried in turn. A read that fails or finds the wrong type yields
        // an empty list and moves on to the next form.
        var peopleUris = runCatching {
            getNotificationExtras(notification)?.getStringArray(Notification.EXTRA_PEOPLE)?.toList()
                ?: emptyList()
        }.getOrElse { emptyList() }
        if (peopleUris.isEmpty()) {
            peopleUris = runCatching {
                getNotificationExtras(notification)
                    ?.getStringArrayList(Notification.EXTRA_PEOPLE)?.toList()
                    ?: emptyList()
            }.getOrElse { emptyList() }
            if (peopleUris.isEmpty()) {
                peopleUris = runCatching {
                    getNotificationExtras(notification)
                        ?.getCharSequenceArray(Notification.EXTRA_PEOPLE)
                        ?.map { it.toString() }
                        ?: emptyList()
                }.getOrElse { emptyList() }
            }
        }

        // Only the first URI under the contacts authority is resolved; later matches are ignored
        // even if the first has no number.
        return peopleUris.filter { it.startsWith(ContactsContract.AUTHORITY_URI.toString()) }
            .firstOrNull()
            ?.let { getPhoneByLookupUri(it) }
    }

    /**
     * The expanded view is checked before the collapsed one, so a number in bigContentView takes
     * priority.
     */
    fun getPhoneFromRemoteViews(notification: StatusBarNotification): String? {
        return try {
            val secondaryPhone = getPhoneFromRemoteView(notification.notification.bigContentView)
            if (secondaryPhone != null) return secondaryPhone

            return getPhoneFromRemoteView(notification.notification.contentView)
        } catch (e: Throwable) {
            ErrorLogger.logError(e)
            null
        }
    }

    /**
     * Collects every String-typed field value declared on each RemoteViews action, which includes
     * text set on views. Values shorter than two characters or left blank after stripping to
     * digits and '+' are discarded. The first value that normalizeMobileNumber accepts is
     * returned; any reflection failure gives null.
     */
    fun getPhoneFromRemoteView(views: RemoteViews?): String? {
        if (views == null) return null

        return try {
            getRemoteViewActions(views)?.flatMap { action ->
                action!!.javaClass.declaredFields
                    .filterNotNull()
                    .onEach { it.isAccessible = true }
                    .mapNotNull { field -> field.get(action) }
                    .filterIsInstance<String>()
                    .distinct()
            }?.asSequence()
                ?.filter(String::isNotBlank)
                ?.distinct()
                ?.filterNot { it.length < 2 }
                ?.onEach { field ->
                    Debug.Log.v("SBNHelper", "fieldValues next: " + field)
                }?.mapNotNull { NotificationPhoneResolver.digitsOnly(it) }
                ?.filter { it.isNotBlank() }
                ?.filterNot { it.length < 2 }
                ?.distinct()
                ?.mapNotNull { normalizeMobileNumber(phoneNumberHelper, it) }
                ?.firstOrNull()
                ?.also { phone ->
                    Debug.Log.v("SBNHelper", "Got phone byRemoteView: $phone")
                }
        } catch (e: Throwable) {
            ErrorLogger.logError(e)
            null
        }
    }

    /**
     * Looks for a number in three places in order: the scheme-specific part of the person's uri
     * (for "tel:+15550100" that is "+15550100"), the digits of the name, then the digits of the
     * key. All three reads need API 28+, so older devices always get null.
     */
    fun getPersonPhone(person: Person?): String? {
        if (person == null) {
            return null
        }
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                person.uri?.let { Uri.parse(it) }
            } catch (e: Throwable) {
                ErrorLogger.logError(e)
                null
            }
        } else {
            null
        }
        normalizeMobileNumber(phoneNumberHelper, uri?.schemeSpecificPart)?.let { return it }
        val personName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            person.name?.toString()
        } else {
            null
        }
        // A null name returns here, so the key is never checked for a person without a name.
        val nameDigits = digitsOnly(personName) ?: return null
        normalizeMobileNumber(phoneNumberHelper, nameDigits)?.let { return it }
        val key = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            person.key
        } else {
            null
        }
        val keyDigits = digitsOnly(key) ?: return null
        return normalizeMobileNumber(phoneNumberHelper, keyDigits)
    }

    /**
     * One method-name/value pair from a RemoteViews reflection action; data-class equality lets
     * hasCallActions match it against a fixed sequence.
     */
    data class ReflectionActionArg(val name: String, val value: String) {
        override fun toString(): String = "ReflectionAction(name=$name, value=$value)"
    }

    companion object {
        fun getNotificationExtras(sbn: StatusBarNotification): Bundle? = sbn.getExtras()

        /**
         * The extra may be stored as a CharSequence rather than a String. If the String read
         * gives null or throws, it is read again as a CharSequence.
         */
        fun getExtraText(notification: StatusBarNotification, key: String): String? = try {
            getNotificationExtras(notification)
                ?.getString(key, null)
                ?: getNotificationExtras(notification)
                    ?.getCharSequence(key, null)
                    ?.toString()
        } catch (e: Throwable) {
            ErrorLogger.warnError(e)
            try {
                getNotificationExtras(notification)
                    ?.getCharSequence(key, null)
                    ?.toString()
            } catch (e: Throwable) {
                ErrorLogger.warnError(e)
                null
            }
        }

        /**
         * Removes every character except digits and '+'; for example "(555) 010-0100" gives
         * "5550100100". Text with no digits yields an empty string, and null input yields null.
         */
        fun digitsOnly(s: String?): String? {
            return s?.replace(Regex("[^\\d\\+]"), "")
        }

        fun getPersonUri(person: Person?): String? {
            if (person == null) {
                return null
            }
            return when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                        && person.uri?.startsWith(
                    ContactsContract.AUTHORITY_URI.toString()
                ) == true ->
                    person.uri
                else -> null
            }
        }

        /**
         * Mirrors getPersonUri for the tel: scheme; a parse failure is logged and gives null.
         */
        fun getTelUri(person: Person?): Uri? {
            if (person == null) {
                return null
            }
            val telUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                person.uri?.takeIf { it.startsWith("tel:") }
            } else {
                null
            }
            if (telUri == null) {
                return null
            }
            return try {
                Uri.parse(telUri)
            } catch (e: Throwable) {
                ErrorLogger.logError(e)
                null
            }
        }

        /**
         * Reads sbn.notification.extras directly rather than through getNotificationExtras; a
         * missing key, a type mismatch or an exception all give an empty list.
         */
        fun getPeopleList(sbn: StatusBarNotification): List<Person> {
            try {
                val value: List<Person>? = sbn.notification.extras?.let { extras ->
                    BundleCompat.getParcelableArrayList(
                        extras,
                        Notification.EXTRA_PEOPLE_LIST,
                        Person::class.java
                    )
                }
                return value ?: emptyList()
            } catch (e: Throwable) {
                ErrorLogger.logError(e)
                return emptyList()
            }
        }

        /**
         * Returns the EXTRA_CALL_PERSON Person, or null when the key is absent or the read throws.
         */
        fun getCallPerson(sbn: StatusBarNotification): Person? = try {
            sbn.notification.extras?.let { extras ->
                BundleCompat.getParcelable(
                    extras,
                    Notification.EXTRA_CALL_PERSON,
                    Person::class.java
                )
            }
        } catch (e: Throwable) {
            ErrorLogger.logError(e)
            null
        }

        /**
         * Reads the answer intent from a cloned notification's extras under a string key; any
         * error gives null.
         */
        fun getAnswerIntent(sbn: StatusBarNotification): PendingIntent? = try {
            val notification = sbn.clone()
            getNotificationExtras(notification)?.let { extras ->
                BundleCompat.getParcelable(
                    extras,
                    "android.answerIntent",
                    PendingIntent::class.java
                )
            }
        } catch (e: Throwable) {
            ErrorLogger.logError(e)
            null
        }

        /**
         * Same as getAnswerIntent but for the hang-up intent key.
         */
        fun getHangUpIntent(sbn: StatusBarNotification): PendingIntent? = try {
            val notification = sbn.clone()
            getNotificationExtras(notification)?.let { extras ->
                BundleCompat.getParcelable(
                    extras,
                    "android.hangUpIntent",
                    PendingIntent::class.java
                )
            }
        } catch (e: Throwable) {
            ErrorLogger.logError(e)
            null
        }

        /**
         * A notification counts as a call when its extras ask for a chronometer, or when a
         * RemoteViews action sequence matches hasCallActions, checking the big view before the
         * normal one. An exception in the first check is only logged, and the RemoteViews check
         * still runs.
         */
        fun isCallNotification(sbn: StatusBarNotification): Boolean {
            // 1. Проверяем стандартные call-related поля
            try {
                getNotificationExtras(sbn)?.let { extras ->
                    if (extras.getBoolean("android.showChronometer", false)) {
                        return true
                    }
                }
            } catch (e: Throwable) {
                ErrorLogger.logError(e)
            }
            // 2. Проверяем RemoteViews на call actions
            return try {
                val bigContentView = sbn.notification.bigContentView
                when {
                    bigContentView != null && runCatching {
                        getRemoteViewActions(bigContentView)?.hasCallActions() == true
                    }.onFailure(ErrorLogger::logError).getOrNull() == true -> {
                        true
                    }

                    else -> {
                        val contentView = sbn.notification.contentView
                        contentView != null && runCatching {
                            getRemoteViewActions(contentView)?.hasCallActions() == true
                        }.onFailure(ErrorLogger::logError).getOrNull() == true
                    }
                }
            } catch (e: Throwable) {
                ErrorLogger.logError(e)
                false
            }
        }

        /**
         * Same reflection as getPhoneFromRemoteView, but it returns the raw String field values,
         * without any filtering, for callers to inspect.
         */
        fun getRemoteViewStrings(views: RemoteViews?): List<String> = try {
            getRemoteViewActions(views)?.flatMap { action ->
                action!!.javaClass.declaredFields
                    .filterNotNull()
                    .onEach { it.isAccessible = true }
                    .mapNotNull { field -> field.get(action) }
                    .filterIsInstance<String>()
                    .distinct()
            } ?: emptyList()
        } catch (e: Exception) {
            ErrorLogger.logError(e)
            emptyList()
        }

        /**
         * Reads the private mActions field by reflection, looking only at fields declared on the
         * runtime class of the views. The first value that is an ArrayList is returned, and null
         * is returned when none is found or access fails.
         */
        fun getRemoteViewActions(views: RemoteViews?): ArrayList<*>? {
            if (views == null) return null
            return try {
                views.javaClass.declaredFields
                    .filterNotNull()
                    .filter { it.name == "mActions" }
                    .also { fields -> fields.forEach { it.isAccessible = true } }
                    .mapNotNull { field -> field.get(views) }
                    .firstNotNullOfOrNull { it as? ArrayList<*> }
            } catch (e: Throwable) {
                ErrorLogger.logError(e)
                null
            }
        }

        // A running chronometer shows up as setBase, setFormat, setStarted reflection actions in a row
        fun ArrayList<*>.hasCallActions(): Boolean = runCatching {
            // For each action whose class is named ReflectionAction, the name of the first field
            // declared on its superclass is paired with the first String value found among that
            // superclass's fields. indexOfSubList then requires the three method names to be
            // adjacent and in order. For example setBase, setFormat, setStarted matches, while
            // setBase, setText, setFormat, setStarted does not.
            val actionArgs = this.filter { it!!.javaClass.simpleName == "ReflectionAction" }
                .map { action ->
                    action!! to action.javaClass.superclass.kotlin
                }.map { (action, kc) ->
                    kc.java.declaredFields.map { field -> field.name }
                        .firstOrNull()?.let { field ->
                            kc.java.declaredFields.forEach { it.isAccessible = true }
                            kc.java.declaredFields.map { it.get(action) }
                                .filterIsInstance<String>().firstOrNull()?.let { value ->
                                    ReflectionActionArg(field, value)
                                }
                        }
                }.filterNotNull()
            Collections.indexOfSubList(
                actionArgs,
                listOf(
                    ReflectionActionArg("methodName", "setBase"),
                    ReflectionActionArg("methodName", "setFormat"),
                    ReflectionActionArg("methodName", "setStarted"),
                )
            ) >= 0
        }.onFailure(ErrorLogger::logError).getOrNull() == true

        /**
         * True when any distinct string from the view's actions passes
         * NameSanitizer.isPhoneNumber; a null view or a failure gives false.
         */
        fun hasPhoneNumberInViews(views: RemoteViews?): Boolean {
            if (views == null) return false
            return runCatching {
                getRemoteViewStrings(views).distinct().let {
                    it.isNotEmpty() && it.any { value -> NameSanitizer.isPhoneNumber(value) }
                }
            }.onFailure(ErrorLogger::logError).getOrNull() == true
        }

        /**
         * The big view is checked first, and the normal view only when the big view has no phone
         * number.
         */
        fun hasPhoneNumberInContentViews(sbn: StatusBarNotification): Boolean = runCatching {
            hasPhoneNumberInViews(sbn.notification.bigContentView) ||
                hasPhoneNumberInViews(sbn.notification.contentView)
        }.onFailure(ErrorLogger::logError).getOrNull() == true
    }
}

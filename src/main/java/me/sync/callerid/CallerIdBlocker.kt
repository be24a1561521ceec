/*
 * Decides whether an incoming number should be blocked and, when a block goes through, runs the
 * host's callbacks and posts a notification. block() runs runBlock inside its own CallerIdScope.
 * runBlock first checks the host's Proceed rules, then the host's blocking rules when asked, and
 * finally the default checks in blockScope, where the first matching reason wins. That reason then
 * picks the notification text on the main context. shouldBlock answers the same question without
 * callbacks or notifications. Host rules live in two shared sets that the add and remove methods
 * change.
 */
package me.sync.callerid

import android.content.Context
import java.util.Locale

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.CallerIdScope
import me.sync.callerid.calls.flow.CidIterableSet
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.calls.flow.withMainContext
import me.sync.callerid.sdk.CidBlockListRepository
import me.sync.callerid.sdk.CidBlocker
import me.sync.callerid.sdk.CidBlockerAction
import me.sync.callerid.sdk.CidBlockerActionRule
import me.sync.callerid.sdk.CidBlockerRule
import me.sync.callerid.sdk.CidDeviceContactRepository
import me.sync.callerid.sdk.CidPhoneNumberHelper
import me.sync.callerid.sdk.isDeviceContact
import me.sync.callerid.sdk.settings.CidSettingsRepository
import me.sync.sdkcallerid.R

/**
 * A singleton, so the two rule sets and the scope are shared by everything that injects it from
 * the same component.
 */
@Singleton
internal class CallerIdBlocker @Inject constructor(
    @ApplicationContext private val context: Context,
    private val userSettingsRepository: CidSettingsRepository,
    private val sdkSettingsRepository: SdkSettingsRepository,
    private val blockNotification: BlockedCallNotifier,
    private val blockListRepo: CidBlockListRepository,
    private val phoneNumberHelper: CidPhoneNumberHelper,
    val deviceContactRepository: CidDeviceContactRepository,
    private val checkPermissionUseCase: CheckPermissionUseCase,
    private val topSpammerDao: SpammerRepository,
    private val canGetTopSpammersUseCase: CanGetTopSpammersUseCase,
) : CidBlocker, SettingsStore {

    /**
     * Blocking work runs here rather than in the caller's coroutine, but block() awaits the
     * result, so the caller still suspends until the decision is made.
     */
    private val scope = CallerIdScope.create()
    /**
     * Rules registered by the host, changed only through the addBlockerRule, removeBlockerRule and
     * removeAllBlockerRules methods.
     */
    val blockerRules = CidIterableSet<CidBlockerRule>()
    /**
     * Host action rules; isAllowedByRules scans them for a Proceed choice, and the action-rule add
     * and remove methods change them.
     */
    val blockerActionRules = CidIterableSet<CidBlockerActionRule>()

    override val settings: CidSettingsRepository
        get() = userSettingsRepository

    override val blockListRepository: CidBlockListRepository
        get() = blockListRepo

    /**
     * Exposes this same instance through its SettingsStore interface.
     */
    val store: SettingsStore
        get() = this

    /**
     * Delegates entirely to the use case; no setting held by this class is consulted.
     */
    override fun isSpamBlockingAvailable(): Boolean = canGetTopSpammersUseCase.canGetTopSpammers()

    override fun addBlockerActionRule(rule: CidBlockerActionRule) {
        blockerActionRules.add(rule)
    }

    override fun addBlockerActionRules(rules: List<CidBlockerActionRule>) {
        blockerActionRules.addAll(rules)
    }

    override fun addBlockerRule(rule: CidBlockerRule) {
        blockerRules.add(rule)
    }

    override fun addBlockerRules(rules: List<CidBlockerRule>) {
        blockerRules.addAll(rules)
    }

    /**
     * Returns true only when a rule matched and onBlocked returned true. A whitelisted number, a
     * number no rule matches, or onBlocked returning false or throwing all give false.
     */
    override suspend fun block(
        phoneNumber: String,
        invokeAdditionalRules: Boolean,
        onBlocked: suspend () -> Boolean,
        notifyBlock: suspend () -> Unit,
        fallback: suspend () -> Unit,
    ): Boolean {
        Debug.Log.v(TAG, "block: START")
        val res = scope
            .async {
                runBlock(
                    phoneNumber = phoneNumber,
                    invokeAdditionalRules = invokeAdditionalRules,
                    onBlocked = onBlocked,
                    notifyBlock = notifyBlock,
                    fallback = fallback,
                )
            }.await()
        Debug.Log.v(TAG, "block: END")

        // The notification is posted after the decision, on the main context; a null result posts
        // nothing.
        withMainContext {
            notifyBlocked(res)
        }

        return res != null
    }

    override fun removeAllBlockerActionRules() {
        blockerActionRules.clear()
    }

    override fun removeAllBlockerRules() {
        blockerRules.clear()
    }

    override fun removeBlockerActionRule(rule: CidBlockerActionRule) {
        blockerActionRules.remove(rule)
    }

    override fun removeBlockerRule(rule: CidBlockerRule) {
        blockerRules.remove(rule)
    }

    /**
     * Runs the same checks as runBlock but calls no callbacks and shows nothing. The || chain
     * stops at the first true check. Here the block list comes before the spam list while
     * blockScope checks them the other way round, which changes only which lookups run, not the
     * Boolean result.
     */
    override suspend fun shouldBlock(
        phoneNumber: String,
        invokeAdditionalRules: Boolean,
    ): Boolean {
        // The host's whitelist lets the number through whatever else would block it.
        if (isAllowedByRules(phoneNumber)) {
            return false
        }
        if (invokeAdditionalRules && isBlockedByRules(phoneNumber)) {
            return true
        }

        return phoneNumber?.let {
            coroutineScope {
                isPrivateNumber(it) ||
                    isForeignNumber(it) ||
                    isInBlockList(it) ||
                    isInSpamList(it) ||
                    isInBlockListAfterDelay(it) ||
                    isBlockedByContacts(it)
            }
        } ?: false
    }

    /**
     * Returns a Blocked only when onBlocked confirms it. Every path that returns null first runs
     * exactly one of fallback or notifyBlock.
     */
    private suspend fun runBlock(
        phoneNumber: String?,
        invokeAdditionalRules: Boolean,
        onBlocked: suspend () -> Boolean,
        notifyBlock: suspend () -> Unit,
        fallback: suspend () -> Unit,
    ): Blocked? {
        // The host's whitelist
        if (phoneNumber != null && isAllowedByRules(phoneNumber)) {
            fallback.runSafelyUnit()
            return null
        }
        // User defined rules
        if (invokeAdditionalRules && phoneNumber != null && isBlockedByRules(phoneNumber)) {
            // A host-rule match is recorded with the PrivateNumber reason, so its notification
            // uses the private-number text.
            return if (onBlocked.runSafelyBoolean()) {
                Blocked(
                    phoneNumber = phoneNumber,
                    reason = BlockReason.PrivateNumber,
                )
            } else {
                // onBlocked returning false or throwing means the block did not go through, so
                // notifyBlock runs and notifyBlocked later receives null.
                notifyBlock.runSafelyUnit()
                null
            }
        }

        // Defaults rules
        return if (phoneNumber != null) {
            coroutineScope {
                blockScope(
                    phoneNumber = phoneNumber,
                    onNotPhoneNumber = fallback,
                    onBlocked = onBlocked,
                    notifyBlock = notifyBlock
                )
            }
        } else run {
            fallback.runSafelyUnit()
            null
        }
    }

    /**
     * Maps the reason to a notification, but only when the use case reports that notifications are
     * allowed; otherwise it returns without showing anything.
     */
    private suspend fun notifyBlocked(blocked: Blocked?) {
        Debug.Log.v(TAG, "notifyBlocked: $blocked")
        if (blocked == null)
            return
        if (!checkPermissionUseCase.isNotificationAllowed()) {
            Debug.Log.v(TAG, "notifyBlocked: no permission -> skip")
            return
        }
        when (blocked.reason) {
            BlockReason.PrivateNumber -> {
                blockNotification.showBlockedNotification(
                    context,
                    R.string.cid_notification_block_private_number
                )
            }

            BlockReason.ForeignNumber -> {
                blockNotification.showBlockedNotification(
                    context,
                    R.string.cid_notification_block_foreign_number
                )
            }

            BlockReason.NotInAddressBook -> {
                blockNotification.showBlockedNotification(
                    context,
                    R.string.cid_notification_block_not_in_address_book_number
                )
            }

            // These two reasons show the number itself, formatted by the helper; every other
            // reason uses a fixed string resource.
            BlockReason.InBlockList,
            BlockReason.InSpamList,
            -> {
                val tempNumber = blocked.phoneNumber

                // A Blocked without a number posts nothing for these two reasons.
                if (tempNumber != null) {
                    val displayNumber = phoneNumberHelper.formatNumber(tempNumber)
                    blockNotification.notifyBlockedNumber(context, displayNumber, blocked.reason)
                }
            }

            BlockReason.TopSpammer -> {
                blockNotification.showBlockedNotification(
                    context,
                    R.string.cid_notification_block_top_spammer
                )
            }
        }
    }

    /**
     * The when takes the first true branch, so a number that is both foreign and in the block list
     * is reported as ForeignNumber. The checks are suspending calls made one after another, not in
     * parallel.
     */
    private suspend fun CoroutineScope.blockScope(
        phoneNumber: String,
        onNotPhoneNumber: suspend () -> Unit,
        onBlocked: suspend () -> Boolean,
        notifyBlock: suspend () -> Unit,
    ): Blocked? {
        val reason =
            when {
                isPrivateNumber(phoneNumber) -> BlockReason.PrivateNumber
                isForeignNumber(phoneNumber) -> BlockReason.ForeignNumber
                isInSpamList(phoneNumber) -> BlockReason.InSpamList
                isInBlockList(phoneNumber) -> BlockReason.InBlockList
                isInBlockListAfterDelay(phoneNumber) -> BlockReason.InBlockList
                // A device contact never reaches the NotInAddressBook branch: a contact that is
                // not a top spammer yields null, so it is not blocked.
                deviceContactRepository.isDeviceContact(phoneNumber) ->
                    if (isTopSpammer(phoneNumber))
                    // Contact among top spammers, blocker
                        BlockReason.TopSpammer
                    else
                    // Contact not among top spammers
                        null
                // Not contact, blocker if device has contacts
                BlockContactsCheck(this@CallerIdBlocker)() && hasDeviceContacts() -> BlockReason.NotInAddressBook
                else -> null
            }
        val blocked = reason?.let {
            Blocked(
                phoneNumber = phoneNumber,
                reason = it
            )
        }

        // A reason alone is not enough: onBlocked must return true for the result to count as
        // blocked.
        return if (blocked != null) {
            if (onBlocked.runSafelyBoolean())
                blocked
            else {
                notifyBlock.runSafelyUnit()
                null
            }
        } else {
            // No reason matched, so the number is let through via the fallback callback.
            onNotPhoneNumber.runSafelyUnit()
            null
        }
    }

    /**
     * The setting check and the digit test must both pass, so with the setting off no number is
     * private. For example, "-2" counts as private while "+15551234567" does not, since it has
     * digits and does not start with "-".
     */
    private suspend fun isPrivateNumber(phoneNumber: String): Boolean {
        return withIoContext {
            PrivateNumberBlockCheck(this@CallerIdBlocker)() && phoneNumber.isPrivateNumber
        }
    }

    internal suspend fun isForeignNumber(phoneNumber: String): Boolean {
        return if (withIoContext {
                BlockForeignNumbersCheck(this@CallerIdBlocker)()
            }) {
            // Both sides as the helper names countries (Locale.ROOT display name); "" means unknown.
            val appCountry = CountryDetector.getNetworkCountryCode(context)?.let { Locale("", it).getDisplayCountry(Locale.ROOT) }
            // An empty country from the helper becomes null, and the comparison below then treats
            // the number as not foreign.
            val phoneNumberCountry = phoneNumberHelper.getCountryFromPhone(phoneNumber).ifEmpty { null }
            // Both countries must be known and differ. If the network country and the number's
            // country give the same display name, the number is not foreign; if there is no
            // network country code, no number is foreign.
            val foreignNumber =
                (appCountry != null) && (phoneNumberCountry != null) && (appCountry != phoneNumberCountry)
            Debug.Log.v(
                TAG,
                "isForeignNumber: $foreignNumber :: $phoneNumber -> $appCountry vs $phoneNumberCountry"
            )
            foreignNumber
        } else
            false
    }

    /**
     * The && short-circuits, so the block list is not queried when the spam blocker setting is
     * disabled.
     */
    internal suspend fun isInBlockList(phoneNumber: String): Boolean {
        return withIoContext {
            !sdkSettingsRepository.isSpamBlockerDisabled()
        } && withIoContext {
            blockListRepo.isBlocked(phoneNumber)
        }
    }

    /**
     * The gate and the lookup each run on the IO context; isTopSpammer evaluates the same gate
     * once more before its lookup.
     */
    internal suspend fun isInSpamList(phoneNumber: String): Boolean {
        return withIoContext {
            BlockTopSpammersCheck(this@CallerIdBlocker)()
        } && withIoContext {
            isTopSpammer(phoneNumber)
        }
    }

    private suspend fun isInBlockListAfterDelay(phoneNumber: String?): Boolean {
        // A null number or a disabled spam blocker returns false, the same gate isInBlockList
        // uses.
        if (phoneNumber == null || withIoContext { sdkSettingsRepository.isSpamBlockerDisabled() })
            return false
        // The block list is looked up once more under the number's E.164 form.
        return withIoContext { blockListRepo.isBlocked(phoneNumberHelper.e164(phoneNumber)) }
    }

    // Contacts are blocked only when among top spammers, other numbers only when the device has contacts
    internal suspend fun isBlockedByContacts(phoneNumber: String?): Boolean {
        if (phoneNumber == null)
            return false
        // For a number that is not a contact, an empty contact list means no block even when the
        // contacts check passes.
        return withIoContext {
            if (deviceContactRepository.isDeviceContact(phoneNumber))
                isTopSpammer(phoneNumber)
            else
                BlockContactsCheck(this@CallerIdBlocker)() && hasDeviceContacts()
        }
    }

    /**
     * The host's whitelist: an action rule that picks Proceed for the number.
     */
    internal fun isAllowedByRules(phoneNumber: String): Boolean =
        synchronized(blockerActionRules) {
            // any stops at the first rule that picks Proceed, and an empty set allows nothing. The
            // set's monitor is held while the rules run.
            blockerActionRules.any { rule -> rule.chooseBlockerAction(phoneNumber) == CidBlockerAction.Proceed }
        }

    /**
     * The host's rules: a CidBlockerRule that blocks the number, or an action rule that picks
     * Block for it.
     */
    private suspend fun isBlockedByRules(phoneNumber: String): Boolean {
        // Either check is enough to block; the CidBlockerRule check runs only when the action-rule
        // check is false.
        return withIoContext {
            PhoneBlockedLambda(this@CallerIdBlocker, phoneNumber)(this) ||
                BlockerRuleCheck(this@CallerIdBlocker, phoneNumber)(this)
        }
    }

    // Only when blocking top spammers is on and their list may be used.
    private suspend fun isTopSpammer(phoneNumber: String): Boolean {
        // The receiver here is the blocker itself. The number is looked up in normalized form, and
        // any row found marks it as a top spammer.
        return BlockTopSpammersCheck(this)() && withIoContext {
            topSpammerDao.findByPhoneNumber(phoneNumberHelper.normalizeNumber(phoneNumber)) != null
        }
    }

    private suspend fun hasDeviceContacts(): Boolean {
        // True when the repository returns at least one contact.
        return withIoContext { deviceContactRepository.getContacts().isNotEmpty() }
    }

    /**
     * Any Throwable from the callback is swallowed and read as false, so a failing onBlocked
     * counts as not blocked.
     */
    internal suspend fun (suspend () -> Boolean).runSafelyBoolean(): Boolean {
        return try {
            this()
        } catch (ignore: Throwable) {
            false
        }
    }

    /**
     * Exceptions from fallback or notifyBlock are dropped, so they cannot stop the block decision
     * from returning.
     */
    internal suspend fun (suspend () -> Unit).runSafelyUnit() {
        try {
            this()
        } catch (ignore: Throwable) {
            // Do nothing
        }
    }

    /**
     * The result of a confirmed block: the number and the reason that picks the notification text
     * in notifyBlocked.
     */
    data class Blocked(
        val phoneNumber: String?,
        val reason: BlockReason,
    )

    companion object {
        private const val TAG = "Blocker"
    }
}

/**
 * A number without digits ("", "Private", "Unknown") or one of the negative presentation codes
 * the system gives hidden callers ("-1", "-2", ...) belongs to a private caller.
 */
private val String.isPrivateNumber: Boolean
    get() = none { it.isDigit() } || (startsWith("-") && drop(1).all { it.isDigit() })

/*
 * Reads the device's active SIM subscriptions and call-capable phone accounts, keeps them in a
 * lock-guarded in-memory cache, and reconciles the live SIM list with the selection saved in
 * ISimCardStorage. After init(), every SIM state emission clears the cache, and LOADED or READY
 * states then refill it and run onSimCardsLoaded, which stores newly seen SIMs as selected.
 * Lookups by phone account id or subscription id try the cache first and fall back to system
 * services. Most of them return null or an empty list when phone permissions are missing or a
 * service call throws.
 */
package me.sync.callerid.calls.sim

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager

import androidx.core.content.ContextCompat

import dagger.hilt.android.qualifiers.ApplicationContext

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

import javax.inject.Inject
import javax.inject.Singleton

import kotlin.concurrent.withLock

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn

import me.sync.callerid.ErrorLogger
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.CallerIdScope
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.flow.SimStateFlow
import me.sync.callerid.calls.flow.throttleFirst
import me.sync.callerid.sdk.CidPhoneNumberHelper

@Singleton
public class SimCardManager @Inject constructor(
    @param:ApplicationContext val context: Context,
    private val storage: ISimCardStorage,
    private val phoneNumberHelper: CidPhoneNumberHelper,
) {
    companion object {
        const val TAG = "SimCardManager"

        /**
         * getPermissionsGranted requires every entry here; from API 26, READ_PHONE_NUMBERS is
         * required in addition to READ_PHONE_STATE.
         */
        val permissions: List<String> by lazy {
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    listOf(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_PHONE_NUMBERS,
                    )
                }
                else -> {
                    listOf(Manifest.permission.READ_PHONE_STATE)
                }
            }
        }
    }

    /**
     * Each access fetches the service from the context again; none is held in a field.
     */
    private val subscriptionManager: SubscriptionManager
        get() = context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
    private val telecomManager: TelecomManager
        get() = context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
    private val telephonyManager: TelephonyManager
        get() = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    private val scope = CallerIdScope.create()
    /**
     * Created on first access, which is in init; replay 1 hands the latest SIM state to the
     * collector added there.
     */
    private val simState by lazy {
        SimStateFlow.observe(context).shareIn(
            scope = scope,
            started = SharingStarted.Eagerly,
            replay = 1
        )
    }

    /**
     * Two separately de-duplicated lists that are not index-aligned; blank numbers are dropped, so
     * the lists can differ in length.
     */
    data class SimCardInfo(
        val subscriptionIds: List<Int>,
        val simNormalizedPhones: List<String>,
    )

    /**
     * Keeps saved states that pass the predicate and returns their ids in stored order; the
     * defaults read storage and keep selected entries.
     */
    private fun getSelectedSimCardIds(
        getter: () -> List<SimCardState> = { storage.getSimCards() },
        function: (SimCardState) -> Boolean = { state -> state.isSelected }
    ): List<SimCardId> {
        return getter()
            .filter { function(it) }
            .map { it.id }
    }

    /**
     * Storage is read once and both views come from that snapshot: first selected SIMs only, then
     * every saved SIM. For example, saved A (selected) and B (not) gives (info of A, info of A and
     * B).
     */
    fun getSimInfo(): Pair<SimCardInfo, SimCardInfo> {
        val simCardState = storage.getSimCards()
        return (getSimInfo({ simCardState }, { state -> state.isSelected })
                to getSimInfo({ simCardState }, { true }))
    }

    /**
     * The nullable CharSequence fields, display and carrier name, are turned into strings; the
     * other fields are copied as they are.
     */
    private fun getSimCard(subscriptionInfo: SubscriptionInfo): SimCard {
        return SimCard(
            subscriptionInfo.subscriptionId,
            subscriptionInfo.simSlotIndex,
            subscriptionInfo.number,
            subscriptionInfo.displayName?.toString(),
            subscriptionInfo.iconTint,
            subscriptionInfo.iccId,
            subscriptionInfo.carrierName?.toString(),
            subscriptionInfo.countryIso,
        )
    }

    private fun getSimInfo(
        getter: () -> List<SimCardState> = { storage.getSimCards() },
        function: (SimCardState) -> Boolean = { state -> state.isSelected }
    ): SimCardInfo {
        val ids = getSelectedSimCardIds(getter, function)

        val subscriptionIds = ids.map { it.subscriptionId }.distinct()

        // Numbers are normalized before distinct(), so two spellings of the same number collapse
        // into one entry.
        val simPhones = ids
            .mapNotNull { it.number }
            .filterNot { it.isBlank() }
            .map { phoneNumberHelper.normalizeNumber(it) }
            .distinct()

        return SimCardInfo(subscriptionIds, simPhones)
    }

    /**
     * For example, account id "3" matches subscription 3; otherwise the account id must contain
     * the SIM's non-blank ICC id.
     */
    private fun isSimCardForPhoneAccountId(simCard: SimCard, phoneAccountId: String): Boolean {
        return when {
            phoneAccountId == simCard.subscriptionId.toString() -> true
            !simCard.iccId.isNullOrBlank() && phoneAccountId.contains(simCard.iccId) -> true
            else -> false
        }
    }

    /**
     * With storage empty, every current SIM is saved as selected. Otherwise each current SIM is
     * paired with the first saved entry isSimCardTheSame accepts. If any SIM is unmatched, storage
     * is rewritten as matched entries (keeping their selection) plus unmatched SIMs as selected,
     * de-duplicated by id. Saved entries with no current SIM are dropped by that rewrite but kept
     * when every SIM matched.
     */
    private fun onSimCardsLoaded() {
        if (!getPermissionsGranted()) {
            return
        }

        // An empty cache falls back to getSimCards, which checks the cache again and then reads
        // SubscriptionManager.
        val simCards = cache.lock.withLock {
            cache.simCards
        }.ifEmpty { getSimCards() }

        val savedSimCards = storage.getSimCards()

        if (savedSimCards.isEmpty() && simCards.isNotEmpty()) {
            storage.setSimCards(
                simCards.map { SimCardState(id = it.id, isSelected = true) }
            )
            return
        }

        val currentSimCards = simCards.map { it.id }

        val matchedPairs = currentSimCards.mapNotNull { simCard ->
            try {
                savedSimCards.firstOrNull { isSimCardTheSame(simCard, it.id, phoneNumberHelper) }
                    ?.let { saved -> simCard to saved }
            } catch (e: Exception) {
                // A comparison that throws is logged and that SIM counts as unmatched, so it is
                // saved again as a new selected entry.
                null.apply { ErrorLogger.logError(e) }
            }
        }

        val matchedSimCards = matchedPairs.map { it.second }
        val unmatchedSimCards = currentSimCards - matchedPairs.map { it.first }.toSet()

        if (unmatchedSimCards.isNotEmpty()) {
            val newSimCards = matchedSimCards + unmatchedSimCards.map { SimCardState(it, isSelected = true) }
            storage.setSimCards(
                (newSimCards).distinctBy { it.id }
            )
        }
    }

    private val cache by lazy {
        SimCardsCache(this)
    }

    /**
     * Every read and write of both collections takes lock, so update's clear-and-refill is seen
     * whole by getSimCard and simCardsCopy. The lock is reentrant, so log() and nested manager
     * lookups can relock on the same thread.
     */
    class SimCardsCache(
        val manager: SimCardManager
    ) {
        val lock = ReentrantLock()
        val simCards = ArrayList<SimCard>()
        val phoneAccounts = HashMap<String, SimCard>()

        /**
         * Lookups pass withCache = false so the map being rebuilt is not consulted. Below API 23
         * every id is blank and dropped, and accounts that resolve to no SIM are left out.
         */
        private fun getPhoneAccountsSimCardsRelation(): Map<String, SimCard> {
            return manager.getPhoneAccountHandles()
                .map { handle -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) handle.id else "" }
                .filterNot { it.isNullOrBlank() }
                .mapNotNull { phoneAccountId ->
                    manager.getSimCardByPhoneAccountId(phoneAccountId, withCache = false)
                        ?.let { simCard -> phoneAccountId to simCard }
                }
                .toMap()
        }

        /**
         * Both collections are cleared before the permission check, so without permissions the
         * cache ends up empty rather than stale.
         */
        fun update() {
            lock.withLock {
                simCards.clear()
                phoneAccounts.clear()

                if (manager.getPermissionsGranted()) {
                    // SIMs are filled in before phone accounts; the account lookup below reads
                    // SIMs through getSimCards, which on this thread already sees the fresh list.
                    simCards.addAll(manager.getSimCards(false))
                    phoneAccounts.putAll(getPhoneAccountsSimCardsRelation())
                }

                log()
            }
        }

        fun clear() {
            lock.withLock {
                simCards.clear()
                phoneAccounts.clear()
            }
        }

        fun log() {
            if (Debug.Log.isDebug()) {
                lock.withLock {
                    Debug.Log.v(TAG, "simCards: $simCards")
                    Debug.Log.v(TAG, "phoneAccounts: $phoneAccounts")
                }
            }
        }

        fun getSimCard(phoneAccountId: String): SimCard? {
            return lock.withLock {
                phoneAccounts.get(phoneAccountId)
            }
        }

        fun simCardsCopy(): List<SimCard> {
            return lock.withLock {
                simCards.toList()
            }
        }
    }

    /**
     * Below API 22 the result is always empty. A null subscription list, missing permissions or an
     * exception all give an empty list.
     */
    public fun getSimCards(withCache: Boolean = true): List<SimCard> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            val cached = if (withCache) cache.simCardsCopy() else emptyList()
            // A cache holding zero SIMs also leads to a live read.
            cached.ifEmpty {
                try {
                    if (getPermissionsGranted()) subscriptionManager.activeSubscriptionInfoList ?: emptyList() else emptyList()
                } catch (e: Exception) {
                    Debug.Log.e("Error", "Error", e)
                    emptyList()
                }.map { getSimCard(it) }
            }
        } else {
            emptyList()
        }
    }

    /**
     * Returns the subscription id of the first selected saved SIM in stored order, or null when
     * nothing is saved or nothing is selected.
     */
    public fun getFirstActiveSubscriptionId(): Int? {
        val simInfoList = storage.getSimCards()
        Debug.Log.v(TAG, "getFirstActiveSubscriptionId :: " + simInfoList.isEmpty())
        if (simInfoList.isEmpty()) return null
        return simInfoList.firstOrNull { it.isSelected }?.id?.subscriptionId
    }

    public fun getPermissionsGranted(): Boolean = permissions.all {
        ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
    }

    public fun getPhoneAccountHandles(): List<PhoneAccountHandle> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getPermissionsGranted()) {
                telecomManager.callCapablePhoneAccounts ?: emptyList()
            } else {
                emptyList()
            }
        } else {
            emptyList()
        }
    }

    /**
     * On an exception the count becomes 1 if line1Number returns a number, else 0.
     */
    public fun getPhoneCount(): Int {
        return try {
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> telephonyManager.activeModemCount
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> telephonyManager.phoneCount
                else -> 1
            }
        } catch (e: Exception) {
            Debug.Log.e("Error", "Error", e)
            if (line1Number() != null) {
                1
            } else {
                0
            }
        }
    }

    /**
     * Lookup order is the cache (unless withCache is false), then a SIM that matches
     * isSimCardForPhoneAccountId, then on API 30+ the subscription of the matching
     * PhoneAccountHandle. A null id or missing permissions give null.
     */
    public fun getSimCardByPhoneAccountId(
        phoneAccountId: String?,
        withCache: Boolean = true,
    ): SimCard? {
        if (phoneAccountId == null) return null

        if (withCache) {
            cache.getSimCard(phoneAccountId)?.let { simCard -> return simCard }
        }

        return when {
            // SIM cards can't be read without permissions
            !getPermissionsGranted() -> null

            // Try to resolve by sim card info, then by the phone account's subscription
            else -> getSimCards().firstOrNull { isSimCardForPhoneAccountId(it, phoneAccountId) }
                ?: getPhoneAccountHandles()
                    .firstOrNull { Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && it.id == phoneAccountId }
                    ?.takeIf { Build.VERSION.SDK_INT >= Build.VERSION_CODES.R }
                    ?.getSubscriptionId()
                    ?.let { getSimCardBySubscriptionId(it) }
        }
    }

    /**
     * Any throwable from the lookup turns into null.
     */
    private fun PhoneAccountHandle.getSubscriptionId() =
        runCatching { telephonyManager.getSubscriptionId(this) }.getOrNull()

    public fun getSimCardBySubscriptionId(subscriptionId: Int?): SimCard? {
        if (subscriptionId == null) return null

        return try {
            if (getPermissionsGranted() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                subscriptionManager.getActiveSubscriptionInfo(subscriptionId)?.let { info -> getSimCard(info) }
            } else {
                null
            }
        } catch (e: Exception) {
            Debug.Log.e("Error", "Error", e)
            null
        }
    }

    /**
     * Always queries live subscriptions and ignores the cache.
     */
    public fun hasSimCard(subscriptionId: Int): Boolean {
        return getSimCards(false).any { it.subscriptionId == subscriptionId }
    }

    /**
     * A failed phone count of 0 or 1 makes this false.
     */
    public val isMultiSim: Boolean get() {
        return getPhoneCount() > 1
    }

    /**
     * With nothing saved, the caller's fallback is returned; otherwise this is true only for a
     * saved entry that has this subscription id and is selected.
     */
    public fun isSubscriptionActive(subscriptionId: Int, ifEmptyFallback: Boolean): Boolean {
        val simInfoList = storage.getSimCards()
        Debug.Log.v(TAG, "isSubscriptionActive :: " + simInfoList.isEmpty())
        return if (simInfoList.isEmpty()) {
            ifEmptyFallback
        } else {
            simInfoList.any {
                it.id.subscriptionId == subscriptionId
                        && it.isSelected
            }
        }
    }

    /**
     * Each call launches one more collector in scope. Every emission clears the cache first, so
     * states other than LOADED or READY leave it empty; those two states pass throttleFirst with a
     * 200 ms window, refill the cache and reconcile storage. After the first error it is logged
     * and collection stops.
     */
    public fun init() {
        simState
            // No initial state is emitted here
            .onStart { SimStateFlow.SimState.Companion }
            .doOnNext { state -> Debug.Log.v(TAG, "STATE : $state") }
            .doOnNext {
                cache.clear()
            }
            .filter { state -> state == SimStateFlow.SimState.LOADED || state == SimStateFlow.SimState.READY }
            .throttleFirst(200L, unit = TimeUnit.MILLISECONDS)
            .doOnNext {
                cache.update()
            }
            .doOnNext {
                if (Debug.Log.isDebug()) {
                    Debug.Log.v(TAG, "CURRENT: ${getSimCards().map { it.number }}")
                }
            }
            .doOnNext {
                onSimCardsLoaded()
            }
            .catch { ErrorLogger.logError(it) }
            .launchIn(scope)
    }

    /**
     * Refills the cache right away; otherwise a cache built while permissions were missing stays
     * empty until the next LOADED or READY state.
     */
    public fun onPermissionsGranted() {
        Debug.Log.v(TAG, "onPermissionsGranted")
        cache.update()
    }

    /**
     * Any exception from the telephony call is logged and becomes null.
     */
    public fun line1Number(): String? = try {
        telephonyManager.line1Number
    } catch (error: Exception) {
        Debug.Log.e(TAG, "SIM line1Number error", error)
        null
    }

    /**
     * Closes the scope in which simState is shared and init's collection runs.
     */
    public fun shutDown() {
        scope.close()
    }
}

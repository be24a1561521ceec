package me.sync.callerid

interface Refreshable {
    fun refresh()

    suspend fun refreshSuspending(): CallFullInfo
}

package me.sync.callerid;

import kotlin.Unit;

import kotlinx.coroutines.flow.Flow;

public interface ConsentUpdateUseCase {
    /**
     * Emits Unit for each consent update; the value itself carries no data.
     */
    Flow<Unit> updateContent();
}

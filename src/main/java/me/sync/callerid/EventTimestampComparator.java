/*
 * Comparator that sorts EventDTO objects from the oldest to the newest timestamp, using Kotlin's
 * compareValues.
 */
package me.sync.callerid;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

import me.sync.callerid.internal.analytics.db.EventDTO;

public final class EventTimestampComparator<T> implements Comparator<EventDTO> {
    @Override
    public final int compare(EventDTO t, EventDTO t1) {
        return ComparisonsKt.compareValues(t.getTimestamp(), t1.getTimestamp());
    }
}

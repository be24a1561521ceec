/*
 * Insert and update contract for an entity, with a static upsert that hands the helper and item to
 * UpsertKt.upsertObj and returns its long result.
 */
package me.sync.callerid;

public interface RoomUpsertHelper<T> {
    long insert(T item);
    void update(T item);

    /**
     * Holds the static upsert helper.
     */
    final class DaoUpserts {
        @SuppressWarnings("unchecked")
        public static <T> long upsert(RoomUpsertHelper<T> self, T item) {
            return UpsertKt.upsertObj(self, item);
        }
    }
}

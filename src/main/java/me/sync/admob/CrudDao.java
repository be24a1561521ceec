/*
 * Generic write contract: insert returns a long for a row, update returns nothing.
 */
package me.sync.admob;

public interface CrudDao<T> {
    long insert(T row);

    void update(T row);
}

/*
 * Pairs one list chunk with a mapper; run returns mapper(chunk).
 */
package me.sync.callerid.calls.flow

private class ParallelizeChunkMapper<T, R>(
    private val mapper: (List<T>) -> R,
    private val chunk: List<T>
) {
    suspend fun run() = mapper.invoke(chunk)
}

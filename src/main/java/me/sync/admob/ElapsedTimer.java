package me.sync.admob;

/**
 * Wraps {@link System#currentTimeMillis()}
 * <p>
 * Can be used to measure time durations and perform time checks.
 * <p>
 * Use {@link #lap()} to get elapsed time since {@link #markMillis}; the elapsed time is stored as the new value
 * of {@link #markMillis}
 * <p>
 * Use {@link #reset()} to set the mark to the current time
 * <p>
 * Synchronized on all modification methods to ensure thread safe access
 */
public final class ElapsedTimer {
    public long markMillis;

    public ElapsedTimer(long markMillis) {
        this.markMillis = markMillis;
    }

    /**
     * The int argument is ignored; the mark always starts at zero.
     */
    public ElapsedTimer(int i) {
        this(0L);
    }

    public ElapsedTimer() {
        this(0);
    }

    public final synchronized void reset() {
        markMillis = System.currentTimeMillis();
    }

    /**
     * Returns time passed since {@link #markMillis} and stores it in {@link #markMillis}
     *
     * @see #markMillis
     */
    public final synchronized long lap() {
        long tempMarkMillis = markMillis;
        // The mark is overwritten with the elapsed time, not the current time, so a second lap()
        // subtracts a duration from the clock. Example: mark 1000, clock 1500 gives 500; the next
        // lap at 1600 gives 1100.
        markMillis = System.currentTimeMillis() - tempMarkMillis;
        return markMillis;
    }

    /**
     * Returns the elapsed time and sets the mark to the current time
     * <p>
     * Synchronized on all modification methods to ensure thread safe access
     */
    public final synchronized long lapAndReset() {
        // Holding the lock across both calls keeps another thread from changing the mark between
        // lap() and reset().
        long delta = lap();
        reset();
        return delta;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ElapsedTimer)) return false;

        ElapsedTimer that = (ElapsedTimer) o;

        // Equality and hashing use only the mark, which changes on every lap or reset, so a timer
        // kept in a hash set can become unfindable.
        return markMillis == that.markMillis;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(markMillis);
    }

    @Override
    public final String toString() {
        return "Time(" + "time=" + markMillis + ")";
    }

}

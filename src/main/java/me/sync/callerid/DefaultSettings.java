/*
 * Holds two mutable boxed defaults: enabled set to true and timeoutMs set to 10,000.
 */
package me.sync.callerid;

public final class DefaultSettings {
    public Boolean enabled = true;
    public Integer timeoutMs = 10_000;
}

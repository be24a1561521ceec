package me.sync.callerid;

/**
 * Declares no members and carries no behaviour.
 */
public final class ResultMapper {}

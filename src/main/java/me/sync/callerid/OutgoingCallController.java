package me.sync.callerid;

/**
 * Declares no members of its own beyond those of Configurable.
 */
public interface OutgoingCallController extends Configurable {
}

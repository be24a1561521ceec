/*
 * Marker interface adding nothing beyond the PermissionChecker2 contract.
 */
package me.sync.callerid;

public interface AppInterface extends PermissionChecker2 {
}

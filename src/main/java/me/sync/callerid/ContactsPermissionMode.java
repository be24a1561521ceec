/*
 * Three ways to treat the contacts permission: required, not requested, not required.
 */
package me.sync.callerid;

public enum ContactsPermissionMode {

    Required,

    DoNotRequest,

    NotRequired
}

package me.sync.callerid

/**
 * Whether the phone-state permission group is required, optional (a denial of it alone is
 * tolerated) or not requested at all.
 */
enum class PhoneStatePermissionMode {
    Required,
    Optional,
    DoNotRequest,
}

package me.sync.callerid;

/**
 * Same names and order as PhoneLabelType but without codes; ordinals match those codes only up to
 * OTHER.
 */
public enum PhoneNumberLabel {
    UNKNOWN,
    HOME,
    MOBILE,
    WORK,
    WORK_FAX,
    HOME_FAX,
    PAGER,
    OTHER,
    MAIN,
    OTHER_FAX
}

package me.sync.callerid

/**
 * The label of a contact phone (ContactPhone), in the order of PhoneLabelType.
 */
typealias PhoneType = PhoneNumberLabel

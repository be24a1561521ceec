/*
 * A Java-visible extension, reached through CidDeviceContactRepositoryKt, that reduces the legacy
 * phone lookup to a yes/no answer.
 */
@file:JvmName("CidDeviceContactRepositoryKt")

package me.sync.callerid.sdk

/**
 * True only when getContactByPhoneLegacy returns non-null.
 */
suspend fun CidDeviceContactRepository.isDeviceContact(phoneNumber: String): Boolean =
     getContactByPhoneLegacy(phoneNumber) != null

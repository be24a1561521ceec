package me.sync.callerid.contacts.send

import me.sync.callerid.internal.api.data.request.register.ContactObject

/**
 * One contact as the register and contacts requests send it.
 */
typealias Contact = ContactObject

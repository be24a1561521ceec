package me.sync.callerid

/**
 * Keys of the user's caller-ID settings (CidSettingsRepositoryImpl) in the "cid" preferences.
 */
object PrefKeys {
    object Core {
        const val blockForeignNumbers = "cid_settings_block_foreign_numbers"
        const val afterCallEnabled = "cid_settings_after_call_enabled"
        const val blockPrivateNumbers = "cid_settings_block_private_numbers"
        const val blockContactsNotInAddressBook = "cid_settings_block_contacts_not_in_address_book"
        const val blockTopSpammers = "cid_settings_block_top_spammers"
        const val incomingCallEnabled = "cid_settings_incoming_call_enabled"
        const val outgoingCallEnabled = "cid_settings_outgoing_call_enabled"
        const val simCards = "cid_settings_sim_cards"
    }
}

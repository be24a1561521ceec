/*
 * Splits a full name on whitespace into first, middle and last name plus suffix. One token gives a
 * first name and two give first and last. With three or more, the third token decides whether it
 * is a roman-numeral or jr suffix or the last name.
 */
package me.sync.callerid

import java.util.regex.Pattern

object ContactNameParser {

    data class ContactNameHolder(
        var firstName: String? = null,
        var middleName: String? = null,
        var lastName: String? = null,
        var suffix: String? = null,
    )

    /**
     * Returns null only for a null name. A blank name gives a holder with every field null.
     */
    fun generateContactName(name: String?, includeMoreThanOneSuffix: Boolean = false): ContactNameHolder? {
        return name?.let {
            splitContactNames(name, includeMoreThanOneSuffix)
        }
    }

    private fun splitContactNames(name: String?, includeMoreThanOneSuffix: Boolean): ContactNameHolder? {
        if (name == null) return null

        val theHolder = ContactNameHolder()

        // Trimming the start and dropping trailing empty pieces turns "  Ann  Lee " into [Ann,
        // Lee].
        val contactNameList: Array<String> = name.trimStart().split("\\s+".toRegex())
            .dropLastWhile { it.isEmpty() }
            .toTypedArray()

        if (contactNameList.isNotEmpty()) {
            theHolder.firstName = contactNameList[0]

            if (contactNameList.size > 1) {
                if (contactNameList.size > 2) {
                    if (Pattern.matches("^(I(I+)|jr(\\.)?)$", contactNameList[2])) {
                        theHolder.lastName = contactNameList[1]
                        theHolder.suffix = contactNameList[2]
                    } else {
                        theHolder.middleName = contactNameList[1]
                        theHolder.lastName = contactNameList[2]

                        if (contactNameList.size > 3) {
                            if (includeMoreThanOneSuffix) {
                                // Joins every token from the fourth on with single spaces, so "Ann
                                // May Lee Ph.D. Esq" gives suffix "Ph.D. Esq".
                                theHolder.suffix = contactNameList.filterIndexed { index, s ->
                                    index >= 3 && s.isNotBlank()
                                }.takeIf { it.isNotEmpty() }?.let { filteredNameList ->
                                    filteredNameList.reduce { acc, next ->
                                        "$acc $next"
                                    }
                                }
                            } else {
                                theHolder.suffix = contactNameList[3]
                            }
                        }
                    }
                } else {
                    theHolder.lastName = contactNameList[1]
                }
            }
        }

        return theHolder
    }
}

/*
 * Models what a call resolves to: a blocked caller with an optional name, a hidden number, an
 * unknown caller, or a link with a url and a name.
 */
package me.sync.callerid.calls.view

sealed class CallAction {
    data class Blocked(val name: String?) : CallAction()
    object Hidden : CallAction()
    object Unknown : CallAction()
    class Link(
        val url: String,
        val name: String,
    ) : CallAction() {

        override fun toString(): String {
            return "Url(url=$url, name=$name)"
        }

        /**
         * Two links are equal when both url and name match, and hashCode mixes the same two fields
         * so equal links hash alike.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Link) return false

            if (url != other.url) return false
            if (name != other.name) return false

            return true
        }

        override fun hashCode(): Int {
            var result = url.hashCode()
            result = 31 * result + name.hashCode()
            return result
        }
    }
}

/*
 * Holds an optional error message, open to subclassing, printed by toString.
 */
package com.calmevan.http

open class Error() {

    var message: String? = null

    override fun toString(): String {
        return "Error(msg=$message)";
    }
}

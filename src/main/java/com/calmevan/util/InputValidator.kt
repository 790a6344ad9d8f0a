/*
 * Two regex checks on partial keyboard input; each call compiles its pattern anew.
 */
package com.calmevan.util

/**
 * Checks text typed so far on the custom keyboard: it answers whether the partial input can still
 * grow into a valid value, so an unfinished entry such as "12." is accepted.
 */
object InputValidator {

    /** Digits with at most one ".", followed by no more than [decimals] digits. */
    fun isDecimalInput(text: String, decimals: Int): Boolean {
        // With decimals 2, "12." and "12.34" pass but "12.345" fails; with decimals 0, "12."
        // fails.
        val fraction = if (decimals > 0) "(\\.\\d{0,$decimals})?" else ""
        return text.matches(Regex("\\d+$fraction"))
    }

    /** Up to 18 digits of an ID card number, where the 18th character may also be "X". */
    fun isIdCardInput(text: String): Boolean {
        // "1234" and seventeen digits followed by X pass, while "X" alone or nineteen digits fail.
        return text.matches(Regex("\\d{1,18}|\\d{17}[Xx]"))
    }
}

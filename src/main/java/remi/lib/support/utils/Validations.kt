/*
 * Checks identifier strings: a ten-digit postal code against one regex, and a national code by its
 * length, a ban on all-identical digits, and a weighted mod-11 check digit.
 */
package remi.lib.support.utils

import kotlin.text.Regex

object Validations : Logger {
    fun isValidPostalCode(code: String): Boolean {
        // matches needs the whole string to fit: ten digits, the first four not all the same, no 2
        // anywhere, no 0 among the first five, and no 5 in the fifth.
        val postalCodePattern =  "\\b(?!(\\d)\\1{3})[13-9]{4}[1346-9][013-9]{5}\\b"
        val regex = Regex(postalCodePattern)

        if (!regex.matches(code)) return false

        return true
    }

    /**
     * Validates Iranian National Code
     *
     * @param nationalCode input number to validate
     * @return true if number validation passes
     */
    fun isValidNationalCode(nationalCode: String): Boolean {
        val code: String = nationalCode.trim()

        if (code.length != 10) {
            return false
        }

        for (i in 0..9) {
            if (code == i.toString().repeat(10)) {
                return false
            }
        }

        val numArray = IntArray(9)
        for (i in numArray.indices) {
            // A non-digit character makes the code invalid.
            numArray[i] = code[i].toString().toIntOrNull() ?: return false
        }

        val multiplier = IntArray(9)
        for (i in multiplier.indices) {
            multiplier[i] = i + 2
        }
        // After the reverse, the weights run from 10 for the first digit down to 2 for the ninth.
        multiplier.reverse()

        val controlDigit = code[9].toString().toIntOrNull() ?: return false
        val total: Int = numArray.mapIndexed { index, i ->
            i * multiplier[index]
        }.sum()

        val remainder = total % 11
        // A total of 123 leaves remainder 2, so the tenth digit must be 9.
        return if (remainder < 2) remainder == controlDigit else 11 - remainder == controlDigit
    }
}

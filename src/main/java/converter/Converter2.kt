/*
 * Converts a value of type F to T, given a reflective target Type.
 */
package converter

import java.lang.reflect.Type

interface Converter2<F,T> {
    fun convert(value:F, type: Type):T
}

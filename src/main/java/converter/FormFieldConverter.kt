/*
 * Flattens a map, or an object's non-static declared fields, into a map of strings for form
 * fields. Null values are dropped, and each kept value is converted with toString.
 */
package converter

import java.lang.reflect.Modifier
import java.lang.reflect.Type

class FormFieldConverter : Converter2<Any?, Map<String, String>> {

    override fun convert(value: Any?, type: Type): Map<String, String> {
        val formFields = HashMap<String, String>()
        if (value is Map<*, *>) {
            for ((key, entryValue) in value) {
                if (entryValue != null) {
                    // 兼容 int 的情况
                    formFields[key as String] = entryValue.toString()
                }
            }
        } else if (value != null) {
            val clazz = value.javaClass
            val fields = clazz.declaredFields

            for (field in fields) {
                // 获取修饰符 ：private static final
                val modifiers = Modifier.toString(field.modifiers)
                // 不处理 静态字段
                if(modifiers.contains("static")){
                    continue
                }
                // 获取字段访问权限
                val accessible = field.isAccessible
                field.isAccessible = true
                val fieldName = field.name
                val fieldValue = field.get(value)
                // 实例对象属性为空时，跳过该属性
                if (fieldValue != null) {
                    formFields[fieldName] = fieldValue.toString()
                }

                // The field's previous accessibility is restored after its value is read.
                field.isAccessible = accessible
            }
        }
        // A null input returns an empty map.
        return formFields
    }
}

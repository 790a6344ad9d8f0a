/*
 * Joins each declared field of an object, private ones included, as name=value pairs separated by
 * &, without URL encoding; a null field value appears as the text null.
 */
package converter

fun toQueryString(o:Any):String{
    val clazz = o.javaClass
    val fields = clazz.declaredFields
    val sb = StringBuilder()
    val iterator = fields.iterator()
    while(iterator.hasNext()){
        val field = iterator.next()
        val fieldName = field.name
        field.isAccessible = true
        val value = field.get(o)
        sb.append(fieldName).append("=").append(value)
        if(iterator.hasNext()){
            sb.append("&")
        }
    }
    return sb.toString()
}

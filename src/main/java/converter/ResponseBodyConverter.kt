/*
 * Returns the response body itself; a null body throws NullPointerException.
 */
package converter

import java.lang.reflect.Type
import okhttp3.ResponseBody

class ResponseBodyConverter : Converter2<ResponseBody?,Any>{
    override fun convert(body: ResponseBody?, type: Type): Any {
        return body!!
    }
}

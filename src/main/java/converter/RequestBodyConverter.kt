/*
 * Wraps the field query string of a value in an OkHttp RequestBody with a text media type; a null
 * value gives an empty body.
 */
package converter

import java.lang.reflect.Type
import okhttp3.MediaType
import okhttp3.RequestBody

class RequestBodyConverter : Converter2<Any?,RequestBody>{
    override fun convert(value: Any?, type: Type): RequestBody {
        val mediaType = MediaType.parse("application/text;charset=UTF-8")
        return if(value == null){
            RequestBody.create(mediaType,"")
        }else{

            RequestBody.create(mediaType,toQueryString(value))
        }
    }
}

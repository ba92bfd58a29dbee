package token

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/** Captures a generic type for Gson from an anonymous subclass: object : GreetingListTypeToken<X>() {}.type. */
abstract class GreetingListTypeToken<T> {
    val type: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
}

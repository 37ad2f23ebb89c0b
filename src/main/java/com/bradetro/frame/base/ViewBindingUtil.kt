package com.bradetro.frame.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import java.lang.reflect.ParameterizedType

/**
 * Builds the view binding named as a type argument of a generic base class.
 */
object ViewBindingUtil {

    /**
     * Walks up from the owner's class to the first parameterized superclass that names a concrete
     * ViewBinding class, and calls that class's static inflate(LayoutInflater, ViewGroup, boolean).
     * Throws IllegalArgumentException when no such type argument exists.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <VB : ViewBinding> inflateWithGeneric(
        genericOwner: Any,
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean
    ): VB {
        val bindingClass = findBindingClass(genericOwner.javaClass)
            ?: throw IllegalArgumentException("no ViewBinding type argument on ${genericOwner.javaClass.name}")
        val inflate = bindingClass.getMethod(
            "inflate",
            LayoutInflater::class.java,
            ViewGroup::class.java,
            Boolean::class.javaPrimitiveType
        )
        return inflate.invoke(null, inflater, parent, attachToParent) as VB
    }

    private fun findBindingClass(start: Class<*>): Class<*>? {
        var cls: Class<*>? = start
        while (cls != null && cls != Any::class.java) {
            val type = cls.genericSuperclass
            if (type is ParameterizedType) {
                for (arg in type.actualTypeArguments) {
                    if (arg is Class<*> && ViewBinding::class.java.isAssignableFrom(arg)) {
                        return arg
                    }
                }
            }
            cls = cls.superclass
        }
        return null
    }
}

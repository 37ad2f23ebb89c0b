package com.bradetro.frame.base

import java.lang.reflect.ParameterizedType

/**
 * Reflection helpers over the type arguments of generic base classes.
 */
object EstTutil {

    /**
     * Creates an instance, through its no-arg constructor, of type argument [index] of the first
     * parameterized superclass above the owner's class whose argument at that position is a
     * concrete class. Throws IllegalArgumentException when there is none.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <M> getNewInstanceM(owner: Any, index: Int): M {
        var cls: Class<*>? = owner.javaClass
        while (cls != null && cls != Any::class.java) {
            val type = cls.genericSuperclass
            if (type is ParameterizedType) {
                val args = type.actualTypeArguments
                if (index < args.size) {
                    val arg = args[index]
                    val raw = when (arg) {
                        is Class<*> -> arg
                        is ParameterizedType -> arg.rawType as Class<*>
                        else -> null
                    }
                    if (raw != null) {
                        val constructor = raw.getDeclaredConstructor()
                        constructor.isAccessible = true
                        return constructor.newInstance() as M
                    }
                }
            }
            cls = cls.superclass
        }
        throw IllegalArgumentException("no type argument $index on ${owner.javaClass.name}")
    }
}

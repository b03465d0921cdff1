/*
 * Groups stateless helpers for reflection, color lookup, toasts and a night-text check.
 */
package com.galnotia.ime.app.common.util

import android.content.Context
import android.widget.Toast

import androidx.core.content.ContextCompat

import java.lang.reflect.ParameterizedType

object CommonUtil {

    /**
     * Returns the first type argument of t's direct superclass, e.g. Foo : Base<Bar> gives Bar; a
     * non-parameterized superclass makes the cast throw.
     */
    fun <T> getClass(t: Any): Class<T> {
        val type = t::class.java.getGenericSuperclass()
        val trueType = (type as ParameterizedType).actualTypeArguments[0]
        return trueType as Class<T>
    }

    fun getColor(context: Context, color: Int): Int {
        return ContextCompat.getColor(context, color)
    }

    fun getNightString(skycon: String): Boolean {
        // Matches ignoring case, so "CLEAR_NIGHT" returns true.
        return skycon.contains("night", true)
    }


    fun showToast(context: Context, string: String) {
        Toast.makeText(context, string, Toast.LENGTH_SHORT).show()
    }
}

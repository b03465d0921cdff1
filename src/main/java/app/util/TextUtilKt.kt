@file:JvmName("TextUtilKt")

package app.util

import android.graphics.Canvas
import android.net.Uri
import androidx.fragment.app.Fragment
import com.tencent.mm.opensdk.utils.Log
import java.lang.reflect.Type

/**
 * A null message is appended as the text "null".
 */
fun logException(e: Exception, builder: StringBuilder, tag: String) {
    builder.append(e.message)
    Log.e(tag, builder.toString())
}

fun appendDelimited(builder: StringBuilder, prefix: String, separator: Char, suffix: String) {
    builder.append(prefix).append(separator).append(suffix)
}

fun appendAll(builder: StringBuilder, part1: String, part2: String, part3: String, part4: String) {
    builder.append(part1).append(part2).append(part3).append(part4)
}

/**
 * An index outside the sequence throws instead of calling function.
 */
fun applyToCharAt(sequence: CharSequence, index: Int, function: (Char) -> Any?): Any? = function(sequence[index])

fun applyToUByteAt(bytes: UByteArray, index: Int, function: (UByte) -> Any?): Any? = function(bytes[index])

fun applyToUIntAt(ints: UIntArray, index: Int, function: (UInt) -> Any?): Any? = function(ints[index])

fun applyToULongAt(longs: ULongArray, index: Int, function: (ULong) -> Any?): Any? = function(longs[index])

fun applyToUShortAt(shorts: UShortArray, index: Int, function: (UShort) -> Any?): Any? = function(shorts[index])

/**
 * Maps value from origin into a scaled space: value 5, origin 1, scale 2, offset 3 gives (5 - 1) *
 * 2 + 3 = 11.
 */
fun scaleOffset(value: Float, origin: Float, scale: Float, offset: Float): Float = (value - origin) * scale + offset

/**
 * Int arithmetic wraps on overflow. Hash 10, seed 2, factor 31 gives (10 + 2) * 31 = 372.
 */
fun hashMix(text: String, seed: Int, factor: Int): Int = (text.hashCode() + seed) * factor

/**
 * The simple name is written twice, with separator between the copies.
 */
fun formatClassPair(clazz: Class<*>, builder: StringBuilder, separator: String, suffix: String): String =
    builder.append(clazz.simpleName).append(separator).append(clazz.simpleName).append(suffix).toString()

fun concatInt(s: String, i: Int): String = s + i

fun concatIntWith(s: String, i: Int, s1: String): String = s + i + s1

fun concatLong(s: String, l: Long): String = s + l

fun concatUri(s: String, uri: Uri): String = s + uri

fun concatFragment(s: String, fragment: Fragment, s1: String): String = s + fragment + s1

fun concatObject(s: String, o: Any?): String = s + o

fun concatStrings(s: String, s1: String): String = s + s1

fun concat3Strings(s: String, s1: String, s2: String): String = s + s1 + s2

fun concatMixed(s: String, s1: String, s2: String, i: Int, s3: String): String = s + s1 + s2 + i + s3

/**
 * A negative i keeps its bits when converted, so the sum wraps: 5u plus -1 gives 4u.
 */
fun addUInt(ui: UInt, i: Int): UInt = ui + i.toUInt()

fun concatType(s: String, type: Type): String = s + type

fun appendIntAndString(builder: StringBuilder, i: Int, s: String): String = builder.append(i).append(s).toString()

fun appendPairAndGet(builder: StringBuilder, s: String, s1: String): String = builder.append(s).append(s1).toString()

fun newBuilderWith(s: String): StringBuilder = StringBuilder().append(s)

fun newBuilderWithIntAndString(s: String, i: Int, s1: String): StringBuilder = StringBuilder().append(s).append(i).append(s1)

fun newBuilderWithMixed(s: String, i: Int, s1: String, i1: Int, s2: String): StringBuilder =
    StringBuilder().append(s).append(i).append(s1).append(i1).append(s2)

fun newBuilderWithPair(s: String, s1: String): StringBuilder = StringBuilder().append(s).append(s1)

fun newBuilderWithTriple(s: String, s1: String, s2: String): StringBuilder = StringBuilder().append(s).append(s1).append(s2)

/**
 * Any list already stored under key is replaced, not reused. The new empty list is returned for
 * the caller to fill.
 */
fun putNewList(map: LinkedHashMap<Any?, ArrayList<Any?>>, key: Any?): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    map[key] = list
    return list
}

fun putNewListInMap(map: MutableMap<Any?, ArrayList<Any?>>, key: Any?): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    map[key] = list
    return list
}

fun restoreCanvasSafely(canvas: Canvas, i: Int) {
    canvas.restoreToCount(i)
}


/*
 * Top-level helpers that build strings, apply a callback to one element of a char sequence or
 * unsigned array, do small Float and Int arithmetic, put fresh lists into maps, and restore a
 * Canvas. They share no state, and each call stands alone. The functions that take a StringBuilder
 * change the caller's builder. The ones returning builder.toString() return everything in it,
 * including text appended before the call.
 */
@file:JvmName("TextUtilKt")

package app.util

import android.graphics.Canvas
import android.net.Uri
import androidx.fragment.app.Fragment
import com.tencent.mm.opensdk.utils.Log
import java.lang.reflect.Type

/**
 * Only the message is appended, so a null message adds the text "null". The builder keeps that
 * text after logging.
 */
fun logException(e: Exception, builder: StringBuilder, tag: String) {
    builder.append(e.message)
    Log.e(tag, builder.toString())
}

/**
 * For "a", ':' and "b" the builder gains "a:b".
 */
fun appendDelimited(builder: StringBuilder, prefix: String, separator: Char, suffix: String) {
    builder.append(prefix).append(separator).append(suffix)
}

fun appendAll(builder: StringBuilder, part1: String, part2: String, part3: String, part4: String) {
    builder.append(part1).append(part2).append(part3).append(part4)
}

/**
 * An index outside 0 until length throws. The callback's result is returned unchanged, and the
 * unsigned-array variants below behave the same way.
 */
fun applyToCharAt(sequence: CharSequence, index: Int, function: (Char) -> Any?): Any? = function(sequence[index])

fun applyToUByteAt(bytes: UByteArray, index: Int, function: (UByte) -> Any?): Any? = function(bytes[index])

fun applyToUIntAt(ints: UIntArray, index: Int, function: (UInt) -> Any?): Any? = function(ints[index])

fun applyToULongAt(longs: ULongArray, index: Int, function: (ULong) -> Any?): Any? = function(longs[index])

fun applyToUShortAt(shorts: UShortArray, index: Int, function: (UShort) -> Any?): Any? = function(shorts[index])

/**
 * With value 10, origin 2, scale 3 and offset 1 this gives (10 - 2) * 3 + 1 = 25.
 */
fun scaleOffset(value: Float, origin: Float, scale: Float, offset: Float): Float = (value - origin) * scale + offset

/**
 * Int overflow wraps silently. For "a" (hash 97) with seed 3 and factor 2 the result is 200.
 */
fun hashMix(text: String, seed: Int, factor: Int): Int = (text.hashCode() + seed) * factor

/**
 * Appends the simple name twice. For String.class with "=" and ";" the builder gains
 * "String=String;".
 */
fun formatClassPair(clazz: Class<*>, builder: StringBuilder, separator: String, suffix: String): String =
    builder.append(clazz.simpleName).append(separator).append(clazz.simpleName).append(suffix).toString()

fun concatInt(text: String, number: Int): String = text + number

fun concatIntWith(prefix: String, number: Int, suffix: String): String = prefix + number + suffix

fun concatLong(text: String, number: Long): String = text + number

fun concatUri(text: String, uri: Uri): String = text + uri

fun concatFragment(prefix: String, fragment: Fragment, suffix: String): String = prefix + fragment + suffix

/**
 * A null value appears as "null" in the result.
 */
fun concatObject(text: String, value: Any?): String = text + value

fun concatStrings(first: String, second: String): String = first + second

fun concat3Strings(first: String, second: String, third: String): String = first + second + third

/**
 * For "a", "b", "c", 7 and "!" the result is "abc7!".
 */
fun concatMixed(first: String, second: String, third: String, number: Int, suffix: String): String = first + second + third + number + suffix

/**
 * A negative delta keeps its bits when converted, so the sum wraps: 5u plus -1 gives 4u.
 */
fun addUInt(value: UInt, delta: Int): UInt = value + delta.toUInt()

/**
 * Uses the Type's toString form.
 */
fun concatType(text: String, type: Type): String = text + type

fun appendIntAndString(builder: StringBuilder, number: Int, text: String): String = builder.append(number).append(text).toString()

fun appendPairAndGet(builder: StringBuilder, first: String, second: String): String = builder.append(first).append(second).toString()

/**
 * Each builder helper here returns a new builder, so the caller owns it.
 */
fun newBuilderWith(text: String): StringBuilder = StringBuilder().append(text)

fun newBuilderWithIntAndString(prefix: String, number: Int, suffix: String): StringBuilder = StringBuilder().append(prefix).append(number).append(suffix)

fun newBuilderWithMixed(first: String, firstNumber: Int, middle: String, secondNumber: Int, last: String): StringBuilder =
    StringBuilder().append(first).append(firstNumber).append(middle).append(secondNumber).append(last)

fun newBuilderWithPair(first: String, second: String): StringBuilder = StringBuilder().append(first).append(second)

fun newBuilderWithTriple(first: String, second: String, third: String): StringBuilder = StringBuilder().append(first).append(second).append(third)

/**
 * Any list already stored under the key is replaced and no longer reachable through the map. The
 * new empty list is returned so the caller can fill it in place.
 */
fun putNewList(map: LinkedHashMap<Any?, ArrayList<Any?>>, key: Any?): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    map[key] = list
    return list
}

/**
 * Same replace-and-return rule; whether a null key is accepted depends on the map implementation.
 */
fun putNewListInMap(map: MutableMap<Any?, ArrayList<Any?>>, key: Any?): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    map[key] = list
    return list
}

/**
 * Pops every save made after the canvas reached saveCount, so saveCount is expected to come from
 * an earlier save() call.
 */
fun restoreCanvasSafely(canvas: Canvas, saveCount: Int) {
    canvas.restoreToCount(saveCount)
}


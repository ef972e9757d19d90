/*
 * Stores and reads single values in one private preferences file named share_data. On put, the
 * runtime type of the value picks the typed SharedPreferences call; on get, the type of the
 * default does. Writes use apply, so they show up in memory at once and reach disk in the
 * background.
 */
package com.torretia.library.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences 存取：按值的类型保存（String/Int/Boolean/Float/Long），按默认值的类型读取
 */
object SPUtils {
    private const val FILE_NAME = "share_data"

    private fun sp(context: Context): SharedPreferences =
            context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun put(context: Context?, key: String, value: Any?) {
        if (context == null) return
        val editor = sp(context).edit()
        // Types other than the five handled directly are saved as their toString text, so they can
        // be read back only with a String default. A null value deletes the key.
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            null -> editor.remove(key)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }

    @JvmStatic
    operator fun get(context: Context?, key: String, defaultObject: Any): Any {
        if (context == null) return defaultObject
        val sp = sp(context)
        return try {
            // The default decides which typed getter runs, so an Int stored earlier and read with
            // a Long default throws and falls back to the default. A default of any other type is
            // returned without reading.
            when (defaultObject) {
                is String -> sp.getString(key, defaultObject) ?: defaultObject
                is Int -> sp.getInt(key, defaultObject)
                is Boolean -> sp.getBoolean(key, defaultObject)
                is Float -> sp.getFloat(key, defaultObject)
                is Long -> sp.getLong(key, defaultObject)
                else -> defaultObject
            }
        } catch (e: ClassCastException) {
            // 同一个键以前存过别的类型
            defaultObject
        }
    }

    @JvmStatic
    fun remove(context: Context?, key: String) {
        if (context == null) return
        sp(context).edit().remove(key).apply()
    }
}

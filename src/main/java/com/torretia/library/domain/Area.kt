/*
 * Parses the car_area.json asset with Gson into a list of Area entries, each holding a first_char
 * and provinces with their cities' names and codes.
 */
package com.torretia.library.domain

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torretia.library.utils.FileUtils
import com.torretia.library.utils.LogUtils
import java.util.LinkedList

class Area {
    var first_char: String? = null
    var area: LinkedList<AreaBean>? = null

    class AreaBean {
        var province: String? = null
        var city: List<CityBean>? = null

        class CityBean {
            var city_name: String? = null
            var city_code: String? = null
        }
    }

    companion object {

        @JvmStatic
        fun getAreas(context: Context): LinkedList<Area> {
            // Starts empty so that a parse failure still returns an empty list instead of
            // throwing.
            var areas: LinkedList<Area> = LinkedList()
            val areaJson = FileUtils.readFromAsset(context, "car_area.json")
            try {
                // The anonymous TypeToken subclass carries the generic type to Gson at runtime.
                areas = Gson().fromJson(areaJson, object : TypeToken<LinkedList<Area>>() {

                }.type)
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.getInstance().writeLog("车牌查询解析出错", e)
            }

            return areas
        }
    }
}

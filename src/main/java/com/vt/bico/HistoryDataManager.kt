package com.vt.bico

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

/**
 * Keeps each conversion type's history, newest first, as a JSON array in AppPreference under
 * "history_<type>".
 */
class HistoryDataManager(private val context: Context) {
    private val appPreference = AppPreference(context)

    fun getHistory(type: String): MutableList<History> {
        val array = JSONArray(appPreference.readString(KEY_PREFIX + type) ?: "[]")
        return MutableList(array.length()) {
            val item = array.getJSONObject(it)
            History(
                item.getString("input"),
                item.getString("output"),
                item.getString("type"),
                Date(item.getLong("date")),
                false,
                item.getLong("timemills")
            )
        }
    }

    // An entry with the same input and output replaces the older one, so it is listed once.
    fun addToHistory(type: String, history: History) {
        saveHistory(type, listOf(history) + getHistory(type).filterNot { it.matches(history) })
    }

    fun deleteHistory(type: String, history: History) {
        deleteMultipleHistory(type, mutableListOf(history))
    }

    fun deleteMultipleHistory(type: String, histories: MutableList<History>) {
        saveHistory(type, getHistory(type).filterNot { stored -> histories.any { it.matches(stored) } })
    }

    fun deleteAllHistory(type: String) {
        appPreference.clear(KEY_PREFIX + type)
    }

    // Entries are compared by their text alone, so a marked (isSelected) entry is still found.
    private fun History.matches(other: History) = input == other.input && output == other.output

    private fun saveHistory(type: String, histories: List<History>) {
        val array = JSONArray()
        histories.forEach {
            array.put(
                JSONObject()
                    .put("input", it.input)
                    .put("output", it.output)
                    .put("type", it.type)
                    .put("date", it.date.time)
                    .put("timemills", it.timemills)
            )
        }
        appPreference.writeString(KEY_PREFIX + type, array.toString())
    }

    companion object {
        private const val KEY_PREFIX = "history_"
        private var instance: HistoryDataManager? = null

        // One shared instance for the application context it was made with.
        fun getInstance(context: Context): HistoryDataManager {
            return instance?.takeIf { it.context == context }
                ?: HistoryDataManager(context).also { instance = it }
        }
    }
}

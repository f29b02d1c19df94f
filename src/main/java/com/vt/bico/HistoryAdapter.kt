/*
 * Shows History rows in a RecyclerView and narrows them with a search Filter. Every mutator
 * changes historyList and historyFilter together and then calls notifyDataSetChanged, so the rows
 * stay in step with the list they read. The filter rebuilds historyFilter from historyList.
 * Checking a row's box writes straight into that History's isSelected flag, and deleteSelected
 * later reads that flag.
 */
package com.vt.bico

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Lists history entries. historyList holds them all; historyFilter holds those that match the
 * current search and is what the rows show.
 */
class HistoryAdapter(context: Context) :
    RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>(), Filterable {

    val historyList = mutableListOf<History>()
    var historyFilter = mutableListOf<History>()

    class HistoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val txtInput: TextView = view.findViewById(R.id.txtInput)
        val txtOutput: TextView = view.findViewById(R.id.txtOutput)
        val chkSelect: CheckBox = view.findViewById(R.id.chkSelect)
    }

    // Rows are inflated in the list's own context, so the box's android:onClick reaches the activity.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_history, parent, false)
        return HistoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        // Positions index historyFilter, not historyList, so they follow the current search.
        val history = historyFilter[position]
        holder.txtInput.text = history.input
        holder.txtOutput.text = history.output
        // Holders are recycled, so the previous row's listener is detached first. Otherwise
        // setting isChecked would write this row's state into that other History.
        holder.chkSelect.setOnCheckedChangeListener(null)
        holder.chkSelect.isChecked = history.isSelected
        holder.chkSelect.setOnCheckedChangeListener { _, isChecked -> history.isSelected = isChecked }
    }

    override fun getItemCount() = historyFilter.size

    fun addItems(histories: List<History>) {
        historyList.addAll(histories)
        historyFilter.addAll(histories)
        notifyDataSetChanged()
    }

    /**
     * remove drops only the first element equal to history from each list.
     */
    fun removeItem(history: History) {
        historyList.remove(history)
        historyFilter.remove(history)
        notifyDataSetChanged()
    }

    fun deleteSelected() {
        // Both lists hold the same History objects, so a flag set through a check box is seen in
        // each list.
        historyList.removeAll { it.isSelected }
        historyFilter.removeAll { it.isSelected }
        notifyDataSetChanged()
    }

    fun removeAll() {
        historyList.clear()
        historyFilter.clear()
        notifyDataSetChanged()
    }

    private val searchFilter = object : Filter() {
        // Keeps the entries whose input or output contains the query, ignoring case.
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // A null or empty query keeps every entry, since any string contains the empty one.
            // For example, "BAN" keeps "Banana".
            val query = constraint?.toString() ?: ""
            val results = FilterResults()
            results.values = historyList.filter {
                it.input.contains(query, true) || it.output.contains(query, true)
            }
            return results
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // Android runs performFiltering off the main thread and this method on it. The result
            // is copied into a new mutable list, so later add and remove calls change the
            // adapter's own list.
            historyFilter = (results.values as List<History>).toMutableList()
            notifyDataSetChanged()
        }
    }

    override fun getFilter(): Filter = searchFilter
}

/*
 * Shows the saved history of one kind, named by the "historyType" extra, as a searchable list
 * where entries can be copied or deleted. In onCreate, entries go from HistoryDataManager into
 * HistoryAdapter. Each delete removes entries from the store first and then from the adapter, so
 * the two stay in step. A tap opens a copy or delete menu, and a long press asks to delete.
 * Marking boxes switches the toolbar to selection actions through showSelectionActions, which
 * needs mMenu, so it only works after onCreateOptionsMenu has run. A banner and an interstitial ad
 * load on create, and the interstitial is shown on back press.
 */
package com.vt.bico

import android.app.AlertDialog
import android.app.SearchManager
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

class HistoryActivity : AppCompatActivity(), View.OnClickListener, androidx.appcompat.widget.SearchView.OnQueryTextListener {
    private lateinit var mMenu: Menu
    /**
     * Order matters: optionDialog maps index 0, 1 and 2 to copy input, copy result and delete, so
     * reordering this array changes which action runs.
     */
    var options = arrayOf("Copy text", "Copy Result", "Delete")
    lateinit var historyAdapter: HistoryAdapter
    /**
     * Null when the extra is absent; then nothing loads, and the let guards skip every tap, long
     * press and delete.
     */
    private var historyType: String? = null
    private lateinit var historyDataManager: HistoryDataManager
    private var searchView: androidx.appcompat.widget.SearchView? = null
    private var interAd: InterstitialAd? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val extra = intent?.extras
        historyType = extra?.getString("historyType")
        setContentView(R.layout.activity_history)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbarHis))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        title = "History"
        historyAdapter = HistoryAdapter(applicationContext)
        val rvHistory = findViewById<RecyclerView>(R.id.rvHistory)
        rvHistory.adapter = historyAdapter
        historyDataManager = HistoryDataManager.getInstance(applicationContext)
        historyType?.let {
            historyAdapter.addItems(historyDataManager.getHistory(it))
        }
        // Positions are looked up in historyFilter, not historyList, so they must match the rows
        // the adapter shows while a search is active.
        rvHistory.addOnItemTouchListener(RecyclerTouchListener(this, rvHistory, object : RecyclerTouchListener.OnAdapterItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                historyType?.let {
                    val his = historyAdapter.historyFilter[position]
                    optionDialog(his, it)
                }
            }

            override fun onItemLongPress(view: View, position: Int) {
                historyType?.let {
                    val his = historyAdapter.historyFilter[position]
                    confirmAlert(his, it)
                }

            }
        }))
        AdUtils.showBannerAds(findViewById<AdView>(R.id.adViewHistory))
        // Loaded once here and kept so onBackPressed can show it.
        interAd = AdUtils.loadInterAds(applicationContext)
    }

    override fun onBackPressed() {
        // Shown before super.onBackPressed finishes the activity; the toolbar home button calls
        // finish directly and shows no ad.
        interAd?.let {
            AdUtils.showInteristialAd(it)
        }
        super.onBackPressed()
    }

    private fun optionDialog(history: History, type: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("History item")
        // which is the index of the tapped entry in options; 2 hands the entry to confirmAlert
        // rather than deleting at once.
        builder.setItems(options) { dialog, which ->
            when (which) {
                0 -> {
                    // The app name becomes the clip label.
                    copyToClipboard(getString(R.string.app_name), history.input)
                    dialog.dismiss()
                }
                1 -> {
                    copyToClipboard(getString(R.string.app_name), history.output)
                    dialog.dismiss()
                }
                2 -> confirmAlert(history, type)
            }
        }
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    private fun confirmAlert(history: History, type: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Delete history")
                .setMessage("Are you want to delete?")
                .setPositiveButton("Yes") { dialog, _ ->
                    historyDataManager.deleteHistory(type, history)
                    historyAdapter.removeItem(history)
                    dialog.dismiss()
                }.setNegativeButton("No") { dialog, _ -> dialog.dismiss() }
        val dialog: AlertDialog = builder.create()
        dialog.show()
    }

    /**
     * The caller builds itemSelected from historyList rather than historyFilter, so marked entries
     * outside the current search are deleted too.
     */
    private fun deleteMultipleAlert(itemSelected: MutableList<History>) {
        historyType?.let {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Delete Selected")
                    .setMessage("Are you want to delete?")
                    .setPositiveButton("Yes") { dialog, _ ->
                        // Back to the normal toolbar: search and delete, no selection actions.
                        showSelectionActions(false)
                        historyDataManager.deleteMultipleHistory(it, itemSelected)
                        // The adapter drops its own marked entries; itemSelected is used only for
                        // the store.
                        historyAdapter.deleteSelected()
                        dialog.dismiss()
                    }.setNegativeButton("No") { dialog, _ -> dialog.dismiss() }
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }
    }

    private fun deleteAllAlert() {
        historyType?.let {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Delete")
                    .setMessage("Are you want to delete all?")
                    .setPositiveButton("Yes") { dialog, _ ->
                        historyDataManager.deleteAllHistory(it)
                        // Runs after the store is cleared, so the list empties only once the
                        // stored entries for this type are gone.
                        historyAdapter.removeAll()
                        dialog.dismiss()
                    }.setNegativeButton("No") { dialog, _ -> dialog.dismiss() }
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }

    }

    private fun copyToClipboard(name: String, input: String) {
        // Blank means empty after trimming, so "   " counts as nothing; non-blank text is copied
        // with its surrounding spaces kept.
        if (input.trim().isEmpty()) {
            Toast.makeText(this, "Nothing to copy", Toast.LENGTH_SHORT).show()
        } else {
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(name, input)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this, "Copied", Toast.LENGTH_SHORT).show()
        }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_history, menu)
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val item = menu.findItem(R.id.action_search)
        searchView = item.actionView as androidx.appcompat.widget.SearchView
        searchView?.setSearchableInfo(searchManager.getSearchableInfo(componentName))
        // Integer.MAX_VALUE removes the width limit, so the expanded search box can fill the
        // toolbar.
        searchView?.maxWidth = Integer.MAX_VALUE
        searchView?.setOnQueryTextListener(this)
        // Kept for showSelectionActions, which toggles these items later; calling it before this
        // assignment throws, because mMenu is lateinit.
        mMenu = menu
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.action_delete -> {
                // With an empty list, the tap is consumed and no dialog opens.
                if (historyAdapter.itemCount > 0) {
                    deleteAllAlert()
                }
                return true
            }
            R.id.action_search -> {
                // Consumed here; the search itself runs through the query listener methods below.
                return true
            }
            R.id.action_selectAll -> {
                // Marks only the entries in historyFilter, the current search results, while
                // cancel clears marks across all of historyList.
                markAll(historyAdapter.historyFilter, true)
                return true
            }
            R.id.action_cancel -> {
                markAll(historyAdapter.historyList, false)
                return true
            }
            R.id.action_deleteAll -> {
                // Collects the marked entries before the dialog opens, so the list handed over is
                // fixed at this tap.
                deleteMultipleAlert(historyAdapter.historyList.filter { it.isSelected }.toMutableList())
                return true
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // A row's box was marked or unmarked: the toolbar shows the selection actions while
            // any entry is marked.
            R.id.chkSelect -> showSelectionActions(historyAdapter.historyList.any { it.isSelected })
        }
    }

    /**
     * Sets the mark on each given entry, redraws all rows, then shows the selection actions when
     * marking and hides them when clearing.
     */
    private fun markAll(histories: List<History>, selected: Boolean) {
        histories.forEach { it.isSelected = selected }
        historyAdapter.notifyDataSetChanged()
        showSelectionActions(selected)
    }

    /**
     * true hides search and delete and shows selectAll, cancel and deleteAll; false does the
     * reverse. Relies on mMenu having been set.
     */
    private fun showSelectionActions(show: Boolean) {
        mMenu.findItem(R.id.action_search).isVisible = !show
        mMenu.findItem(R.id.action_delete).isVisible = !show
        mMenu.findItem(R.id.action_selectAll).isVisible = show
        mMenu.findItem(R.id.action_cancel).isVisible = show
        mMenu.findItem(R.id.action_deleteAll).isVisible = show
    }

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Submit and text change both pass the query to the adapter's filter, so the list narrows
        // as the user types; returning false leaves the SearchView's default handling in place.
        historyAdapter.filter.filter(query)
        return false
    }

    override fun onQueryTextChange(query: String?): Boolean {
        historyAdapter.filter.filter(query)
        return false
    }
}

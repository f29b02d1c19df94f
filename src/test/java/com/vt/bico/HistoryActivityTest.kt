/*
 * Drives HistoryActivity under Robolectric after filling its history through the real converter.
 * The tests check type separation, search, the tap and long-press dialogs, deleting all or marked
 * entries, and leaving the screen. Each test compares the visible rows with what
 * HistoryDataManager reads back from preferences. Confirmation dialogs are answered through
 * ShadowAlertDialog, and the main looper is idled after each step so posted work has run.
 */
package com.vt.bico

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HistoryActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /** Saves each input from the converter of that type, then opens its history menu item. */
    private fun openHistory(type: String, vararg inputs: String): HistoryActivity {
        val intent = Intent(app, ConvertActivity::class.java).putExtra("conversionType", type)
        val convert = Robolectric.buildActivity(ConvertActivity::class.java, intent).setup().get()
        for (input in inputs) {
            convert.findViewById<EditText>(R.id.edtEncode).setText(input)
            convert.findViewById<View>(R.id.btnEncode).performClick()
        }
        shadowOf(convert).clickMenuItem(R.id.action_history)
        val history = shadowOf(convert).nextStartedActivity
        // Idling after setup lets the list lay out its rows before shown() reads them.
        return Robolectric.buildActivity(HistoryActivity::class.java, history).setup().get().also { idle() }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private val HistoryActivity.list get() = findViewById<RecyclerView>(R.id.rvHistory)

    /**
     * This reads only the RecyclerView's laid-out children, so it gives the rows on screen in
     * display order.
     */
    private fun HistoryActivity.shown() = (0 until list.childCount).map {
        list.getChildAt(it).findViewById<TextView>(R.id.txtInput).text.toString()
    }

    /**
     * A fresh manager reads the saved preferences, so this checks what is stored rather than what
     * the adapter holds.
     */
    private fun stored(type: String) = HistoryDataManager(app).getHistory(type).map { it.input }

    private fun HistoryActivity.menuItem(id: Int) = findViewById<Toolbar>(R.id.toolbarHis).menu.findItem(id)

    /**
     * Builds a touch by hand: a down event at x 5 in the middle of the row, a hold of holdMillis
     * on the main looper so a long-press timer can fire, then an up event.
     */
    private fun HistoryActivity.touchRow(position: Int, holdMillis: Long) {
        val row = list.getChildAt(position)
        val time = SystemClock.uptimeMillis()
        val y = row.top + row.height / 2f
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 5f, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis))
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + holdMillis, MotionEvent.ACTION_UP, 5f, y, 0))
        idle()
    }

    private fun confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * The search filter runs off the main thread, so this polls up to 200 times with 10 ms sleeps
     * and idles in between, then asserts once more so a timeout fails.
     */
    private fun waitUntil(condition: () -> Boolean) {
        repeat(200) {
            if (condition()) return
            Thread.sleep(10)
            idle()
        }
        assertTrue(condition())
    }

    private fun clipboardText() =
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    @Test
    fun listsOnlyTheEntriesOfItsType() {
        openHistory("Octal", "other")
        val activity = openHistory("Hexa", "one", "two")
        // The Octal entry is missing, and the Hexa entries appear newest first.
        assertEquals(listOf("two", "one"), activity.shown())
        assertTrue(activity.findViewById<View>(R.id.adViewHistory).isShown)
    }

    @Test
    fun searchNarrowsTheListAndTapsActOnTheEntryShown() {
        val activity = openHistory("Hexa", "apple", "Banana", "cherry")
        val search = activity.menuItem(R.id.action_search).actionView as SearchView
        // The query is upper case, yet it matches "Banana" because filtering ignores case.
        search.setQuery("BAN", false)
        waitUntil { activity.shown() == listOf("Banana") }

        activity.touchRow(0, 10)
        // The tap acts on the filtered row: dialog item 0 copies the entry's input.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        assertEquals("Banana", clipboardText())

        search.setQuery("", false)
        waitUntil { activity.shown().size == 3 }
    }

    @Test
    fun tapOffersCopyAndDelete() {
        val activity = openHistory("Binary", "A")
        activity.touchRow(0, 10)
        // Dialog item 1 copies the output; 'A' in binary is 01000001.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        assertEquals("01000001", clipboardText())

        activity.touchRow(0, 10)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2)
        // Item 2 only asks for confirmation, so the row stays until the positive button is
        // pressed.
        assertEquals(listOf("A"), activity.shown())
        confirm()
        assertEquals(emptyList<String>(), activity.shown())
        assertEquals(emptyList<String>(), stored("Binary"))
    }

    @Test
    fun longPressDeletesAfterConfirmation() {
        val activity = openHistory("Hexa", "keep", "drop")
        // The hold exceeds the system long-press timeout by 200 ms, so the long press fires. Row 0
        // is "drop", the newest entry.
        activity.touchRow(0, ViewConfiguration.getLongPressTimeout() + 200L)
        confirm()
        assertEquals(listOf("keep"), activity.shown())
        assertEquals(listOf("keep"), stored("Hexa"))
    }

    @Test
    fun deleteAllEmptiesOnlyThisType() {
        openHistory("Octal", "other")
        val activity = openHistory("Hexa", "one", "two")
        shadowOf(activity).clickMenuItem(R.id.action_delete)
        confirm()
        assertEquals(emptyList<String>(), activity.shown())
        assertEquals(emptyList<String>(), stored("Hexa"))
        assertEquals(listOf("other"), stored("Octal"))

        // With the list already empty, a second delete must not open a new dialog; the latest
        // dialog stays the same object.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        shadowOf(activity).clickMenuItem(R.id.action_delete)
        assertTrue(dialog === ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun deletesTheMarkedEntries() {
        val activity = openHistory("Hexa", "one", "two", "three")
        // Marking one box is expected to switch the toolbar into selection mode, showing
        // delete-selected and hiding search.
        activity.list.getChildAt(0).findViewById<CheckBox>(R.id.chkSelect).performClick()
        assertTrue(activity.menuItem(R.id.action_deleteAll).isVisible)
        assertFalse(activity.menuItem(R.id.action_search).isVisible)

        shadowOf(activity).clickMenuItem(R.id.action_cancel)
        assertTrue(activity.menuItem(R.id.action_search).isVisible)
        shadowOf(activity).clickMenuItem(R.id.action_selectAll)
        idle()
        // After select-all, unmarking row 1 ("two", since rows are newest first) leaves "three"
        // and "one" to be deleted.
        activity.list.getChildAt(1).findViewById<CheckBox>(R.id.chkSelect).performClick()
        shadowOf(activity).clickMenuItem(R.id.action_deleteAll)
        confirm()

        assertEquals(listOf("two"), activity.shown())
        assertEquals(listOf("two"), stored("Hexa"))
        assertTrue(activity.menuItem(R.id.action_search).isVisible)
        assertFalse(activity.menuItem(R.id.action_deleteAll).isVisible)
    }

    @Test
    fun backShowsTheLoadedInterstitialAndUpCloses() {
        val activity = openHistory("Hexa", "one")
        // A baseline is taken because the converter's save in openHistory may already have logged
        // an ad.
        val shown = ShadowLog.getLogsForTag("InterstitialAd").size
        activity.onBackPressed()
        assertEquals(shown + 1, ShadowLog.getLogsForTag("InterstitialAd").size)
        assertTrue(activity.isFinishing)

        // No inputs are given, so this screen opens on an empty list.
        val other = openHistory("Hexa")
        shadowOf(other).clickMenuItem(android.R.id.home)
        assertTrue(other.isFinishing)
    }
}

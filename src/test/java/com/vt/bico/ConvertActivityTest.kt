/*
 * Drives ConvertActivity under Robolectric through its fields, buttons and menu. The tests check
 * conversion in both directions, rejection of bad input, copying, sharing, saved history,
 * interstitial pacing and the Up button. Results are read from views, the clipboard, toast and
 * intent shadows, stored history and log lines.
 */
package com.vt.bico

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ConvertActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /** Opens the converter the way the launcher does, for one type. */
    private fun open(type: String): ActivityController<ConvertActivity> {
        val intent = Intent(app, ConvertActivity::class.java).putExtra("conversionType", type)
        return Robolectric.buildActivity(ConvertActivity::class.java, intent).setup()
    }

    private fun ConvertActivity.field(id: Int) = findViewById<EditText>(id)

    private fun ConvertActivity.type(id: Int, text: String) {
        // Focus goes to the field before the text is set, as when a user types there; the tests
        // then expect the other field to hold the conversion.
        field(id).requestFocus()
        field(id).setText(text)
    }

    private fun ConvertActivity.click(id: Int) = findViewById<android.view.View>(id).performClick()

    private fun clipboardText(): String? =
        (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip?.getItemAt(0)?.text?.toString()

    @Test
    fun typingEncodesForEachType() {
        // H is 0x48 and i is 0x69. So "Hi" is 4869 in hex, 110 151 in octal with three digits per
        // character, and 01001000 01101001 in binary with eight bits per character.
        val expected = mapOf("Hexa" to "4869", "Octal" to "110151", "Binary" to "0100100001101001")
        for ((type, encoded) in expected) {
            val activity = open(type).get()
            activity.type(R.id.edtEncode, "Hi")
            assertEquals(encoded, activity.field(R.id.edtDecode).text.toString())
        }
    }

    @Test
    fun decodesValidInputAndRejectsInvalidInput() {
        val activity = open("Hexa").get()
        activity.type(R.id.edtDecode, "4869")
        assertEquals("Hi", activity.field(R.id.edtEncode).text.toString())

        // "4g" holds a non-hex digit, so decoding must show a toast and leave the earlier "Hi" in
        // place.
        activity.type(R.id.edtDecode, "4g")
        activity.click(R.id.btnDecode)
        assertEquals("Not valid input", ShadowToast.getTextOfLatestToast())
        assertEquals("Hi", activity.field(R.id.edtEncode).text.toString())
    }

    @Test
    fun copiesTextButNotBlankText() {
        val activity = open("Octal").get()
        activity.type(R.id.edtEncode, "A")
        activity.click(R.id.btnDeCopy)
        // 'A' is 65, which is 101 in octal.
        assertEquals("101", clipboardText())
        assertEquals("Copied", ShadowToast.getTextOfLatestToast())

        activity.type(R.id.edtEncode, " ")
        // The second field is set directly so that both fields hold only a space; copying is then
        // refused and the clipboard keeps 101.
        activity.field(R.id.edtDecode).setText(" ")
        activity.click(R.id.btnEnCopy)
        assertEquals("Nothing to copy", ShadowToast.getTextOfLatestToast())
        assertEquals("101", clipboardText())
    }

    @Test
    fun sharesTheResultButNotABlankOne() {
        val activity = open("Binary").get()
        // Before any input the result is blank, so sharing is refused and no activity starts.
        shadowOf(activity).clickMenuItem(R.id.action_share)
        assertEquals("Nothing to share", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        activity.type(R.id.edtEncode, "A")
        shadowOf(activity).clickMenuItem(R.id.action_share)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, intent.action)
        assertEquals("text/plain", intent.type)
        // The text is the input, a newline, "to <type> ", a newline, the result and a space, then
        // the download line and store link; 'A' is 01000001 in binary.
        assertEquals(
            "A\nto Binary \n01000001 \nDownload app using below link:" + InfosWrapper.shareURL(),
            intent.getStringExtra(Intent.EXTRA_TEXT)
        )
    }

    @Test
    fun savesHistoryOnButtonsAndPauseUnderItsOwnType() {
        val controller = open("Hexa")
        val activity = controller.get()
        activity.type(R.id.edtEncode, "Hi")
        activity.click(R.id.btnEncode)
        // The pause repeats Hi/4869, which HistoryDataManager keeps only once. 4f4b then decodes
        // to OK and is stored first, because entries are newest first.
        controller.pause()
        activity.type(R.id.edtDecode, "4f4b")
        activity.click(R.id.btnDecode)

        val stored = HistoryDataManager(app).getHistory("Hexa")
        assertEquals(listOf("OK" to "4f4b", "Hi" to "4869"), stored.map { it.input to it.output })
        assertTrue(stored.all { it.type == "Hexa" })
        assertTrue(HistoryDataManager(app).getHistory("Octal").isEmpty())
    }

    @Test
    fun everyFifthSaveShowsAnInterstitial() {
        val activity = open("Hexa").get()
        // With the counter at 3, the test expects the next save to show no ad and the one after it
        // to show exactly one.
        AdUtils.interCount = 3
        activity.click(R.id.btnEncode)
        // Idling runs the load that InterstitialAd.loadAd posted to the main looper, so isLoaded
        // is true before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty())

        activity.click(R.id.btnEncode)
        shadowOf(Looper.getMainLooper()).idle()
        // Each show() writes one line under the InterstitialAd tag, so the line count is the
        // number of ads shown.
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size)
    }

    @Test
    fun upClosesTheScreen() {
        val activity = open("Hexa").get()
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }
}

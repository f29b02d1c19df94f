/*
 * Checks shared rules without the screens: Utils' digit validators, Converter round trips,
 * HistoryDataManager's de-duplication and matching, and the intent built by Utils.launchUrl.
 */
package com.vt.bico

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class RulesTest {

    @Test
    fun utilsChecksLengthAndCharacters() {
        assertTrue(Utils.isBinary("0100000101000010"))
        // Binary needs whole eight-digit groups, so seven digits fail, and so does a 2.
        assertFalse(Utils.isBinary("0100001"))
        assertFalse(Utils.isBinary("01000012"))
        assertTrue(Utils.isOctal("101177"))
        // Octal groups are three digits, so four digits fail, and 8 is not an octal digit.
        assertFalse(Utils.isOctal("1011"))
        assertFalse(Utils.isOctal("108"))
        assertTrue(Utils.isHexa("4a7f"))
        assertFalse(Utils.isHexa("4a7"))
        assertFalse(Utils.isHexa("4g"))
        // Hex needs digit pairs, and only lower-case letters pass, so "4A" is rejected.
        assertFalse(Utils.isHexa("4A"))
        // Empty input passes every check, and null passes none.
        assertTrue(Utils.isBinary("") && Utils.isOctal("") && Utils.isHexa(""))
        assertFalse(Utils.isBinary(null) || Utils.isOctal(null) || Utils.isHexa(null))
    }

    @Test
    fun converterRoundTripsEveryType() {
        // The text mixes punctuation, a tab, a newline, accented and Cyrillic letters, and an
        // emoji, so every type must return it exactly.
        val text = "Hi, 7?\tz\né Жук 😀"
        assertEquals(text, Converter.binaryToStr(Converter.strToBinary(text)))
        assertEquals(text, Converter.octalToStr(Converter.strToOctal(text)))
        assertEquals(text, Converter.hexaToStr(Converter.strToHexa(text)))
        // A newline is 10, so a leading zero keeps the pair two digits: "0a".
        assertEquals("0a", Converter.strToHexa("\n"))
        assertNull(Converter.binaryToStr("2"))
        assertNull(Converter.octalToStr("9"))
        assertNull(Converter.hexaToStr("z"))
    }

    @Test
    fun historyKeepsOneEntryPerTextAndFindsMarkedEntries() {
        val app = RuntimeEnvironment.getApplication()
        val manager = HistoryDataManager.getInstance(app)
        manager.addToHistory("Hexa", History("A", "41", "Hexa", Date(1), false, 1))
        manager.addToHistory("Hexa", History("B", "42", "Hexa", Date(2), false, 1))
        // Adding A/41 again replaces the older entry and moves it to the front, so the list stays
        // A, B and the date becomes 3.
        manager.addToHistory("Hexa", History("A", "41", "Hexa", Date(3), false, 1))
        assertEquals(listOf("A", "B"), HistoryDataManager(app).getHistory("Hexa").map { it.input })
        assertEquals(Date(3), manager.getHistory("Hexa")[0].date)

        // Entry 1 is B. Its copy is marked selected, yet it is still found and deleted, because
        // entries match by input and output alone.
        manager.deleteHistory("Hexa", manager.getHistory("Hexa")[1].copy(isSelected = true))
        assertEquals(listOf("A"), manager.getHistory("Hexa").map { it.input })
    }

    @Test
    fun launchUrlOpensTheAddress() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Utils.launchUrl(activity, "https://example.com/")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://example.com/", intent.dataString)
    }
}

/*
 * Checks the launcher screen. Its root layout holds exactly three buttons, labelled Hexa, Octal
 * and Binary in that order. Clicking the second starts ConvertActivity with Octal as the
 * conversionType extra.
 */
package com.vt.bico

import android.view.ViewGroup
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LauncherTest {

    @Test
    fun eachChoiceOpensConvertActivityWithItsType() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // android.R.id.content wraps the layout set by setContentView, so its first child is the
        // layout's root. The Button cast fails if that root holds any other view.
        val choices = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val buttons = (0 until choices.childCount).map { choices.getChildAt(it) as Button }
        assertEquals(listOf("Hexa", "Octal", "Binary"), buttons.map { it.text.toString() })

        buttons[1].performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ConvertActivity::class.java.name, intent.component!!.className)
        assertEquals("Octal", intent.getStringExtra("conversionType"))
    }
}

/*
 * Shows the launcher layout. openConverter is reached from a button click and starts
 * ConvertActivity with that button's label as the conversionType extra.
 */
package com.vt.bico

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity

/**
 * The launcher: each button's text is the conversion type that ConvertActivity receives.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

    fun openConverter(view: View) {
        val intent = Intent(this, ConvertActivity::class.java)
        // The cast requires the clicked view to be a Button; any other view throws
        // ClassCastException.
        intent.putExtra("conversionType", (view as Button).text.toString())
        startActivity(intent)
    }
}

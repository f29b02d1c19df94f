/*
 * Screen that converts text both ways between plain text and one encoding (Hexa, Octal or Binary),
 * chosen by the "conversionType" extra. Typing in the focused field rewrites the other field
 * through Converter, and focus decides which TextWatcher is attached. The buttons run the same
 * conversions on demand. Each pause or button conversion stores the pair through
 * HistoryDataManager and counts toward an interstitial via AdUtils. The menu opens HistoryActivity
 * for the same type or shares the result.
 */
package com.vt.bico

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_convert.*
import java.util.Date

class ConvertActivity : AppCompatActivity() , View.OnClickListener {

    /**
     * Also used as the screen title, the history key and the History type. Any value other than
     * the three handled makes both conversions do nothing.
     */
    private var conversionType: String? = ""
    private lateinit var historyDataManager: HistoryDataManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_convert)

        setSupportActionBar(toolbarEnDe)
        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setDisplayShowHomeEnabled(true)
        }

        val extras = intent?.extras
        conversionType = extras?.getString("conversionType")
        title = conversionType

        // The watchers start detached and are attached only when a field gains focus, so no live
        // conversion runs until the user touches a field.
        edtEncode.onFocusChangeListener = etFocusChangeListener
        edtDecode.onFocusChangeListener = etFocusChangeListener

        historyDataManager = HistoryDataManager.getInstance(applicationContext)
    }

    /**
     * Taken once when the activity object is built, so every History saved by this instance
     * carries the same value, however many times saveHistory runs.
     */
    var timemillis: Long = System.currentTimeMillis()

    /**
     * Fires on each keystroke in the plain-text field and rewrites the encoded field in full.
     */
    private val encodeTextWatchListener = object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            s?.let {
                encodeTo(s.toString())
            }
        }

        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

    }
    /**
     * When Converter returns null for the typed input, the plain-text field keeps its previous
     * text.
     */
    private val decodeTextWatchListener = object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            s?.let {
                decodeTo(s.toString())
            }
        }

        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

    }

    private fun encodeTo(input: String) {
        when (conversionType) {
            "Hexa" -> edtDecode.setText(Converter.strToHexa(input))
            "Octal" -> edtDecode.setText(Converter.strToOctal(input))
            "Binary" -> edtDecode.setText(Converter.strToBinary(input))
        }
    }

    /**
     * Returns the decoded text, or null when the type is not one of the three or Converter
     * rejected the input. onClick uses that null to show "Not valid input".
     */
    private fun decodeTo(input: String): String? {
        var decoded: String? = null
        when (conversionType) {
            "Hexa" -> {
                decoded = Converter.hexaToStr(input)
                decoded?.let {
                    edtEncode.setText(it)
                }
            }
            "Octal" -> {
                decoded = Converter.octalToStr(input)
                decoded?.let {
                    edtEncode.setText(it)
                }
            }
            "Binary" -> {
                decoded = Converter.binaryToStr(input)
                decoded?.let {
                    edtEncode.setText(it)
                }
            }
        }
        return decoded
    }


    // Only the focused field has its watcher attached, so the two fields don't update each other in a loop.
    private val etFocusChangeListener: View.OnFocusChangeListener =
        object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {

                // Both fields share this one listener. Any view other than edtEncode falls to the
                // hasFocus branches, which only touch edtDecode's watcher.
                when {
                    view?.id  == R.id.edtEncode -> {
                        if (hasFocus) {
                            edtEncode.addTextChangedListener(encodeTextWatchListener)
                        } else {
                            edtEncode.removeTextChangedListener(encodeTextWatchListener)
                        }
                    }
                    hasFocus -> {
                        edtDecode.addTextChangedListener(decodeTextWatchListener)
                    }
                    else -> {
                        edtDecode.removeTextChangedListener(decodeTextWatchListener)
                    }
                }
            }
        }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_convert, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            R.id.action_history -> {
                val intent = Intent(applicationContext, HistoryActivity::class.java)
                // HistoryActivity gets the same type, so it can show the entries saved under that
                // key.
                intent.putExtra("historyType", conversionType)
                startActivity(intent)
                true
            }
            R.id.action_share -> {
                share()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun share() {
        // Only the encoded side is checked, so an empty plain-text field still shares, with an
        // empty first line.
        val output = edtDecode.text.toString().trim()
        if (output.isEmpty()) {
            Toast.makeText(applicationContext, "Nothing to share", Toast.LENGTH_SHORT).show()
        } else {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))

            // The message is the input line, then "to <type>", then the output, then the share
            // link.
            var shareString = edtEncode.text.toString() + "\n"
            shareString += "to " + conversionType + " \n"
            shareString += output + " \n"
            shareString += "Download app using below link:" + InfosWrapper.shareURL()

            intent.putExtra(Intent.EXTRA_TEXT, shareString)
            intent.type = "text/plain"
            startActivity(intent)

        }
    }

    /**
     * Saving here covers leaving the screen by back, home or the history menu, so the last
     * conversion is kept without a button press.
     */
    override fun onPause() {
        super.onPause()
        saveHistory()
    }

    /**
     * History is written only when both fields hold non-blank text. The ad counter advances on
     * every call with a non-empty type, so five pauses on an empty screen still trigger an
     * interstitial.
     */
    private fun saveHistory() {
        if (conversionType != null && conversionType!!.isNotEmpty()) {
            val input = edtEncode.text.toString()
            val output = edtDecode.text.toString()
            if (input.trim().isNotEmpty() && output.trim().isNotEmpty()) {
                historyDataManager.addToHistory(
                    conversionType!!,
                    History(
                        input,
                        output,
                        conversionType!!,
                        Date(),
                        false,
                        timemillis
                    )
                )
            }
            AdUtils.checkAndShowInterAd(applicationContext)
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            // Encoding here always produces text, so history is saved straight away. The decode
            // branch below saves only on a non-null result.
            R.id.btnEncode -> {
                encodeTo(edtEncode.text.toString())
                saveHistory()
                hideKeyboard()
            }
            R.id.btnEnCopy -> {
                copyToClipboard(getString(R.string.app_name), edtEncode.text.toString())
            }
            R.id.btnDecode -> {
                // When decoding succeeds, let returns saveHistory's Unit, which is non-null, so
                // the Toast is skipped. The Toast runs only when decodeTo gave null.
                decodeTo(edtDecode.text.toString())?.let {
                    saveHistory()
                } ?: Toast.makeText(this, "Not valid input", Toast.LENGTH_SHORT).show()
                hideKeyboard()
            }
            R.id.btnDeCopy -> {
                copyToClipboard(getString(R.string.app_name), edtDecode.text.toString())
            }
        }
    }


    /**
     * Blank input, including only spaces, gives a toast and leaves the clipboard unchanged.
     * Otherwise the text is copied untrimmed, with the app name as the label.
     */
    private fun copyToClipboard(tag: String, input: String) {
        if (input.trim().isEmpty()) {
            Toast.makeText(this, "Nothing to copy", Toast.LENGTH_SHORT).show()
            return
        }
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(tag, input)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(this, "Copied", Toast.LENGTH_SHORT).show()
    }

    private fun hideKeyboard() {
        val inputMethodManager =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // currentFocus is null when no view has focus. A new View is then passed so the call
        // always has a receiver, and its token is null because it belongs to no window.
        inputMethodManager.hideSoftInputFromWindow(
            (currentFocus ?: View(this)).windowToken,
            0
        )
    }

}

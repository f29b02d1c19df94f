/*
 * Classifies a string as whole binary bytes, octal digit triples or lowercase hex pairs, and opens
 * a URL through an Android view intent. The octal and hex checks share containsOnly, which rejects
 * any unlisted character.
 */
package com.vt.bico

import android.content.Context
import android.content.Intent
import android.net.Uri

object Utils {

    fun isBinary(text: String?): Boolean {
        // Length must split into 8-digit groups, so "01000001" passes and "0100" fails.
        if(text == null || text.length % 8 != 0) return false
        return text
            .none { it != '0' && it != '1' }
    }

    fun isOctal(text: String?): Boolean {
        if(text == null || text.length % 3 != 0) return false
        return text
            .containsOnly('0', '1', '2', '3', '4', '5', '6', '7')
    }

    fun isHexa(text: String?): Boolean {
        if(text == null || text.length % 2 != 0) return false
        // Only lowercase letters are listed, so "ff" passes but "FF" fails.
        return text
            .containsOnly('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')
    }

    private fun String?.containsOnly(vararg chars: Char): Boolean {
        if(this == null || chars.isEmpty()) return false
        return this
            .none {
                // contain stays NUL until a listed char matches, and none fails on the first
                // unmatched character.
                var contain = 0.toChar()
                for(i in chars.indices)
                    if(contain == 0.toChar() && it == chars[i])
                        contain = chars[i]
                contain == 0.toChar()
            }
    }

    fun launchUrl(context: Context, url: String?) {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(url))
        )
    }
}

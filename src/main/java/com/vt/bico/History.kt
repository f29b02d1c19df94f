/*
 * Holds one saved history entry: input, result, kind, time and a selection mark.
 */
package com.vt.bico

import java.util.Date

data class History(
        val input: String,
        val output: String,
        val type: String,
        val date: Date,
        var isSelected: Boolean,
        val timemills: Long
)

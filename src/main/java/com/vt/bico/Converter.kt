package com.vt.bico

object Converter{

    fun strToBinary(str:String): String {
        // Text is taken as its UTF-8 bytes, so that each fits in 8 digits (3 octal, 2 hex).
        val bytes = str.toByteArray()
        val sb = StringBuilder()
        for (i in bytes.indices) {
            // The binary digits are read as a decimal number so that %08d pads them with zeros.
            val digits = (bytes[i].toInt() and 0xff).toString(2).toInt()
            // Example: 'A' is 65, giving "1000001", read as 1000001, which pads to "01000001".
            sb.append(String.format("%08d", digits))
        }
        return sb.toString()
    }

    fun binaryToStr(binString: String): String? {
        if (! Utils.isBinary(binString)) {
            return null
        }
        val bytes = ByteArray(binString.length / 8)
        var i = 0
        // Each group of 8 digits is one UTF-8 byte, e.g. "01000001" → 65 → 'A'. The last substring
        // needs the length to be a multiple of 8.
        while (i < binString.length) {
            bytes[i / 8] = Integer.parseInt(binString.substring(i, i + 8), 2).toByte()
            i += 8
        }
        return String(bytes)
    }

    fun strToOctal(str: String): String {
        val bytes = str.toByteArray()
        val sb = StringBuilder()
        for (i in bytes.indices) {
            val digits = Integer.parseInt((bytes[i].toInt() and 0xff).toString(8))
            // Same decimal-padding approach as for binary: 'A' is 65, giving "101", which stays
            // "101" under %03d.
            sb.append(String.format("%03d", digits))
        }
        return sb.toString()
    }



    fun octalToStr(octString:String): String? {
        if (! Utils.isOctal(octString)) {
            return null
        }
        val bytes = ByteArray(octString.length / 3)
        var i = 0
        while (i < octString.length) {
            // Reads groups of 3 octal digits as UTF-8 bytes, e.g. "101" → 65 → 'A'.
            bytes[i / 3] = Integer.parseInt(octString.substring(i, i + 3), 8).toByte()
            i += 3
        }
        return String(bytes)
    }


    fun  strToHexa(str:String): String {
        val bytes = str.toByteArray()
        val stringBuilder = StringBuilder()
        for (c in bytes) {
            stringBuilder.append(String.format("%02x", c.toInt() and 0xff))
        }

        return stringBuilder.toString()
    }


    fun hexaToStr(hexString:String): String? {
        if (! Utils.isHexa(hexString)) {
            return null
        }
        val bytes = ByteArray(hexString.length / 2)
        var i = 0
        while (i < hexString.length) {
            // Reads pairs of hex digits as UTF-8 bytes, e.g. "41" → 65 → 'A'.
            bytes[i / 2] = Integer.parseInt(hexString.substring(i, i + 2), 16).toByte()
            i += 2
        }
        return String(bytes)
    }




}

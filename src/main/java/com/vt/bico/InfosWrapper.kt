package com.vt.bico

object InfosWrapper {

    private const val PACKAGE_NAME = "com.vt.bico"

    // The app's store page, addressed by its package name.
    fun shareURL(): String {
        return "https://play.google.com/store/apps/details?id=$PACKAGE_NAME"
    }
}

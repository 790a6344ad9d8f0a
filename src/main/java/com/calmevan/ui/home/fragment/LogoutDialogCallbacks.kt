package com.calmevan.ui.home.fragment

/**
 * Holds the fragment whose logout dialog the confirm/cancel callbacks serve.
 */
class LogoutDialogCallbacks(val fragment: UserFragment)

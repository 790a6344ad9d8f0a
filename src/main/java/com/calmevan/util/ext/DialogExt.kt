/*
 * Kotlin extension builders that create CustomDialog instances from FragmentActivity and Fragment
 * receivers. Each builder makes a new CustomDialog inside apply and sets the title and message
 * only when they are non-empty. It wires the button texts to the caller's lambdas, then runs the
 * caller's init block last so it can override any of those defaults. All builders except
 * showMessageDialog return the configured dialog without calling a show method here.
 * showMessageDialog displays its own dialog through showInActivity.
 */
package com.calmevan.util.ext

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import com.calmevan.ui.dialog.CustomDialog

/**
 * Delegates to createDialog, so the result has only what init configures, with no preset text or
 * buttons.
 */
fun FragmentActivity.showDialog(
    init: CustomDialog.() -> Unit
): CustomDialog {
    return createDialog(init)
}

fun FragmentActivity.showOptionsDialog(
    title: String?,
    message: String?,
    cancelText: String,
    confirmText: String,
    onCancel: CustomDialog.() -> Unit = {},
    onConfirm: CustomDialog.() -> Unit = {},
    init: CustomDialog.() -> Unit = {}
): CustomDialog {
    // Same setup as showConfirmDialog, plus setNegativeHighlighted(true) applied first; init still
    // runs afterwards and may change it.
    return CustomDialog().apply {
        setNegativeHighlighted(true)
        // A null or empty title skips the setter, leaving whatever title CustomDialog holds by
        // default.
        if (!title.isNullOrEmpty()) setTitleText(title)
        if (!message.isNullOrEmpty()) setMessage(message)
        setNegativeText(cancelText)
        setNegativeAction {
            onCancel()
        }
        setPositiveText(confirmText)
        setPositiveAction {
            onConfirm()
        }
        // Runs last so, for example, init = { setPositiveText("Retry") } replaces confirmText.
        init()
    }
}

fun Fragment.showDialog(
    init: CustomDialog.() -> Unit
): CustomDialog {
    return createDialog(init)
}

/**
 * Shared by both showDialog overloads; the receiver is not passed on to the dialog.
 */
private fun createDialog(init: CustomDialog.() -> Unit): CustomDialog {
    return CustomDialog().apply { init() }
}

/**
 * Single-button dialog: cancelText labels the positive button and onCancel is its action, and no
 * negative button is set.
 */
fun FragmentActivity.showAlertDialog(
    title: String?,
    message: String?,
    cancelText: String,
    onCancel: CustomDialog.() -> Unit = {},
    init: CustomDialog.() -> Unit = {}
): CustomDialog {
    return CustomDialog().apply {
        if (!title.isNullOrEmpty()) setTitleText(title)
        if (!message.isNullOrEmpty()) setMessage(message)
        setPositiveText(cancelText)
        setPositiveAction {
            onCancel()
        }
        init()
    }
}

fun Fragment.showAlertDialog(
    title: String?,
    message: String?,
    cancelText: String,
    onCancel: CustomDialog.() -> Unit = {},
    init: CustomDialog.() -> Unit = {}
): CustomDialog {
    return CustomDialog().apply {
        if (!title.isNullOrEmpty()) setTitleText(title)
        if (!message.isNullOrEmpty()) setMessage(message)
        setPositiveText(cancelText)
        setPositiveAction {
            onCancel()
        }
        init()
    }
}

fun Fragment.showOptionsDialog(
    title: String?,
    message: String?,
    cancelText: String,
    confirmText: String,
    onCancel: CustomDialog.() -> Unit = {},
    onConfirm: CustomDialog.() -> Unit = {},
    init: CustomDialog.() -> Unit = {}
): CustomDialog {
    return CustomDialog().apply {
        setNegativeHighlighted(true)
        if (!title.isNullOrEmpty()) setTitleText(title)
        if (!message.isNullOrEmpty()) setMessage(message)
        setNegativeText(cancelText)
        setNegativeAction {
            onCancel()
        }
        setPositiveText(confirmText)
        setPositiveAction {
            onConfirm()
        }
        init()
    }
}

/**
 * Two buttons without the negative highlight: cancelText and onCancel go to the negative side,
 * confirmText and onConfirm to the positive side.
 */
fun FragmentActivity.showConfirmDialog(
    title: String?,
    message: String?,
    cancelText: String,
    confirmText: String,
    onCancel: CustomDialog.() -> Unit = {},
    onConfirm: CustomDialog.() -> Unit = {},
    init: CustomDialog.() -> Unit = {}
): CustomDialog {
    return CustomDialog().apply {
        if (!title.isNullOrEmpty()) setTitleText(title)
        if (!message.isNullOrEmpty()) setMessage(message)
        setNegativeText(cancelText)
        setNegativeAction {
            onCancel()
        }
        setPositiveText(confirmText)
        setPositiveAction {
            onConfirm()
        }
        init()
    }
}

fun Fragment.showConfirmDialog(
    title: String?,
    message: String?,
    cancelText: String,
    confirmText: String,
    onCancel: CustomDialog.() -> Unit = {},
    onConfirm: CustomDialog.() -> Unit = {},
    init: CustomDialog.() -> Unit = {}
): CustomDialog {
    return CustomDialog().apply {
        if (!title.isNullOrEmpty()) setTitleText(title)
        if (!message.isNullOrEmpty()) setMessage(message)
        setNegativeText(cancelText)
        setNegativeAction {
            onCancel()
        }
        setPositiveText(confirmText)
        setPositiveAction {
            onConfirm()
        }
        init()
    }
}

fun FragmentActivity.showMessageDialog(message: String?, onDismiss: () -> Unit = {}) {
    // Null, empty or whitespace-only messages return before any dialog is created, so nothing is
    // shown.
    if (message.isNullOrBlank()) {
        return
    }
    CustomDialog().apply {
        if (!message.isNullOrEmpty()) setMessage(message)
        setPositiveText("确定")
        // The action dismisses the dialog first, then calls onDismiss, which unlike the other
        // builders' callbacks takes no dialog receiver.
        setPositiveAction {
            dismiss()
            onDismiss()
        }
    }.showInActivity(this)
}

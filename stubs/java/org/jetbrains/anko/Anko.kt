// Stand-in for Anko Commons (org.jetbrains.anko, not served): the intent, toast and ImageView helpers the app calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.Toast
import org.jetbrains.anko.internals.AnkoInternals

/** Starts activity T with the given extras, each put by the type of its value. */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
        AnkoInternals.internalStartActivity(this, T::class.java, params)

/** Starts activity T for a result with the given extras. */
inline fun <reified T : Activity> Activity.startActivityForResult(requestCode: Int, vararg params: Pair<String, Any?>) =
        startActivityForResult(AnkoInternals.createIntent(this, T::class.java, params), requestCode)

/** An Intent for component T carrying the given extras. */
inline fun <reified T : Any> Context.intentFor(vararg params: Pair<String, Any?>): Intent =
        AnkoInternals.createIntent(this, T::class.java, params)

/** Shows [message] in a short toast. */
fun Context.toast(message: CharSequence): Toast =
        Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

/** Sets the image from a drawable resource; there is nothing to read back. */
var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("imageResource can only be set")
    set(value) = setImageResource(value)

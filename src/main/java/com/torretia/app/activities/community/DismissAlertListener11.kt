/*
 * Click listener that dismisses the AlertDialog the shared reference holds; the reference must be
 * filled before any click.
 */
package com.torretia.app.activities.community

import android.app.AlertDialog
import android.view.View

import kotlin.jvm.internal.Ref

class DismissAlertListener11(private val dialogRef: Ref.ObjectRef<AlertDialog>):View.OnClickListener{
    override fun onClick(view: View?) {
        dialogRef.element.dismiss()
    }
}

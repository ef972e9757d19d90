/*
 * Dialog button listener that only dismisses the dialog, whichever button was pressed.
 */
package com.torretia.app.activities.main

import android.content.DialogInterface

internal object MyAdapterDismissListener1_1 : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}

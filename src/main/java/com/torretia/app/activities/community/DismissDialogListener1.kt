/*
 * Stateless singleton dialog button listener that dismisses the dialog, whichever button fired.
 */
package com.torretia.app.activities.community

import android.content.DialogInterface

 object DismissDialogListener1 : DialogInterface.OnClickListener{
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}

/*
 * Dialog action that only closes the dialog, used for the export result dialog's confirm action.
 */
package com.rendarix.animal.photo.activity

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal object OcrResultDismissListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}

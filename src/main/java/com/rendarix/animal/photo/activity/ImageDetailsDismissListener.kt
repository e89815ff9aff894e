/*
 * Dialog action that only closes the dialog, used for the cancel action in ImageDetailsActivity.
 */
package com.rendarix.animal.photo.activity

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal object ImageDetailsDismissListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}

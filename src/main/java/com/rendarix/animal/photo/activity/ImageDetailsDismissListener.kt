package com.rendarix.animal.photo.activity

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.b

/**
 * Stateless, so one instance serves every dialog; the button only closes the dialog.
 */
internal object ImageDetailsDismissListener : b.b_2 {
    override fun a(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}

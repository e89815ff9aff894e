package com.rendarix.animal.photo.activity

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.b

/**
 * Stateless, so one instance serves every result dialog; the button only closes it.
 */
internal object OcrResultDismissListener : b.b_2 {
    override fun a(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}

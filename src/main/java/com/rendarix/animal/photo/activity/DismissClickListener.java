/*
 * Dialog action listener that just dismisses the dialog whose button was pressed; one shared
 * stateless INSTANCE is reused, as in the permission dialog.
 */
package com.rendarix.animal.photo.activity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

final class DismissClickListener implements QMUIDialogAction.ActionListener {

    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(QMUIDialog dialog, int index) {
        dialog.dismiss();
    }

}

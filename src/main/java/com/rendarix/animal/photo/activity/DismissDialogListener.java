package com.rendarix.animal.photo.activity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.b;

/**
 * Stateless dialog action that only dismisses. One shared instance serves every such button.
 */
final class DismissDialogListener implements b.b_2 {
    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    @Override
    public final void a(QMUIDialog dialog, int index) {
        dialog.dismiss();
    }

}

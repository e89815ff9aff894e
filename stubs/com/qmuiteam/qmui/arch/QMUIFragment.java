// Stand-in for QMUI's arch fragment (the arch module is not served with QMUI 2.0.1): a plain androidx Fragment.
package com.qmuiteam.qmui.arch;

import androidx.fragment.app.Fragment;

public abstract class QMUIFragment extends Fragment {
}

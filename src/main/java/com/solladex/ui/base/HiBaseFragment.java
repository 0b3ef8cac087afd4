/*
 * A support-library Fragment subclass that declares no members or behavior of its own.
 */
package com.solladex.ui.base;

import android.support.v4.app.Fragment;

public class HiBaseFragment extends Fragment {
}

/*
 * Shows the privacy string resource in AboutFrame's text layout.
 */
package com.solladex.app.frame;

import com.solladex.app.R;

public class PrivacyFrame extends AboutFrame {
    @Override
    protected String text() {
        return getString(R.string.privacy);
    }
}

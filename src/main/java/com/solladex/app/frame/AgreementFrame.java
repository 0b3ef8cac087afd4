/*
 * Shows the agreement string resource in AboutFrame's text layout.
 */
package com.solladex.app.frame;

import com.solladex.app.R;

public class AgreementFrame extends AboutFrame {
    @Override
    protected String text() {
        return getString(R.string.agreement);
    }
}

/*
 * Hosts VideoTransposePage, built with the screen and given the screen's activity results.
 */
package com.solladex.app.frame;

import com.solladex.ui.base.HiLoadablePage;

public class VideoTransposeFrame extends PageFrame {
    @Override
    protected HiLoadablePage createPage() {
        return new VideoTransposePage(this);
    }
}

/*
 * Hosts VideoDelogoPage, built with the screen and given the screen's activity results.
 */
package com.solladex.app.frame;

import com.solladex.ui.base.HiLoadablePage;

public class VideoDelogoFrame extends PageFrame {
    @Override
    protected HiLoadablePage createPage() {
        return new VideoDelogoPage(this);
    }
}

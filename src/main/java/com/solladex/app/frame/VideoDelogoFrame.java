package com.solladex.app.frame;

import com.solladex.ui.base.HiLoadablePage;

/**
 * Hosts VideoDelogoPage.
 */
public class VideoDelogoFrame extends PageFrame {
    @Override
    protected HiLoadablePage createPage() {
        return new VideoDelogoPage(this);
    }
}

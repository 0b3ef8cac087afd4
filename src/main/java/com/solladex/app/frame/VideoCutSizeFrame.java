/*
 * Hosts VideoToolPage in CUT_SIZE mode, cropping the video to the overlay's frame rectangle.
 */
package com.solladex.app.frame;

import com.solladex.ui.base.HiLoadablePage;

public class VideoCutSizeFrame extends PageFrame {
    @Override
    protected HiLoadablePage createPage() {
        return new VideoToolPage(this, VideoToolPage.CUT_SIZE);
    }
}

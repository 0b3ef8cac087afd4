/*
 * Hosts VideoToolPage in GIF mode, turning the chosen video into a .gif.
 */
package com.solladex.app.frame;

import com.solladex.ui.base.HiLoadablePage;

public class Video2GifFrame extends PageFrame {
    @Override
    protected HiLoadablePage createPage() {
        return new VideoToolPage(this, VideoToolPage.GIF);
    }
}

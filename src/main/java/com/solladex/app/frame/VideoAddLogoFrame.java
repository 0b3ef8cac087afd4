/*
 * Hosts VideoToolPage in ADD_LOGO mode: a picked logo image is added to the chosen video.
 */
package com.solladex.app.frame;

import com.solladex.ui.base.HiLoadablePage;

public class VideoAddLogoFrame extends PageFrame {
    @Override
    protected HiLoadablePage createPage() {
        return new VideoToolPage(this, VideoToolPage.ADD_LOGO);
    }
}

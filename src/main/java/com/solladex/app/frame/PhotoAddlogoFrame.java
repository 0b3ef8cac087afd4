/*
 * Hosts VideoToolPage in PHOTO_LOGO mode: a picked logo is added to the chosen photo.
 */
package com.solladex.app.frame;

import com.solladex.ui.base.HiLoadablePage;

public class PhotoAddlogoFrame extends PageFrame {
    @Override
    protected HiLoadablePage createPage() {
        return new VideoToolPage(this, VideoToolPage.PHOTO_LOGO);
    }
}

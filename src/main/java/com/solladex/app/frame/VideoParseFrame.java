package com.solladex.app.frame;

import com.solladex.ui.base.HiLoadablePage;

/** Hosts VideoParsePage, which looks at the clipboard on each resume. */
public class VideoParseFrame extends PageFrame {
    @Override
    protected HiLoadablePage createPage() {
        return new VideoParsePage(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((VideoParsePage) mPage).onResume();
    }
}

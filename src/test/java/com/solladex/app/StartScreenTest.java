/*
 * Checks that the launcher opens on the tool tab with the home page and banner showing, draws the
 * whole window into a PNG, then switches to the mine tab and checks that the home page is hidden.
 */
package com.solladex.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.solladex.app.fragment.VideoCutPage;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The launcher's tabs; also the README's start command: writes target/start-screen.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenTest extends AppTestBase {

    @Test
    public void launcherShowsToolsTabWithHomePage() throws Exception {
        MainActivity a = launch();
        waitUntil(() -> visibility(a, R.id.banner) == View.VISIBLE);
        assertEquals("工具", text(a, R.id.tab_tool));
        assertEquals("我的", text(a, R.id.tab_mine));
        assertTrue(a.findViewById(R.id.tab_tool).isSelected());
        View root = a.getWindow().getDecorView();
        VideoCutPage home = find(root, VideoCutPage.class);
        assertTrue(home.isShown());
        assertEquals(View.VISIBLE, visibility(a, R.id.main_photo_delogo));
        // OR-ing each size with EXACTLY builds the measure specs that force a 1080x1920 layout.
        // NATIVE graphics mode makes draw produce real pixels for the PNG.
        root.measure(1080 | View.MeasureSpec.EXACTLY, 1920 | View.MeasureSpec.EXACTLY);
        root.layout(0, 0, 1080, 1920);
        Bitmap b = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // tap is expected to return the tapped view, so its selected state can be checked
        // directly.
        assertTrue(tap(a, R.id.tab_mine).isSelected());
        assertFalse(home.isShown());
    }
}

package com.solladex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.solladex.app.fragment.VideoCutPage;
import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the launcher with its two tabs, 工具 showing the home page. Also the README's start
 * command, which writes the first screen to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreenTest extends AppTestBase {

    @Test
    public void launcherShowsToolsTabWithHomePage() throws Exception {
        // the channel info that the app fetched at its start
        waitUntil(() -> HiManager.getBean(InfoCache.class).getChannelInfo() != null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> activity.findViewById(R.id.banner).getVisibility() == View.VISIBLE);
        TextView tool = activity.findViewById(R.id.tab_tool);
        TextView mine = activity.findViewById(R.id.tab_mine);
        assertEquals("工具", tool.getText().toString());
        assertEquals("我的", mine.getText().toString());
        assertTrue(tool.isSelected());
        VideoCutPage home = HomePageTest.find(activity.getWindow().getDecorView(), VideoCutPage.class);
        assertTrue(home.isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_photo_delogo).getVisibility());

        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", "start-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        mine.performClick();
        assertTrue(mine.isSelected());
        assertTrue(!home.isShown());
    }
}

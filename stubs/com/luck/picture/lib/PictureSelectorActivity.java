// Stand-in for the PictureSelector media picker library (com.luck.picture.lib), which the package registry does not serve.
// A plain list of the device's public media files, built in code.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public class PictureSelectorActivity extends Activity {
    private static final String[] VIDEO_EXT = {".mp4", ".3gp", ".mkv", ".webm", ".mov", ".avi"};
    private static final String[] IMAGE_EXT = {".jpg", ".jpeg", ".png", ".webp", ".gif", ".bmp"};

    private final List<String> paths = new ArrayList<>();
    /** Positions in the order the user chose them. */
    private final List<Integer> chosen = new ArrayList<>();
    private int max;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back (the default finish) leaves this result: cancelled, no data.
        setResult(RESULT_CANCELED);
        Intent intent = getIntent();
        int type = intent.getIntExtra(PictureSelector.EXTRA_TYPE, PictureSelector.TYPE_IMAGE);
        max = Math.max(1, intent.getIntExtra(PictureSelector.EXTRA_MAX_SELECT_NUM, 1));

        String[] exts = type == PictureSelector.TYPE_VIDEO ? VIDEO_EXT : IMAGE_EXT;
        TreeSet<String> found = new TreeSet<>();
        String[] dirs = {Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES};
        for (String d : dirs) {
            collect(Environment.getExternalStoragePublicDirectory(d), exts, found);
        }
        paths.addAll(found);
        List<String> names = new ArrayList<>();
        for (String p : paths) {
            names.add(new File(p).getName());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        boolean single = max == 1;
        listView.setChoiceMode(single ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, single
                ? android.R.layout.simple_list_item_single_choice
                : android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowTapped(position);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        root.addView(ok, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    /** Called after the ListView has already toggled the row's check state. */
    private void onRowTapped(int position) {
        Integer pos = position;
        if (max == 1) {
            chosen.clear();
            chosen.add(pos);
            listView.setItemChecked(position, true);
            return;
        }
        if (listView.isItemChecked(position)) {
            if (chosen.contains(pos)) {
                return;
            }
            if (chosen.size() >= max) {
                listView.setItemChecked(position, false);
                return;
            }
            chosen.add(pos);
        } else {
            chosen.remove(pos);
        }
    }

    private void confirm() {
        ArrayList<String> result = new ArrayList<>();
        for (Integer p : chosen) {
            result.add(paths.get(p));
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(PictureSelector.EXTRA_SELECT_PATHS, result);
        setResult(RESULT_OK, data);
        finish();
    }

    private static void collect(File dir, String[] exts, TreeSet<String> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collect(f, exts, out);
                continue;
            }
            String name = f.getName().toLowerCase(Locale.ROOT);
            for (String e : exts) {
                if (name.endsWith(e)) {
                    out.add(f.getAbsolutePath());
                    break;
                }
            }
        }
    }
}

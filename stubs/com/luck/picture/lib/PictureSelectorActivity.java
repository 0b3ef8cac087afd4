// Stand-in for the PictureSelector media picker library (com.luck.picture.lib).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeMap;

/** Lists the device's videos or images; returns the paths chosen, in order. */
public class PictureSelectorActivity extends Activity {
    private final TreeMap<String, String> files = new TreeMap<>();
    private final ArrayList<String> chosen = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int max = getIntent().getIntExtra(PictureSelector.EXTRA_MAX_SELECT_NUM, 1);
        boolean video = getIntent().getIntExtra(PictureSelector.EXTRA_TYPE, 0) == PictureSelector.TYPE_VIDEO;
        // Media is found by walking the public Movies, DCIM and Pictures folders and matching file
        // names against these extensions; the library reads the device's media store instead, so
        // it also lists media kept in other folders.
        for (String dir : new String[]{Environment.DIRECTORY_MOVIES, Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES}) {
            collect(Environment.getExternalStoragePublicDirectory(dir), video ? "mp4|3gp|mkv|webm|mov|avi" : "jpe?g|png|webp|gif|bmp");
        }
        String[] paths = files.keySet().toArray(new String[0]);
        ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, files.values().toArray()));
        Button ok = new Button(this);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            if (chosen.isEmpty()) {
                return;
            }
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(PictureSelector.EXTRA_SELECT_PATHS, chosen));
            finish();
        });
        list.addFooterView(ok);
        setContentView(list);
        // the row is toggled already; one past max is unchecked again
        list.setOnItemClickListener((parent, view, i, id) -> {
            chosen.remove(paths[i]);
            if (list.isItemChecked(i) && chosen.size() < max) {
                chosen.add(paths[i]);
            } else {
                list.setItemChecked(i, false);
            }
            if (max == 1) {
                ok.performClick();
            }
        });
    }

    private void collect(File dir, String extensions) {
        File[] children = dir.listFiles();
        for (File file : children != null ? children : new File[0]) {
            if (file.isDirectory()) {
                collect(file, extensions);
            } else if (file.getName().matches("(?i).*\\.(" + extensions + ")")) {
                files.put(file.getAbsolutePath(), file.getName());
            }
        }
    }
}

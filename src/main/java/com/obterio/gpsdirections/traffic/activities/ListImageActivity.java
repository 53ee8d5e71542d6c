/*
 * Collects the JPEG snapshots from one folder on shared storage and shows them in a two-column
 * grid. ImageShareAdapter receives the activity and the file list.
 */
package com.obterio.gpsdirections.traffic.activities;

import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.places.ui.ImageShareAdapter;

import com.obterio.gpsdirections.traffic.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The map snapshots that CurrentLocationActivity saved as JPEG files in LOCATION_MAPS on shared
 * storage; a tap on one offers to share or delete it (ImageShareAdapter, ShareClickListener).
 */
public class ListImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_image);
        ArrayList<File> files = new ArrayList<File>();
        // listFiles returns null when the folder is missing or cannot be read, and the grid then
        // stays empty.
        File[] saved = new File(Environment.getExternalStorageDirectory()
                + File.separator + "LOCATION_MAPS").listFiles();
        if (saved != null) {
            for (File file : saved) {
                // The match is exact and case-sensitive, so ".jpg" or ".JPEG" files are left out.
                if (file.isFile() && file.getName().endsWith(".jpeg")) {
                    // listFiles gives no set order, and the list is not sorted, so the grid order
                    // can vary.
                    files.add(file);
                }
            }
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The grid shows two columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new ImageShareAdapter(this, files));
    }
}

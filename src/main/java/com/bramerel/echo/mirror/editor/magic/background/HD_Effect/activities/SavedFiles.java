/*
 * Lists the image files of Utils.getSavedFolder in a vertical RecyclerView and opens a tapped one
 * in SaveActivityNew without its ad. listImages holds absolute paths and is passed to
 * FilesAdapter, and onClickCalled indexes it by the adapter position it receives.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/** My creations: the pictures in the saved folder, newest first. FilesAdapter starts it again after a delete. */
public class SavedFiles extends AppCompatActivity {
    private final ArrayList<Object> listImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_files);
        File[] files = Utils.getSavedFolder(this).listFiles();
        // listFiles returns null when the folder is missing or can't be read; the list then stays
        // empty.
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // b before a gives descending times; Long.compare avoids the overflow that
                    // subtracting two longs can hit.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                String name = file.getName().toLowerCase();
                // Only regular files ending in .png, .jpg or .jpeg, in any letter case, are kept;
                // the sort ran on the whole array, so the kept paths are still newest first.
                if (file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
                    listImages.add(file.getAbsolutePath());
                }
            }
        }
        RecyclerView recyclerView = findViewById(R.id.saved_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new FilesAdapter(this, listImages));
    }

    public void onClickCalled(int position) {
        Intent intent = new Intent(this, SaveActivityNew.class);
        intent.putExtra("ss", listImages.get(position).toString());
        // false keeps SaveActivityNew from loading its interstitial when an existing file is
        // reopened.
        intent.putExtra("advalue", false);
        startActivity(intent);
    }
}

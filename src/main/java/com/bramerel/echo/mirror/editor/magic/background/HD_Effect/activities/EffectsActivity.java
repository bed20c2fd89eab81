/*
 * Shows Globle.mBitmap above a horizontal strip of filter thumbnails. A tap previews that filter
 * on a fresh copy, and Done writes the last preview back and leaves. The strip is built in a
 * Handler post after onCreate. It clears ThumbnailsManager's static list and fills it with one
 * item per FilterPack filter, taking each preview drawable from img by position. It then processes
 * the items into round filtered thumbnails, which go to a ThumbnailsAdapter with this activity as
 * the callback. filteredBitmap stays null until a thumbnail is tapped, and that null decides
 * whether Done changes the picture and which result it reports.
 */
package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.R;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.effects.ThumbnailCallback;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.effects.ThumbnailItem;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.effects.ThumbnailsAdapter;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.effects.ThumbnailsManager;
import com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools.Globle;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;

import java.util.List;

/**
 * Filters for the mirror and clone editors. The picture is Globle.mBitmap; Done stores the
 * filtered picture there. The mirror editor (EFFECTS=MIRROR) is still below and gets RESULT_OK
 * when a filter was chosen; the clone editor (EFFECTS=CLONE) is reopened.
 */
public class EffectsActivity extends Activity implements ThumbnailCallback {

    /**
     * Thumbnail preview images, paired with FilterPack's filters by position.
     */
    int img[] = {R.drawable.struck1, R.drawable.clarendon1, R.drawable.bluemess1, R.drawable.mars1,
            R.drawable.rise1, R.drawable.april1, R.drawable.amazon1, R.drawable.starlit1,
            R.drawable.whisper1, R.drawable.lime1, R.drawable.haan1, R.drawable.bluemess1,
            R.drawable.adele1, R.drawable.cruz1, R.drawable.metropolis1, R.drawable.audrey1};

    private ImageView mImage;
    private RecyclerView thumbListView;
    private Bitmap sourceBitmap;
    private Bitmap filteredBitmap;
    /**
     * The caller's EFFECTS extra; only "CLONE" is handled specially, and any other value, null
     * included, takes the finish-with-result path.
     */
    private String effects;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_effects);
        effects = getIntent().getStringExtra("EFFECTS");
        // The shared bitmap itself; it is never drawn on here, because each filter runs on a copy.
        sourceBitmap = Globle.mBitmap;

        mImage = findViewById(R.id.effects_image);
        mImage.setImageBitmap(sourceBitmap);
        thumbListView = findViewById(R.id.thumbnails);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        thumbListView.setLayoutManager(layoutManager);
        bindDataToAdapter();

        findViewById(R.id.effects_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyAndReturn();
            }
        });
    }

    private void bindDataToAdapter() {
        final Context context = this.getApplicationContext();
        // Posted to the current thread's queue, so the thumbnails are decoded and filtered after
        // onCreate returns; the work itself still runs on the main thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // ThumbnailsManager's list is static and outlives this screen, so anything left
                // from an earlier use is dropped before adding.
                ThumbnailsManager.clearThumbs();
                List<Filter> filters = FilterPack.getFilterPack(context);
                int k = 0;
                for (Filter filter : filters) {
                    ThumbnailItem thumb = new ThumbnailItem();
                    // k walks img in step with the filter list, so the i-th filter gets the i-th
                    // drawable as its thumbnail.
                    thumb.image = BitmapFactory.decodeResource(getResources(), img[k++]);
                    thumb.filter = filter;
                    ThumbnailsManager.addThumb(thumb);
                }
                List<ThumbnailItem> thumbs = ThumbnailsManager.processThumbs(context);
                thumbListView.setAdapter(new ThumbnailsAdapter(thumbs, EffectsActivity.this));
            }
        });
    }

    /** Each filter starts from the unfiltered picture, so taps do not stack. */
    @Override
    public void onThumbnailClick(Filter filter) {
        // copy(ARGB_8888, true) gives processFilter a mutable bitmap, and the result is kept in
        // filteredBitmap for Done.
        filteredBitmap = filter.processFilter(sourceBitmap.copy(Bitmap.Config.ARGB_8888, true));
        mImage.setImageBitmap(filteredBitmap);
    }

    private void applyAndReturn() {
        // Null means no thumbnail was tapped, so Globle.mBitmap keeps the picture it already had.
        if (filteredBitmap != null) {
            Globle.mBitmap = filteredBitmap;
        }
        if (!"CLONE".equals(effects)) {
            // RESULT_OK after any tap, RESULT_CANCELED if none, so the caller knows whether
            // Globle.mBitmap was replaced.
            setResult(filteredBitmap != null ? RESULT_OK : RESULT_CANCELED);
            finish();
            return;
        }
        Intent intent = new Intent(this, CloneActivity.class);
        // The clone editor that opened this screen is still below it; it is replaced by a new one
        // that reads the filtered picture in onCreate.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}

/*
 * Shows the stickers of one category. onCreate reads the "title" and "id" extras, shows the title,
 * and searches that id through an Imoji SDK session on the application's shared executor. When the
 * task finishes, each returned Imoji is wrapped in a SearchResult, and an adapter in MANNUAL mode
 * fills the grid and handles taps. The progress view is hidden at the same time. The back button
 * and the back key cancel the task if it is not already cancelled.
 */
package com.brinedor.keyboard.emoji.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.FotoApplication;
import com.brinedor.keyboard.emoji.ui.iemoji.imoji_activity_view.ImojiCategoryLayoutNew;
import com.brinedor.keyboard.emoji.ui.iemoji.imoji_activity_view.MyStickerSearchAdapterNew;

import io.imoji.sdk.ApiTask;
import io.imoji.sdk.ImojiSDK;
import io.imoji.sdk.b.ImojisResponse;
import io.imoji.sdk.grid.a.SearchResult;
import io.imoji.sdk.objects.Imoji;

import java.util.ArrayList;
import java.util.List;

public class ImojiSingleActivity extends AppCompatActivity {
    private Context mContext;
    private View mProgressView;

    private GridView gridView;
    private FrameLayout frameLayout_main;

    /**
     * The empty default is overwritten by getStringExtra, which returns null when the intent lacks
     * the extra.
     */
    private String search_id = "";
    private ImageView backButton;
    private TextView titleView;

    private String title = "";
    private static final String TAG = ImojiSingleActivity.class.getName();

    /**
     * Held as a field so both back paths can cancel the running search.
     */
    private ApiTask.WrappedAsyncTask<ImojisResponse> apiTask;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imoji_single_activity);
        mContext = getApplicationContext();
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            search_id = getIntent().getStringExtra("id");
        }
        initView();
        requestData();
    }

    private void initView() {

        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.activity_title);
        frameLayout_main = (FrameLayout) findViewById(R.id.main_container);
        gridView = (GridView) findViewById(R.id.gif_gridview);
        titleView.setText(title);

        mProgressView = findViewById(R.id.progress_bar);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity finishes whether or not a task was still running.
                if (apiTask != null && !apiTask.isCancelled()) {
                    apiTask.cancel(true);
                }
                    finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (apiTask != null && !apiTask.isCancelled()) {
            apiTask.cancel(true);
        }
    }

    private void requestData() {
        apiTask = new ApiTask.WrappedAsyncTask<ImojisResponse>() {
            @Override
            protected void onPostExecute(ImojisResponse imojiList) {
                ArrayList<SearchResult> searchlist = new ArrayList<>();
                List<Imoji> mlist = imojiList.getImojis();
                // One SearchResult per returned Imoji, in the response's order; an empty response
                // leaves an empty grid.
                for (Imoji imoji : mlist) {
                    searchlist.add(new SearchResult(imoji));
                }
                MyStickerSearchAdapterNew mSearchAdapter = new MyStickerSearchAdapterNew(ImojiSingleActivity.this, searchlist);
                mSearchAdapter.setMode(ImojiCategoryLayoutNew.MODE.MANNUAL);
                gridView.setAdapter(mSearchAdapter);
                // The adapter also serves as the item-click listener, so tap handling lives in
                // MyStickerSearchAdapterNew.
                gridView.setOnItemClickListener(mSearchAdapter);
                mProgressView.setVisibility(View.INVISIBLE);
            }
        };
        ImojiSDK.getInstance().createSession(mContext)
                .searchImojis(search_id)
                .executeAsyncTaskOnExecutor(apiTask, FotoApplication.getGlobelExector());

    }


}

/*
 * Lists the stickers the user created in a three-column grid built in code and backed by
 * CreatedStickAdapter, which also handles taps and long presses. The list comes from an Imoji
 * session asked for the Created collection. The request runs on the app's shared worker pool, and
 * onPostExecute appends the result to the adapter. onDestroy cancels the request when the screen
 * goes away.
 */
package com.brinedor.keyboard.emoji;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.GridView;

import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.ui.iemoji.CreatedStickAdapter;

import io.imoji.sdk.ApiTask;
import io.imoji.sdk.ImojiSDK;
import io.imoji.sdk.b.ImojisResponse;
import io.imoji.sdk.objects.CollectionType;

/**
 * The stickers the user made with the sticker editor, in a grid; a long press offers to delete one.
 */
public class CustomedStickersListActivity extends AppCompatActivity {

    private GridView mGridView;
    private CreatedStickAdapter mAdapter;
    private ApiTask.WrappedAsyncTask<ImojisResponse> mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.created_stickers_title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mGridView = new GridView(this);
        mGridView.setNumColumns(3);
        mAdapter = new CreatedStickAdapter(this);
        mGridView.setAdapter(mAdapter);
        // The adapter is both the grid's data source and its click handlers, so item actions stay
        // with the data.
        mGridView.setOnItemClickListener(mAdapter);
        mGridView.setOnItemLongClickListener(mAdapter);
        setContentView(mGridView);

        mTask = new ApiTask.WrappedAsyncTask<ImojisResponse>() {
            @Override
            protected void onPostExecute(ImojisResponse response) {
                mAdapter.addImojis(response.getImojis());
            }
        };
        // The session is built on the application context, and the executor is FotoApplication's
        // process-wide pool of four threads.
        ImojiSDK.getInstance().createSession(getApplicationContext()).getCollectedImojis(CollectionType.Created).executeAsyncTaskOnExecutor(mTask, FotoApplication.getGlobelExector());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A cancelled task does not call onPostExecute, so a late result is not added to a
        // destroyed grid.
        mTask.cancel(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and simply closes the
        // screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

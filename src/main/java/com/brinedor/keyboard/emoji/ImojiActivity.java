/*
 * Hosts ImojiFragment full-screen, with an up arrow that closes the activity.
 */
package com.brinedor.keyboard.emoji;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.ui.ImojiFragment;

/**
 * The drawer's "imoji" screen: hosts ImojiFragment, the grid of trending Imoji categories.
 */
public class ImojiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.foto_choose_first_imoji);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the earlier one, and replacing it again would drop that fragment's state.
        if (savedInstanceState == null) {
            // It goes into android.R.id.content, the window's content frame, so no layout file is
            // needed.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new ImojiFragment()).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

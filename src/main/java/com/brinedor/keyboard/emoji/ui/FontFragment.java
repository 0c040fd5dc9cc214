/*
 * Lists installed fonts in a two-column grid for picking. onCreateView shows a progress bar and
 * starts a thread that enumerates fonts through FontManager and flags the one matching the saved
 * IME font path. That thread then sends an empty message to a Handler bound to the looper of the
 * thread that constructed the fragment. The Handler builds the layout manager, adapter and
 * spacing, then hides the progress bar. A touch listener on the list hides the soft keyboard when
 * a press starts while the host MainActivity reports it shown.
 */
package com.brinedor.keyboard.emoji.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.MainActivity;
import com.brinedor.keyboard.emoji.font.FontManager;
import com.brinedor.keyboard.emoji.font.FontSelectAdapter;
import com.brinedor.keyboard.emoji.font.FontSelectBean;
import com.brinedor.keyboard.emoji.utils.SharedPreferenceHelper;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class FontFragment extends Fragment {


    public FontFragment() {
        // Required empty public constructor
    }


    private RecyclerView font_select_recycleview;
    private ProgressBar font_select_progressbar;
    private GridLayoutManager gridLayoutManager;
    private FontSelectAdapter adapter;
    /**
     * Starts empty and is replaced wholesale by the background thread's result, which the Handler
     * then reads.
     */
    private ArrayList<FontSelectBean> fontSelectArrayList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_custom_font, container, false);
        font_select_recycleview = (RecyclerView) view.findViewById(R.id.font_select_recyclerview);
        font_select_progressbar = (ProgressBar) view.findViewById(R.id.font_select_progressbar);
        font_select_progressbar.setVisibility(View.VISIBLE);
        // Until fontRunnable's message arrives, the RecyclerView has no layout manager or adapter
        // and only the progress bar shows.
        new Thread(fontRunnable).start();

        font_select_recycleview.addOnItemTouchListener(
                new RecyclerView.OnItemTouchListener() {
                    @Override
                    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                            // The cast means this fragment expects MainActivity as its host
                            // context.
                            MainActivity activity = (MainActivity) getContext();
                            if (activity !=null && activity.isKeyboardShown()){
                                InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                        }
                        // Returning false never intercepts, so scrolls and item touches still
                        // reach the list and its children.
                        return false;
                    }

                    @Override
                    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

                    }

                    @Override
                    public void onRequestDisallowInterceptTouchEvent(boolean b) {

                    }
                }
        );

        return view;
    }

    /**
     * Returns early when the fragment is detached (getActivity is null). Each handled message adds
     * another SpaceItemDecoration, so the one message sent per thread run gives one decoration.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            FragmentActivity activity = getActivity();
            if (activity == null || fontSelectArrayList == null)
                return false;

            gridLayoutManager = new GridLayoutManager(activity, 2);
            adapter = new FontSelectAdapter(activity,fontSelectArrayList);

            font_select_recycleview.setLayoutManager(gridLayoutManager);

            // Falls back to 10 pixels when the fragment is not added, because getResources needs
            // an attached host.
            int dimenSize = 10;
            if (isAdded()){
                dimenSize = getResources().getDimensionPixelSize(R.dimen.font_item_margin);
            }
            font_select_recycleview.addItemDecoration(new SpaceItemDecoration(dimenSize));
            font_select_recycleview.setAdapter(adapter);

            adapter.setLayoutManager(gridLayoutManager);

            font_select_progressbar.setVisibility(View.GONE);

            return false;
        }
    });

    private Runnable fontRunnable = new Runnable(){
        @Override
        public void run() {

            fontSelectArrayList = FontManager.enumerateFonts();

            String styleTTFFilePath = SharedPreferenceHelper.getImeFontStylePath();

            // A null or empty saved path flags nothing. Otherwise only the first bean whose
            // absolute path equals it is selected, and the loop stops there.
            if (!TextUtils.isEmpty(styleTTFFilePath)) {
                for (FontSelectBean selectBean : fontSelectArrayList) {

                    if (styleTTFFilePath.equals(selectBean.getAbsolutePath())) {
                        selectBean.setSelected(true);
                        break;
                    }
                }
            }

            // Message code 0 carries no meaning here, since handleMessage never reads the message.
            handler.sendEmptyMessage(0);

        }
    };

    /**
     * Neighbouring items each add their own offset, so two non-first items sit 2 × space apart:
     * with the 10 px fallback, 20 px.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Every item except the first one gets spacing on all sides
            if(parent.getChildPosition(view) != 0) {
                outRect.top = space;
                outRect.bottom = space;
                outRect.left = space;
                outRect.right = space;
            }
        }
    }


}

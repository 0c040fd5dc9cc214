package com.brinedor.keyboard.emoji.charing.locksceen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.charing.BaseFragment;
import com.brinedor.keyboard.emoji.charing.ChargingFragment;
import com.brinedor.keyboard.emoji.charing.CharingFragmentHandler;
import com.brinedor.keyboard.emoji.charing.FinshActivityInterface;
import com.brinedor.keyboard.emoji.charing.OnPagerInterface;
import com.brinedor.keyboard.emoji.charing.view.GameListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-page horizontal pager. Page 0 shows the game list and page 1 the charge page. The charge
 * fragment reports tip visibility through fragmentHandler.
 */
public class LockScreenRootActivity extends FragmentActivity implements FinshActivityInterface, OnPagerInterface {

    private final String TAG = LockScreenRootActivity.class.getSimpleName();
    private ViewPager viewPager;
    private List<View> lockscreenViews = new ArrayList<>();
    private CharingFragmentHandler fragmentHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.lockscreen_viewpager);
        Log.i(TAG, "LockScreenRootActivity---" + "onCreate");
        initView();
        initEvent();
    }

    /**
     * Moves only when the pager is not already on page 0.
     */
    public void change2GameFragment() {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem != 0) {
            viewPager.setCurrentItem(0);
        }
    }

    public void homeClick() {
        // Any Throwable from finish() is caught and printed, so a home click cannot crash the
        // activity.
        try {
            finish();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment != null && fragment instanceof CharingFragmentHandler) {
            fragmentHandler = (CharingFragmentHandler) fragment;
        }
    }
    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        LockScreenAdapter adapter = new LockScreenAdapter(getSupportFragmentManager());
        // The adapter must be set before setCurrentItem, because the pager ignores an index while
        // it has no adapter.
        viewPager.setAdapter(adapter);
        // Start on the charge page
        viewPager.setCurrentItem(1);
    }


    @Override
    public void onPagerSelectCurrent(int page) {
        // The bound is the number of page views currently attached to the pager, not the adapter
        // count.
        if (page >= 0 && page < viewPager.getChildCount()) {
            viewPager.setCurrentItem(page, true);
        }

    }

    @Override
    public void finishActivity() {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        fragmentHandler = null;
        super.onDestroy();
}

    private void initEvent() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (fragmentHandler != null) {
                    // Tips show only while resting exactly on page 1. Dragging from page 1 toward
                    // page 0 reports position 0 with an offset between 0 and 1, which hides them.
                    boolean showTips = position == 1 && positionOffset == 0;
                    fragmentHandler.onTipsViewVisibleState(showTips);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * getCount is 2, so the pager requests only positions 0 and 1. The default branch serves any
     * other index.
     */
    private class LockScreenAdapter extends FragmentPagerAdapter {

        public LockScreenAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = GameListFragment.newInstance();
                    break;
                case 1:
                    fragment = ChargeMainFragment.newInstance();
                    break;
                default:
                    fragment = BlankFragment.newInstance();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }


    }

    /**
     * Vertical pager with the charging page at 0 and an empty page at 1. Selecting page 1 finishes
     * the activity, so scrolling to it dismisses the lock screen.
     */
    public static class ChargeMainFragment extends BaseFragment {

        private final String TAG = ChargeMainFragment.class.getSimpleName();
        VerticalViewPager verticalViewPager;
        VerticalAdapter verticalAdapter;

        public static ChargeMainFragment newInstance() {
            return new ChargeMainFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Log.i(TAG, "ChargeMainFragment----" + "onCreateView");
            View rootView = inflater.inflate(R.layout.charge_main_fragment,container,false);
            verticalViewPager = (VerticalViewPager) rootView.findViewById(R.id.vertical_view_pager);
            Log.i(TAG, "verticalViewPager" + verticalViewPager.getId());
            return rootView;
        }

        /**
         * The charging page is attached to this fragment's child manager, which the activity's
         * onAttachFragment never sees, so it is passed on to the activity.
         */
        @Override
        public void onAttachFragment(Fragment childFragment) {
            super.onAttachFragment(childFragment);
            getActivity().onAttachFragment(childFragment);
        }

        public static class VerticalAdapter extends FragmentPagerAdapter{

            public VerticalAdapter(FragmentManager fm) {
                super(fm);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return ChargingFragment.newInstance();
                }else {
                    return new BaseFragment();
                }
            }
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            Log.i(TAG, "ChargeMainFragment----" + "onViewCreated");
            super.onViewCreated(view, savedInstanceState);
            // The child manager keeps these nested pages apart from the fragments of the outer
            // pager.
            verticalAdapter = new VerticalAdapter(getChildFragmentManager());
            verticalViewPager.setAdapter(verticalAdapter);
            verticalViewPager.setPageTransformer(false, new AlphaPageTransformer());
            verticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    switch (position) {
                        case 1:
                          getActivity().finish();
                            break;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }



        /**
         * Alpha is 1 + 2 * position. Examples: position 0 gives 1, -0.25 gives 0.5, and -0.5 gives
         * 0. A page leaving upward is fully faded halfway through the scroll.
         */
        public class AlphaPageTransformer implements ViewPager.PageTransformer {

            @Override
            public void transformPage(View page, float position) {

                final float alpha = 1 + 2*position;
                page.setAlpha(alpha);


            }
        }

    }

    /**
     * Placeholder page backed by an empty View.
     */
    public static class BlankFragment extends BaseFragment {

        public static BlankFragment newInstance() {
            return new BlankFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(getContext());
        }
    }

}

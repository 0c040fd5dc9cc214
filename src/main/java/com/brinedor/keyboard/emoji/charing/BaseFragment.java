/*
 * Base fragment that stores the created view, binds ButterKnife fields to it, and unbinds them
 * when the view is destroyed. It also records the last visibility hint so subclasses can check
 * isActive.
 */
package com.brinedor.keyboard.emoji.charing;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import android.support.v4.app.Fragment;

/**
 * BaseFragment
 *
 */

public class BaseFragment extends Fragment {

    private Unbinder unbinder;
    protected View rootView;
    /**
     * Starts false and changes only through setUserVisibleHint, so it holds the last hint
     * delivered, not whether the view exists.
     */
    private boolean isActive = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // 获取ButterKnife的注解解析器
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any exception from unbinding is swallowed, so it never propagates out of onDestroyView.
        try {
            // 执行解绑
            if (unbinder != null) {
                unbinder.unbind();
            }
        } catch (Exception e) {
            // do nothing.
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isActive = isVisibleToUser;
    }

    protected boolean isActive() {
        return isActive;
    }

}

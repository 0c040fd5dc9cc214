/*
 * Base for views loaded lazily from a ViewStub. The constructor asks the subclass for a layout id,
 * inflates the stub with it, and binds ButterKnife fields against the result. Because
 * inflateLayoutId() runs inside this constructor, a subclass must return a constant and must not
 * rely on its own fields there.
 */
package com.brinedor.keyboard.emoji.charing;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class SlideUpUnlockStub {

    protected Context context;

    protected View inflatedView;

    protected Unbinder unbinder;

    protected abstract int inflateLayoutId();

    public SlideUpUnlockStub(ViewStub stub) {
        stub.setLayoutResource( inflateLayoutId() );
        context = stub.getContext();
        // inflate() replaces the stub in its parent, so each ViewStub can back only one instance.
        inflatedView = stub.inflate();

        unbinder = ButterKnife.bind( this, inflatedView );
    }

    protected void destroy() {
        try {
            if (unbinder != null) unbinder.unbind();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract void start();

    public abstract void stop();
}

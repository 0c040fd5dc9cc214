/*
 * Keeps one panel at a time inside a container RelativeLayout set by setMiddle. changeView looks
 * up a panel by its class's simple name in a static soft-reference cache. When none is cached, it
 * builds one reflectively through the class's Context-only constructor and swaps it in as the
 * container's only child. setMiddle must come before changeView, because getContext and the swap
 * both read the container. Cached views outlive setMiddle calls and are dropped only by
 * clearIdCacheView or clear.
 */
package com.brinedor.keyboard.emoji.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.crashlytics.android.core.CrashlyticsCore;
import com.brinedor.keyboard.emoji.ui.SettingIndex.SettingIndexView;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Constructor;

public class EmojiViewManager {

    private static SoftHashMap<String,View> viewCache = new SoftHashMap<>();

    private RelativeLayout middle;
    private View currentView;

    private EmojiViewManager(){

    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * makes that construction happen once across threads.
     */
    private static class SingletonHolder {
        public final static EmojiViewManager INSTANCE = new EmojiViewManager();
    }

    public static EmojiViewManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public View getCurrentView() {
        return currentView;
    }

    public void setMiddle(RelativeLayout middle) {
        this.middle = middle;
        // A new container holds no panel yet, so the next changeView must attach one.
        currentView = null;
    }

    public Context getContext() {
        return middle.getContext();
    }

    public View getCachedView(Class<? extends View> clazz){
        String name = clazz.getSimpleName();
        if(viewCache.containsKey(name))
            return viewCache.get(name);
        return null;
    }

    public void clearIdCacheView(Class<? extends View> clazz){
        String name = clazz.getSimpleName();
        viewCache.put(name,null);
        // Clearing currentView means the next changeView for a class matching the old panel is not
        // skipped by the early return.
        currentView = null;
    }

    public void changeView(Class<? extends View> clazz){
        // Skips all work when a view of exactly the requested class is already shown, except
        // SettingIndexView, which goes through the lookup and re-attach every time.
        if(currentView != null && currentView.getClass() == clazz && !(currentView instanceof SettingIndexView))
            return;

        View view = null;
        String name = clazz.getSimpleName();

        if(viewCache.containsKey(name))
           view = viewCache.get(name);
        else {
            try {
                if (getContext() == null){
                    if (Fabric.isInitialized()){
                        CrashlyticsCore.getInstance().log("current Context is null");
                    }
                }
                // Asks for the public constructor taking exactly one Context. A class without one
                // throws NoSuchMethodException, which the catch below logs, leaving view null and
                // nothing cached.
                Class partypes[] = new Class[1];

                partypes[0] = Context.class;
                Constructor ct = clazz.getConstructor(partypes);
                Object arglist[] = new Object[1];
                arglist[0] = getContext();
                view = (View) ct.newInstance(arglist);

                viewCache.put(name, view);
            } catch (Exception e) {
                e.printStackTrace();
                if (Fabric.isInitialized()){
                    CrashlyticsCore.getInstance().log("newInstance view is null "+e.toString());
                }
            }
        }

        // On a failed creation or a null cache entry, the container keeps its current children but
        // currentView is cleared, so the next request for the same class is not skipped.
        if(view == null){
            currentView = null;
            return;
        }

        middle.removeAllViews();
        // A view reused from the cache keeps the layout params it already has; only a view without
        // any gets MATCH_PARENT on both axes.
        if(view.getLayoutParams() == null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(lp);
        }

        // detach the view from its previous parent before adding it here
        if(view.getParent() != null){
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
        middle.addView(view);
        currentView = view;
    }

    public void clear(){
        viewCache.clearAllReference();
        currentView = null;
    }
}

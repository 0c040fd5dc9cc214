/*
 * Supplies the expandable local-theme list: each GroupThemeItem becomes a header row and each
 * CustomThemeItem under it becomes a theme cell. The library base class decides which rows are
 * parents and children and calls the create and bind methods here, which inflate the layouts and
 * pass the data to the holders' bind methods. Every child holder receives this adapter and the
 * LocalThemeActivity, so a tap on a cell can change the activity's current theme and then refresh
 * the whole list through this adapter.
 */
package com.brinedor.keyboard.emoji.adapter.ExpandableAdapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.LocalThemeActivity;
import com.brinedor.keyboard.emoji.theme.GroupThemeItem;
import com.brinedor.keyboard.emoji.theme.bean.CustomThemeItem;

import java.util.List;

/**
 * Recycler Adapter for a list of {@link GroupThemeItem} (parent: Recipe's)
 * which will each have children of {@link CustomThemeItem} (child: Ingredient's)
 * <p>
 * Extends {@link ExpandableRecyclerAdapter}, which delegates view creation and binding
 * to the {@code RecipeAdapter} through the methods
 * {@link #onCreateParentViewHolder(ViewGroup)}, {@link #onCreateChildViewHolder(ViewGroup)},
 * {@link #onBindParentViewHolder(RecipeViewHolder, int, ParentListItem)},
 * and
 * {@link #onBindChildViewHolder(IngredientViewHolder, int, Object)}
 */
public class RecipeAdapter extends ExpandableRecyclerAdapter<RecipeViewHolder, IngredientViewHolder> {

    private Context mContext;
    private LayoutInflater mInflator;

    private LocalThemeActivity localThemeActivity;

    /**
     * The activity must be a LocalThemeActivity, since the cast fails for any other type; the
     * inflater is built from its base context.
     */
    public RecipeAdapter(AppCompatActivity activity, List<? extends ParentListItem> groups) {
        super(groups);

        localThemeActivity = (LocalThemeActivity) activity;
        mContext = localThemeActivity.getBaseContext();
        mInflator = LayoutInflater.from(mContext);
    }

    @Override
    public RecipeViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup) {
        View recipeView = mInflator.inflate(R.layout.foto_theme_local_recipe_view, parentViewGroup, false);

        return new RecipeViewHolder(recipeView);
    }

    @Override
    public IngredientViewHolder onCreateChildViewHolder(ViewGroup childViewGroup) {
        View ingredientView = mInflator.inflate(R.layout.foto_resource_list_item, childViewGroup, false);
        // The preview view is looked up here only to set its placeholder; IngredientViewHolder
        // finds it again in its constructor.
        SimpleDraweeView previewView = (SimpleDraweeView)ingredientView.findViewById(R.id.res_theme_center_ic);
        // Setting the drawable placeholder can fail, including with OutOfMemoryError while
        // decoding; the fallback is a plain ColorDrawable, which needs no image decoding.
        try {
            GenericDraweeHierarchy hierarchy = previewView.getHierarchy();
            hierarchy.setPlaceholderImage(R.drawable.foto_image_loading);
        }catch (OutOfMemoryError| Exception e){
          previewView.getHierarchy().setPlaceholderImage(new ColorDrawable(Color.parseColor("#b3767676")));
        }

        return new IngredientViewHolder(this,localThemeActivity,ingredientView);
    }

    @Override
    public void onBindParentViewHolder(RecipeViewHolder recipeViewHolder, int position, ParentListItem parent) {
        // The casts here and in onBindChildViewHolder assume parents are GroupThemeItem and
        // children are CustomThemeItem; any other type throws ClassCastException.
        GroupThemeItem recipe = (GroupThemeItem) parent;
        recipeViewHolder.bind(recipe);
    }

    @Override
    public void onBindChildViewHolder(IngredientViewHolder ingredientViewHolder, int position, Object childListItem) {
        CustomThemeItem ingredient = (CustomThemeItem) childListItem;
        ingredientViewHolder.bind(ingredient);
    }



}

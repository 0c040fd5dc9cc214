/*
 * Header row for a theme group that shows the group name and an arrow whose angle follows the
 * expansion state. setExpanded sets the arrow's rotation property directly, 180 degrees when
 * expanded and 0 when collapsed, while onExpansionToggled plays a 200ms rotation animation when
 * the row is toggled. Both only touch the arrow on Honeycomb and later, so older devices show the
 * arrow unrotated.
 */
package com.brinedor.keyboard.emoji.adapter.ExpandableAdapter;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.brinedor.emojikeyboard.R;
import com.brinedor.keyboard.emoji.theme.GroupThemeItem;

/**
 * Parent ViewHolder Class
 */
public class RecipeViewHolder extends ParentViewHolder {

    private final ImageView mArrowExpandImageView;
    private static final float INITIAL_POSITION = 0.0f;
    private static final float ROTATED_POSITION = 180f;
    private TextView mRecipeTextView;

    public RecipeViewHolder(View itemView) {
        super(itemView);
        mRecipeTextView = (TextView) itemView.findViewById(R.id.recipe_textview);
        mArrowExpandImageView = (ImageView) itemView.findViewById(R.id.arrow_expand_imageview);
    }

    public void bind(GroupThemeItem recipe) { mRecipeTextView.setText(recipe.getGroupName());}

    /**
     * NewApi is suppressed because setRotation is only reached behind the Honeycomb version check
     * below.
     */
    @SuppressLint("NewApi")
    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (expanded) {
                mArrowExpandImageView.setRotation(ROTATED_POSITION);
            } else {
                mArrowExpandImageView.setRotation(INITIAL_POSITION);
            }
        }
    }

    @Override
    public void onExpansionToggled(boolean expanded) {
        super.onExpansionToggled(expanded);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // The animation's angles are drawn on top of the view's rotation property and both
            // variants end at 0, so once the animation is done the arrow rests at its rotation
            // property.
            RotateAnimation rotateAnimation;
            if (expanded) { // rotate counterclockwise
                rotateAnimation = new RotateAnimation(ROTATED_POSITION,
                        INITIAL_POSITION,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            } else { // rotate clockwise
                rotateAnimation = new RotateAnimation(-1 * ROTATED_POSITION,
                        INITIAL_POSITION,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                        RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            }

            rotateAnimation.setDuration(200);
            // Keeps the final frame after the animation ends, so the arrow does not jump back to
            // the animation's start angle.
            rotateAnimation.setFillAfter(true);
            mArrowExpandImageView.startAnimation(rotateAnimation);
        }
    }

}

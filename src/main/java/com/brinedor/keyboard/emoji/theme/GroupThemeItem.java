/*
 * A named group of CustomThemeItem entries that can pass through a Parcel and serves as a parent
 * row in an expandable list, with its themes as the child rows. writeToParcel writes the name and
 * then the typed list, and the Parcel constructor reads them back in that same order.
 */
package com.brinedor.keyboard.emoji.theme;

import android.os.Parcel;
import android.os.Parcelable;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.brinedor.keyboard.emoji.theme.bean.CustomThemeItem;

import java.util.ArrayList;
import java.util.List;

public class GroupThemeItem implements Parcelable,ParentListItem{
    private String groupName;
    private ArrayList<CustomThemeItem> customThemeItems=new ArrayList<>();


    /**
     * Fields are read in the order writeToParcel writes them; readTypedList fills the list already
     * created by the field initializer.
     */
    protected GroupThemeItem(Parcel in) {
        groupName = in.readString();
        in.readTypedList(customThemeItems,CustomThemeItem.CREATOR);
    }



    public static final Creator<GroupThemeItem> CREATOR = new Creator<GroupThemeItem>() {
        @Override
        public GroupThemeItem createFromParcel(Parcel in) {
            return new GroupThemeItem(in);
        }

        @Override
        public GroupThemeItem[] newArray(int size) {
            return new GroupThemeItem[size];
        }
    };

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public GroupThemeItem(){

    }

    public ArrayList<CustomThemeItem> getCustomThemeItems() {
        return customThemeItems;
    }

    public void setCustomThemeItems(ArrayList<CustomThemeItem> customThemeItems) {
        this.customThemeItems = customThemeItems;
    }


    @Override
    public boolean isInitiallyExpanded() {
        // Groups start collapsed.
        return false;
    }

    @Override
    public List<?> getChildItemList() {
        // Returns the stored list itself, so changes made to it show up as child rows.
        return customThemeItems;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupName);
        dest.writeTypedList(customThemeItems);
    }
}

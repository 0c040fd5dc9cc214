/*
 * Carries the Category.Classification for an Imoji request. Only the classification is set by the
 * constructor, so getSearchId returns null and getNumberOfResult returns 0.
 */
package com.brinedor.keyboard.emoji.ui.iemoji.ImojiNetwork;

import io.imoji.sdk.objects.Category;

public class RequestInfo {

    public enum RequestType {
        ImojisResponse,
        CategoriesResponse
    }

    private Category.Classification option;
    private int numberOfResutl;
    private String search_id;

    public RequestInfo(Category.Classification option) {
        this.option = option;
    }

    public String getSearchId() {
        return search_id;
    }

    public Category.Classification getClassification() {
        return option;
    }

    public int getNumberOfResult() {
        return numberOfResutl;
    }

}

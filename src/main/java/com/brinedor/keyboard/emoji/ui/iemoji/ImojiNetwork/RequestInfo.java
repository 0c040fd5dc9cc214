package com.brinedor.keyboard.emoji.ui.iemoji.ImojiNetwork;

import io.imoji.sdk.objects.b_2;

/**
 * Request parameters. Only the classification option is given, through the constructor.
 */
public class RequestInfo {

    public enum RequestType {
        ImojisResponse,
        CategoriesResponse
    }

    private b_2.b_3 option;
    private int numberOfResutl;
    private String search_id;

    public RequestInfo(b_2.b_3 option) {
        this.option = option;
    }

    public String getSearchId() {
        return search_id;
    }

    public b_2.b_3 getClassification() {
        return option;
    }

    public int getNumberOfResult() {
        return numberOfResutl;
    }

}

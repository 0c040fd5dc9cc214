/*
 * Declares a request, result-list, refresh and cancel contract around RequestInfo.
 */
package com.brinedor.keyboard.emoji.ui.iemoji.ImojiNetwork;

import java.util.List;

public interface ImojiBaseData {
    void startRequest(RequestInfo requestInfo);

    void onPostExecute(List list);

    void onRefresh();

    void onCancel();
}

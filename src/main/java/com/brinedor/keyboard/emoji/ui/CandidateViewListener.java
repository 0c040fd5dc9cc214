/*
 * Callbacks the candidate bar sends to its host when its buttons are touched or when the candidate
 * list opens and closes.
 */
package com.brinedor.keyboard.emoji.ui;

public interface CandidateViewListener {

    void onClickChoice(int index);

    void onClickClose();

    void onClickEditor();
    
    void onClickEmoji();
    
    void onClickEmojiFace();
    // gif
    void onClickGif();

    void onClickPic();

    /**
     * settingOpened is the menu state before this touch toggles it; the listener can report back
     * through settingIndexListener.
     */
    void onClickSettings(boolean settingOpened, SettingIndexListener settingIndexListener);

    void onClickArtEmoji();

    void onShowCandidateListView();

    void onBackFromCandidateListView();

    void resetSettingIndexAnimation(boolean needAnimation);
}

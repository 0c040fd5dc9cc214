/*
 * Receives GamesPortraitView's notices of a game opening and of its close button being tapped.
 */
package com.brinedor.keyboard.emoji.charing.games.container;

public interface StateListener {

    void onOpen();
    void onClose();

}

/*
 * Adds a game-start sequence after AppActivity's setup: once the base onCreate has run its hooks,
 * the game data is loaded, views bound and the game started, in that order.
 */
package com.ixtafen.pic.activity.base;

import android.os.Bundle;

public abstract class AppGameActivity extends AppActivity {

    protected abstract void loadGameData();

    protected abstract void bindGameViews();

    protected abstract void startGame();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadGameData();
        bindGameViews();
        startGame();
    }
}

package com.ixtafen.pic.entity.window;

import java.io.Serializable;

/**
 * One hint of the help dialog: what it shows, its price in coins, and dead once used up.
 */
public class HelpObj implements Serializable {
    private String title;
    private int coin;
    private boolean dead;

    public HelpObj(String title, int coin) {
        this.title = title;
        this.coin = coin;
    }

    public String getTitle() {
        return title;
    }

    public int getCoin() {
        return coin;
    }

    public boolean isDead() {
        return dead;
    }

    public void setDead(boolean dead) {
        this.dead = dead;
    }
}

package com.ixtafen.pic.entity.reward;

/**
 * One card of the daily reward: its coins, and its status (2: today's, claimable; 3: claimed).
 */
public class RewardItem {

    private int amount;
    private int status;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

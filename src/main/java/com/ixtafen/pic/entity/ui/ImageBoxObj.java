package com.ixtafen.pic.entity.ui;

import java.io.Serializable;

/**
 * One letter box of a letter row: its text and colours, and its state. selected means shown
 * (letter drawn on the on colour), checked means it can be tapped, dead means hidden for good,
 * right means revealed by a hint. tag is the box's index in its row.
 */
public class ImageBoxObj implements Serializable {
    private String text;
    private int textColor;
    private int textSize;
    private int colorOff;
    private int colorOn;
    private int colorOnOn;
    private int colorOnOff;
    private boolean selected;
    private boolean checked;
    private boolean dead;
    private boolean right;
    private Object tag;
    private boolean runAnimEnter;

    /**
     * Copies every field of other into this box.
     */
    public void copyObject(ImageBoxObj other) {
        text = other.text;
        textColor = other.textColor;
        textSize = other.textSize;
        colorOff = other.colorOff;
        colorOn = other.colorOn;
        colorOnOn = other.colorOnOn;
        colorOnOff = other.colorOnOff;
        selected = other.selected;
        checked = other.checked;
        dead = other.dead;
        right = other.right;
        tag = other.tag;
        runAnimEnter = other.runAnimEnter;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getColorOff() {
        return colorOff;
    }

    public void setColorOff(int colorOff) {
        this.colorOff = colorOff;
    }

    public int getColorOn() {
        return colorOn;
    }

    public void setColorOn(int colorOn) {
        this.colorOn = colorOn;
    }

    public void setColorOnOn(int colorOnOn) {
        this.colorOnOn = colorOnOn;
    }

    public int getColorOnOff() {
        return colorOnOff;
    }

    public void setColorOnOff(int colorOnOff) {
        this.colorOnOff = colorOnOff;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isDead() {
        return dead;
    }

    public void setDead(boolean dead) {
        this.dead = dead;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setRunAnimEnter(boolean runAnimEnter) {
        this.runAnimEnter = runAnimEnter;
    }
}

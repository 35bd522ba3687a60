/*
 * Holds one level's board as plain getter and setter pairs with no checks, written and read
 * through Java serialization. Getters hand out the live lists, maps and arrays, so changing what
 * they return changes the state that will be saved.
 */
package com.ixtafen.pic.entity;

import com.ixtafen.pic.entity.ui.ImageBoxObj;
import com.ixtafen.pic.entity.window.HelpObj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The saved board of the level in play, stored in gameConfigPath inside the app's files dir.
 */
public class GameDataInfo implements Serializable {
    /**
     * Static, so it is not written with the object; it only names the file.
     */
    public static String gameConfigPath = "game_config.dat";

    private String word;
    private int answerIndex;
    /**
     * The only field with a starting value: a new object has an empty map, while the other
     * references stay null until set.
     */
    private Map<Integer, Integer> mapAnswer = new HashMap<Integer, Integer>();
    /**
     * ImageBoxObj is Serializable, so each box's selected, checked, dead and right flags are
     * saved; its Object tag must be serializable too when written.
     */
    private ArrayList<ImageBoxObj> questionBoxs;
    private ArrayList<ImageBoxObj> answerBoxs;
    private int[] questionsRead;
    private String[] questions;
    /**
     * HelpDialog fills this list with its six hints when it is empty, so those hints are stored
     * with the board.
     */
    private ArrayList<HelpObj> helpList;
    private boolean answerShow;
    private boolean image1Show;
    private boolean image2Show;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getAnswerIndex() {
        return answerIndex;
    }

    public void setAnswerIndex(int answerIndex) {
        this.answerIndex = answerIndex;
    }

    public Map<Integer, Integer> getMapAnswer() {
        return mapAnswer;
    }

    public void setMapAnswer(Map<Integer, Integer> mapAnswer) {
        this.mapAnswer = mapAnswer;
    }

    public ArrayList<ImageBoxObj> getQuestionBoxs() {
        return questionBoxs;
    }

    public void setQuestionBoxs(ArrayList<ImageBoxObj> questionBoxs) {
        this.questionBoxs = questionBoxs;
    }

    public ArrayList<ImageBoxObj> getAnswerBoxs() {
        return answerBoxs;
    }

    public void setAnswerBoxs(ArrayList<ImageBoxObj> answerBoxs) {
        this.answerBoxs = answerBoxs;
    }

    public int[] getQuestionsRead() {
        return questionsRead;
    }

    public void setQuestionsRead(int[] questionsRead) {
        this.questionsRead = questionsRead;
    }

    public String[] getQuestions() {
        return questions;
    }

    public void setQuestions(String[] questions) {
        this.questions = questions;
    }

    public ArrayList<HelpObj> getHelpList() {
        return helpList;
    }

    public void setHelpList(ArrayList<HelpObj> helpList) {
        this.helpList = helpList;
    }

    public boolean isAnswerShow() {
        return answerShow;
    }

    public void setAnswerShow(boolean answerShow) {
        this.answerShow = answerShow;
    }

    public boolean isImage1Show() {
        return image1Show;
    }

    public void setImage1Show(boolean image1Show) {
        this.image1Show = image1Show;
    }

    public boolean isImage2Show() {
        return image2Show;
    }

    public void setImage2Show(boolean image2Show) {
        this.image2Show = image2Show;
    }
}

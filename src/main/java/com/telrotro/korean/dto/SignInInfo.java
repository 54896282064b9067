package com.telrotro.korean.dto;

/**
 * Reply of the daily sign-in: score gained now (0 when already signed in today) and the level.
 */
public class SignInInfo {
    private int get_score;
    private int score_level;
    private String score_title;

    public int getGet_score() {
        return get_score;
    }

    public int getScore_level() {
        return score_level;
    }

    public String getScore_title() {
        return score_title;
    }
}

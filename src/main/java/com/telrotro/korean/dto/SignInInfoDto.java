package com.telrotro.korean.dto;

import java.io.Serializable;

/**
 * SignInInfo as a Serializable extra for the sign-in screen.
 */
public class SignInInfoDto implements Serializable {
    public int get_score;
    public int score_level;
    public String score_title;

    public void init(SignInInfo info) {
        get_score = info.getGet_score();
        score_level = info.getScore_level();
        score_title = info.getScore_title();
    }
}

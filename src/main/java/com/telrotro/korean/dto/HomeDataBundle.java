package com.telrotro.korean.dto;

/**
 * Home page data of the old client (app_home/show); no member of it is read in the app.
 */
public class HomeDataBundle {
}

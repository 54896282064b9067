package com.telrotro.korean.dto;

/**
 * A course group (course/group/list).
 */
public class Catalog {
    private int id;

    public int getId() {
        return id;
    }
}

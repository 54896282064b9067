/*
 * A course group holding an id and a name; the class has getters only and no setters.
 */
package com.telrotro.korean.dto;

/**
 * A course group (course/group/list).
 */
public class Catalog {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

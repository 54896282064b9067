/*
 * Holds two public strings, kr and cn, with no behaviour.
 */
package com.telrotro.korean.dto.teacher;

public class WordTrans {
    public String kr;
    public String cn;
}

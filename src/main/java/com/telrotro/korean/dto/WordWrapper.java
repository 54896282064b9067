/*
 * Wraps the word list of a reply; list stays null when it is not set.
 */
package com.telrotro.korean.dto;

import java.util.List;

public class WordWrapper {
    public List<Word> list;
}

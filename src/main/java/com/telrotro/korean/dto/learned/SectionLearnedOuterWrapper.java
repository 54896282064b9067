/*
 * Holds the outer list of learned-section wrappers; the list is null when it is not set.
 */
package com.telrotro.korean.dto.learned;

import java.util.List;

public class SectionLearnedOuterWrapper {
    public List<SectionLearnedWrapper> list;
}

/*
 * Wraps one learned section's info, using the dto SectionItem rather than the dao table class.
 */
package com.telrotro.korean.dto.learned;

import com.telrotro.korean.dto.section.SectionItem;

public class SectionLearnedWrapper {
    public SectionItem section_info;
}

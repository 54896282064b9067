/*
 * Wraps a list of RecommendMsgInfoItem entries with an int count.
 */
package com.telrotro.korean.dto.square;

import com.telrotro.korean.dto.DTOBase;

import java.util.List;

public class SquareRecommendListInfo extends DTOBase{
    public List<RecommendMsgInfoItem> list;
    public int count;
}

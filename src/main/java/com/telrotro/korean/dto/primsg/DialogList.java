/*
 * A page of private conversations: a count and, for each, its latest message.
 */
package com.telrotro.korean.dto.primsg;

import java.util.List;

public class DialogList{
    public int count;
    public List<LatestPrimsgWrapper> list;
}

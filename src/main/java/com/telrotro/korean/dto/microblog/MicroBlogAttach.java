/*
 * The attachment of a post: either a dubbing show or an explanation show.
 */
package com.telrotro.korean.dto.microblog;

public class MicroBlogAttach {

    public DubbingShowAttach dub;

    public ExplanationShowAttach expl;
}

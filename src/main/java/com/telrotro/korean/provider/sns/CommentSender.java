package com.telrotro.korean.provider.sns;

import com.telrotro.korean.dto.Comment;
import com.telrotro.korean.provider.DataFetcher;
import com.telrotro.korean.server.Api;
import com.telrotro.korean.server.ISNS;

/**
 * Sends one text comment on a post (Weibo) or a reply to a comment (Reply) in the background. The
 * sent comment arrives as an ExecuteCompletedEvent with a Comment, a failure as an ErrorEvent, both
 * on getEventBus().
 */
public class CommentSender extends DataFetcher<Comment> {

    private final Comment mComment = new Comment();
    private ISNS.CommentTargetType mType;

    public void send(int uid, int targetId, ISNS.CommentTargetType type, String content) {
        mComment.user_id = uid;
        mComment.target_id = targetId;
        mComment.target_type = type.toInt();
        mType = type;
        mComment.content = content;
        execute();
    }

    @Override
    protected Comment doInBackground(Integer... integers) {
        try {
            mComment.id = Api.SNS().submitComment(mComment.target_id, 0, mType, mComment.content, "", 0, false);
            return mComment;
        } catch (Exception e) {
            exceptionInDoBackground = e;
            return null;
        }
    }
}

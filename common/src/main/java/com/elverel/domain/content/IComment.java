package com.elverel.domain.content;

import java.util.Date;

/**
 * A comment that a user wrote on a view.
 */
public interface IComment {

    /**
     * Same int id that ICommentService takes as commentId when editing or deleting.
     */
    int getId();

    String getText();

    int getOwnerId();

    /**
     * Date is mutable, so treat the returned value as read-only.
     */
    Date getCreatedAt();

    Date getUpdatedAt();
}

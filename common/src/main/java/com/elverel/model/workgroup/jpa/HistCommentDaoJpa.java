/*
 * Data-access object for HistComment rows, on the same history-entity base. findOrCreate matches
 * on comment id and comment text, returns an existing row when one is found, and otherwise merges
 * the given comment. deleteOrphanRecords passes the "histComment" name to the inherited delete.
 */
package com.elverel.model.workgroup.jpa;

import com.elverel.model.workgroup.HistComment;
import com.elverel.model.workgroup.dao.IHistCommentDao;

import org.springframework.stereotype.Repository;

@Repository
public class HistCommentDaoJpa extends HistEntityDaoJpa<HistComment> implements IHistCommentDao
{

    public HistCommentDaoJpa()
    {
        super(HistComment.class);
    }

    @Override
    public HistComment findOrCreate(HistComment histComment) {
        // A null input returns null without querying.
        if (histComment == null)
        {
            return null;
        }

        // check if the HistComment exists in the database already to avoid duplicate entry
        Object fieldInfoArray[][] =
        { { "commentId",            histComment.getCommentId() },
          { "commentString",        histComment.getCommentString() }
        };

        HistComment h;
        // Both field/value pairs go to findMatchByFields together; when it finds a row that row is
        // returned instead of saving the argument.
        if ((h = findMatchByFields(fieldInfoArray)) != null)
        {
            return h;
        }
        return this.merge(histComment);
    }


    @Override
    public int deleteOrphanRecords() {
        // Delegates to the inherited delete with the "histComment" name.
        return deleteOrphanRecords("histComment");
    }
}

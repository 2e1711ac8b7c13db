/*
 * Contract to build a BigText from text and a user id, then persist, find or remove it.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.BigText;

public interface IBigTextService
{
    void persist(BigText bigText);

    BigText createFromTextAndUserId(String text, Integer userId);

    BigText findById(Integer textId);

    void remove(BigText bText);
}

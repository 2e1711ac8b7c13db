package com.elverel.core.localization.dao;

import com.elverel.core.basedao.IBaseDao;

import java.util.List;

/**
 * Reads the translated names of built-in objects.
 */
public interface ILocalNameDao extends IBaseDao<LocalName> {

    /**
     * Every translation of every object, in no set order.
     */
    List<LocalName> findAll();
}

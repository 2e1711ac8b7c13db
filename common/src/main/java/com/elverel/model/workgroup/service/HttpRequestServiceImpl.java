/*
 * Stores an HttpRequest by handing it to an injected DAO inside a Spring transaction.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.HttpRequest;
import com.elverel.model.workgroup.dao.IHttpRequestDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class HttpRequestServiceImpl implements IHttpRequestService {

    /**
     * REQUIRED joins a caller's transaction or starts one, and rollbackFor Exception rolls back on
     * checked exceptions too.
     */
    @Override
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = { Exception.class })
    public void saveHttpRequest(final HttpRequest httpRequest) {
        m_httpRequestDao.persist(httpRequest);
    }

    /**
     * Injected by field after construction, so saveHttpRequest needs Spring wiring first.
     */
    @Autowired
    IHttpRequestDao m_httpRequestDao;
}

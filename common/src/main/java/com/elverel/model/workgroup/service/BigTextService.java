/*
 * Spring service that stores, creates, looks up and deletes BigText records by passing each call
 * to the injected IBigTextDao, with every write running in a transaction that rolls back on any
 * Exception, checked ones included.
 */
package com.elverel.model.workgroup.service;

import com.elverel.model.workgroup.BigText;
import com.elverel.model.workgroup.dao.IBigTextDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Service
public class BigTextService implements IBigTextService {

    @Autowired
    IBigTextDao m_bigTextDao;

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void persist(BigText bigText) {
        m_bigTextDao.persist(bigText);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public BigText createFromTextAndUserId(String txt, Integer userId) {
        BigText bt = new BigText();
        bt.setTxt(txt);
        m_bigTextDao.persist(bt);
        return bt;
    }
    
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.SUPPORTS)
    public BigText findById(Integer id) {
        return m_bigTextDao.findById(id);
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public void remove(BigText bt) {
        // The id is read from the object merge returns, so deletion uses that instance rather than
        // the argument passed in.
        bt = m_bigTextDao.merge(bt);
        m_bigTextDao.deleteById(bt.getId());
    }

}

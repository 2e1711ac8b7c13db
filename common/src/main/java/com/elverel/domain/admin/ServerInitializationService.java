/*
 * Reads and writes two startup records, keyed by module name, that mark whether the server has
 * been initialized and whether it is in reset mode. Each record holds an integer level where 0
 * means off and 1 means on. A missing record reads as off, and any other level raises an
 * InternalServerErrorException. Marking the server initialized sets the initialization record to
 * 1. When that record already existed, the same transaction also switches reset mode off.
 */
package com.elverel.domain.admin;

import com.elverel.domain.exceptions.InternalServerErrorException;
import com.elverel.model.workgroup.StartupInfo;
import com.elverel.model.workgroup.dao.IStartupInfoDao;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Component
public class ServerInitializationService implements IServerInitializationService {
    private final IStartupInfoDao m_startupInfoDao;

    private final static int SERVER_UNINITIALIZED = 0;
    private final static int SERVER_INITIALIZED = 1;
    private final static int NOT_RESET_MODE = 0;
    private final static int RESET_MODE = 1;
    /**
     * Module keys used to look up the two records; each check reads exactly one of them.
     */
    private final static String SERVER_INITIALIZATION_MODULE = "wg";
    private final static String RESET_MODE_MODULE = "reset";

    @Autowired
    public ServerInitializationService(IStartupInfoDao startupInfoDao) {
        m_startupInfoDao = startupInfoDao;
    }

    public boolean isServerInitializated() {
        StartupInfo startupInfo = m_startupInfoDao.findByModule(SERVER_INITIALIZATION_MODULE);
        if (startupInfo == null) {
            return false;
        }

        int level = startupInfo.getLevel();
        // Example: a stored level of 2 matches neither case and throws rather than being treated
        // as initialized.
        switch (level) {
            case SERVER_UNINITIALIZED:
                return false;
            case SERVER_INITIALIZED:
                return true;
            default:
                throw new InternalServerErrorException("Level is at an unexpected value.");
        }
    }

    @Override
    public boolean isServerInResetMode() {
        StartupInfo startupInfo = m_startupInfoDao.findByModule(RESET_MODE_MODULE);
        if (startupInfo == null){
            return false;
        }

        int level = startupInfo.getLevel();
        switch (level) {
            case NOT_RESET_MODE:
                return false;
            case RESET_MODE:
                return true;
            default:
                throw new InternalServerErrorException("Level is at an unexpected value.");
        }
    }

    /**
     * Any exception, checked or unchecked, rolls back every write made here, so the two records
     * are not left half-updated.
     */
    @Transactional(propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public void setServerAsInitialized() {
        StartupInfo initializationStartupInfo = m_startupInfoDao.findByModule(SERVER_INITIALIZATION_MODULE);

        if (initializationStartupInfo == null) {
            initializationStartupInfo = new StartupInfo();
            initializationStartupInfo.setLevel(SERVER_INITIALIZED);
            initializationStartupInfo.setModule(SERVER_INITIALIZATION_MODULE);
            m_startupInfoDao.persist(initializationStartupInfo);
            // A newly created initialization record leaves the reset record untouched
            return;
        }
        else {
            // An existing record is changed in place; no persist call is made for it.
            initializationStartupInfo.setLevel(SERVER_INITIALIZED);
        }

        // Reached only when the initialization record already existed: reset mode is then switched
        // off, and the reset record is created at level 0 if it is absent.
        StartupInfo resetStartupInfo = m_startupInfoDao.findByModule(RESET_MODE_MODULE);
        if (resetStartupInfo == null) {
            resetStartupInfo = new StartupInfo();
            resetStartupInfo.setLevel(NOT_RESET_MODE);
            resetStartupInfo.setModule(RESET_MODE_MODULE);
            m_startupInfoDao.persist(resetStartupInfo);
        }
        else {
            resetStartupInfo.setLevel(NOT_RESET_MODE);
        }
    }
}

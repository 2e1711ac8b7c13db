package com.elverel.domain.online.remoterefresh;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.domain.authorization.ServiceProcessUser;
import com.elverel.domain.remoterefresh.IVizPortalRemoteAgentService;

import org.apache.thrift.transport.TTransportException;
import org.junit.Test;

/**
 * The remote-agent service (the bean of the backgrounder's context) where the settings name no
 * remote-agent service (remoteAgentService.url): asking for the agents fails on the transport.
 */
public class VizPortalRemoteAgentServiceLibraryTest {

    @Test
    public void agentListFailsWithoutTheService() throws Exception {
        IVizPortalRemoteAgentService service = LibraryTestRows.program().getBean(IVizPortalRemoteAgentService.class);
        try {
            service.getRemoteAgentList(new ServiceProcessUser());
            fail("agents listed with no remote-agent service");
        } catch (RuntimeException expected) {
            assertTrue(String.valueOf(expected.getCause()), expected.getCause() instanceof TTransportException);
        }
    }
}

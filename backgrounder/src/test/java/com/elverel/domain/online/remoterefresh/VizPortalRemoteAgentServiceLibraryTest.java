/*
 * Runs the remote-agent service bean against the remote-agent services that its settings point at,
 * which are brought up first. For one data source uri, the test writes three things: the refresh
 * mode, the agent name and one daily full schedule. It reads the properties back and checks each
 * of them. It then lists the agents and looks for the name it set.
 */
package com.elverel.domain.online.remoterefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elverel.backgrounder.LibraryTestRows;
import com.elverel.domain.authorization.ServiceProcessUser;
import com.elverel.domain.content.DatasourceRefreshMode;
import com.elverel.domain.content.ExtractRefreshType;
import com.elverel.domain.remoterefresh.IDatasourceRemoteRefreshProperties;
import com.elverel.domain.remoterefresh.IRemoteAgent;
import com.elverel.domain.remoterefresh.IVizPortalRemoteAgentService;
import com.elverel.test.OutsideServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The remote-agent service (the bean of the backgrounder's context) with the remote-agent services
 * that the settings name (datasourceRefreshProperties.url, remoteAgentService.url; their stand-in,
 * stubs/remoteagents): a data source's refresh properties, updated, are read back, and the agent
 * that it names is listed.
 */
public class VizPortalRemoteAgentServiceLibraryTest {

    @Test
    public void updatesADataSourcesRefreshPropertiesAndListsItsAgent() throws Exception {
        // The bean's calls go out to a separate server, so that server is ensured here, through a
        // Maven exec goal in the common module, before any call is made.
        OutsideServer.ensure(12014, 120, "mvn", "-pl", "common", "exec:exec@remote-agents");
        IVizPortalRemoteAgentService service = LibraryTestRows.program().getBean(IVizPortalRemoteAgentService.class);
        ServiceProcessUser user = new ServiceProcessUser();
        String uri = LibraryTestRows.unique("datasources/");
        String agent = LibraryTestRows.unique("agent");

        // The three writes all use the same uri, so the single read below must show all of them
        // together.
        service.updateDatasourceRefreshMode(user, uri, DatasourceRefreshMode.REMOTE);
        service.updateDatasourceAgent(user, uri, agent);
        service.addNewDatasourceRefreshSchedule(user, uri, "daily", ExtractRefreshType.FULL);

        IDatasourceRemoteRefreshProperties properties = service.getDatasourceRefreshProperties(user, uri);
        assertEquals(DatasourceRefreshMode.REMOTE, properties.getRefreshMode());
        assertEquals(agent, properties.getRemoteAgentName());
        assertEquals(1, properties.getRefreshSchedules().size());
        assertEquals("daily", properties.getRefreshSchedules().get(0).getDefinition());
        List<String> agents = new ArrayList<>();
        for (IRemoteAgent listed : service.getRemoteAgentList(user)) {
            agents.add(listed.getName());
        }
        // agents.toString() is the assertion message, so a failure shows every listed name.
        assertTrue(agents.toString(), agents.contains(agent));
    }
}

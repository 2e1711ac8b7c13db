/*
 * Drives VizPortalRemoteAgentService end to end against a JDK HttpServer that decodes each Thrift
 * JSON call, passes the method name and the open input protocol to a per-test Answer, and writes
 * the returned result struct back as a REPLY. Each test supplies its own Answer, and the only
 * state is the lists that Answer closes over to capture requests. The stub must be bound before
 * the service is built, because the URLs carry the port the OS picks. stopServer tears the stub
 * down after every test. The assertions then check what the service sent and how replies and
 * ServiceException failures were mapped into domain objects and exceptions.
 */
package com.elverel.domain.online.remoterefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elverel.core.AppImpl;
import com.elverel.datasourcerefresh.DatasourceRefreshProperties;
import com.elverel.datasourcerefresh.DatasourceRefreshPropertiesService;
import com.elverel.datasourcerefresh.DatasourceRefreshSchedule;
import com.elverel.datasourcerefresh.GetDatasourceRefreshPropertiesResponse;
import com.elverel.datasourcerefresh.UpdateDatasourceRefreshPropertiesRequest;
import com.elverel.datasourcerefresh.UpdateDatasourceRefreshPropertiesResponse;
import com.elverel.domain.authorization.ServiceProcessUser;
import com.elverel.domain.content.ExtractRefreshType;
import com.elverel.domain.exceptions.DomainException;
import com.elverel.domain.exceptions.NotFoundException;
import com.elverel.domain.exceptions.PermissionDeniedException;
import com.elverel.domain.remoterefresh.IRemoteAgent;
import com.elverel.domain.exceptions.errorcodes.CommonErrorCode;
import com.elverel.remoteagents.RemoteAgentService;
import com.elverel.services.thrift.ErrorCategory;
import com.elverel.services.thrift.ServiceException;
import com.elverel.services.thrift.ServiceResponseInfo;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.thrift.TBase;
import org.apache.thrift.protocol.TJSONProtocol;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TIOStreamTransport;
import org.junit.After;
import org.junit.Test;

/**
 * The remote-agent service against a refresh-properties / remote-agent service that answers over
 * HTTP (Thrift JSON, as the service's clients speak it): adding a schedule sends the schedules read
 * plus the new one; agents are asked for with the owner filter only when an owner is given; the
 * service's failures come back as the domain's exceptions with their codes.
 */
public class VizPortalRemoteAgentServiceRulesTest {

    /** What the stub answers: the result struct for a call, given its name and the arguments read. */
    private interface Answer {
        /**
         * An implementation must read the argument struct from in itself, because the handler
         * calls readMessageEnd only after answer returns. Any exception thrown here turns the
         * reply into an HTTP 500.
         */
        TBase<?, ?> answer(String method, TProtocol in) throws Exception;
    }

    /**
     * Set by serviceAnswering. It stays null when a test fails before building a stub, which is
     * why stopServer checks it.
     */
    private HttpServer m_server;

    @After
    public void stopServer() {
        if (m_server != null) {
            // A delay of 0 stops the server at once without waiting for open exchanges.
            m_server.stop(0);
        }
    }

    /** The program's service, its both URLs naming a stub on a free local port that answers so. */
    private VizPortalRemoteAgentService serviceAnswering(final Answer answer) throws Exception {
        // Port 0 lets the OS pick any free port, and a backlog of 0 takes the system default.
        m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One root context catches every path, so the "/service" suffix and both configured URLs
        // reach this handler. Calls are told apart by Thrift method name, not by path.
        m_server.createContext("/", exchange -> {
            try {
                TProtocol in = new TJSONProtocol(new TIOStreamTransport(exchange.getRequestBody()));
                // The message header yields the method name and seqid. The seqid is echoed in the
                // reply because Thrift clients match a reply to its call by it.
                TMessage call = in.readMessageBegin();
                TBase<?, ?> result = answer.answer(call.name, in);
                in.readMessageEnd();
                // The reply is buffered first because sendResponseHeaders needs the exact body
                // length before any byte is written.
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                TProtocol out = new TJSONProtocol(new TIOStreamTransport(body));
                out.writeMessageBegin(new TMessage(call.name, TMessageType.REPLY, call.seqid));
                // The result is a *_result struct with either its SUCCESS or its EX field set. A
                // set EX field reaches the client as the ServiceException it declares.
                result.write(out);
                out.writeMessageEnd();
                exchange.sendResponseHeaders(200, body.size());
                exchange.getResponseBody().write(body.toByteArray());
            } catch (Exception e) {
                // Length -1 sends the 500 with no body.
                exchange.sendResponseHeaders(500, -1);
            }
            // Closing after either branch ends the exchange, so the client is not left waiting for
            // more bytes.
            exchange.close();
        });
        m_server.start();
        // The port is read back after start, since port 0 was asked for.
        String url = "http://127.0.0.1:" + m_server.getAddress().getPort() + "/service";
        final Properties settings = new Properties();
        // Both keys name the same URL, so one stub serves the refresh-properties calls and the
        // remote-agent calls alike.
        settings.setProperty("datasourceRefreshProperties.url", url);
        settings.setProperty("remoteAgentService.url", url);
        // The instance initializer of the anonymous AppImpl installs the settings before the
        // service's constructor receives the app.
        return new VizPortalRemoteAgentService(new AppImpl() {
            {
                setProperties(settings);
            }
        });
    }

    /**
     * Builds a Thrift-side schedule, whose ExtractRefreshType differs from the domain enum
     * imported above. The next run time of 1000 lets the round trip be checked for loss.
     */
    private static DatasourceRefreshSchedule schedule(String definition, com.elverel.datasourcerefresh.ExtractRefreshType type) {
        return new DatasourceRefreshSchedule().setDefinition(definition).setRefreshType(type).setNextRunTime(1000L);
    }

    /**
     * The stub answers "get" with one weekly FULL schedule and records every other call's request
     * as an update.
     */
    @Test
    public void addingAScheduleSendsTheSchedulesReadAndTheNewOne() throws Exception {
        final List<UpdateDatasourceRefreshPropertiesRequest> updates = new ArrayList<>();
        VizPortalRemoteAgentService service = serviceAnswering((method, in) -> {
            if ("get".equals(method)) {
                // The arguments are read even though unused, so the protocol sits at the message
                // end when the handler closes it.
                new DatasourceRefreshPropertiesService.get_args().read(in);
                List<DatasourceRefreshSchedule> schedules = new ArrayList<>();
                schedules.add(schedule("weekly", com.elverel.datasourcerefresh.ExtractRefreshType.FULL));
                GetDatasourceRefreshPropertiesResponse response = new GetDatasourceRefreshPropertiesResponse();
                response.setFieldValue(GetDatasourceRefreshPropertiesResponse._Fields.INFO, new ServiceResponseInfo("r1"));
                response.setFieldValue(GetDatasourceRefreshPropertiesResponse._Fields.REFRESH_PROPERTIES,
                    new DatasourceRefreshProperties().setDatasourceUri("ds/sales").setRefreshSchedules(schedules));
                DatasourceRefreshPropertiesService.get_result result = new DatasourceRefreshPropertiesService.get_result();
                result.setFieldValue(DatasourceRefreshPropertiesService.get_result._Fields.SUCCESS, response);
                return result;
            }
            // Any call other than "get" is taken to be an update in this test.
            DatasourceRefreshPropertiesService.update_args args = new DatasourceRefreshPropertiesService.update_args();
            args.read(in);
            updates.add((UpdateDatasourceRefreshPropertiesRequest)
                args.getFieldValue(DatasourceRefreshPropertiesService.update_args._Fields.REQUEST));
            UpdateDatasourceRefreshPropertiesResponse response = new UpdateDatasourceRefreshPropertiesResponse();
            response.setFieldValue(UpdateDatasourceRefreshPropertiesResponse._Fields.INFO, new ServiceResponseInfo("r2"));
            DatasourceRefreshPropertiesService.update_result result = new DatasourceRefreshPropertiesService.update_result();
            result.setFieldValue(DatasourceRefreshPropertiesService.update_result._Fields.SUCCESS, response);
            return result;
        });

        // The domain INCREMENTAL must arrive as the Thrift INCREMENTAL, which is checked on the
        // second schedule sent.
        service.addNewDatasourceRefreshSchedule(new ServiceProcessUser(), "ds/sales", "daily", ExtractRefreshType.INCREMENTAL);

        // Exactly one update means all schedules go out in a single request, not one request per
        // schedule.
        assertEquals(1, updates.size());
        UpdateDatasourceRefreshPropertiesRequest update = updates.get(0);
        assertEquals("ds/sales", update.getFieldValue(UpdateDatasourceRefreshPropertiesRequest._Fields.DATASOURCE_URI));
        @SuppressWarnings("unchecked")
        List<DatasourceRefreshSchedule> sent = (List<DatasourceRefreshSchedule>)
            update.getFieldValue(UpdateDatasourceRefreshPropertiesRequest._Fields.REFRESH_SCHEDULES);
        // The schedule read comes first, unchanged down to its next run time of 1000, and the new
        // one is appended after it.
        assertEquals(2, sent.size());
        assertEquals("weekly", sent.get(0).getDefinition());
        assertEquals(com.elverel.datasourcerefresh.ExtractRefreshType.FULL, sent.get(0).getRefreshType());
        assertEquals(1000L, sent.get(0).getNextRunTime());
        assertEquals("daily", sent.get(1).getDefinition());
        assertEquals(com.elverel.datasourcerefresh.ExtractRefreshType.INCREMENTAL, sent.get(1).getRefreshType());
    }

    /**
     * The stub refuses both calls: "get" with NOT_FOUND and code 0, and any other call (getList
     * here) with PERMISSION_DENIED and code 42.
     */
    @Test
    public void serviceFailuresComeBackAsDomainExceptionsWithTheirCodes() throws Exception {
        VizPortalRemoteAgentService service = serviceAnswering((method, in) -> {
            if ("get".equals(method)) {
                new DatasourceRefreshPropertiesService.get_args().read(in);
                DatasourceRefreshPropertiesService.get_result result = new DatasourceRefreshPropertiesService.get_result();
                result.setFieldValue(DatasourceRefreshPropertiesService.get_result._Fields.EX,
                    new ServiceException(ErrorCategory.NOT_FOUND, 0, "no such data source"));
                return result;
            }
            new RemoteAgentService.getList_args().read(in);
            RemoteAgentService.getList_result result = new RemoteAgentService.getList_result();
            result.setFieldValue(RemoteAgentService.getList_result._Fields.EX,
                new ServiceException(ErrorCategory.PERMISSION_DENIED, 42, "not your agents"));
            return result;
        });

        try {
            service.getDatasourceRefreshProperties(new ServiceProcessUser(), "ds/gone");
            fail("a data source the service does not know was read");
        } catch (NotFoundException expected) {
            // With a service code of 0, the exception carries the domain's DATASOURCE_NOT_FOUND
            // code, while the service's own message is kept in the text.
            assertEquals(CommonErrorCode.DATASOURCE_NOT_FOUND.getErrorCode(), expected.getErrorCode().getErrorCode());
            assertTrue(expected.getMessage(), expected.getMessage().contains("no such data source"));
        }
        try {
            service.getRemoteAgentList(new ServiceProcessUser(), 7);
            fail("agents listed against the service's refusal");
        } catch (PermissionDeniedException expected) {
            // A non-zero service code, here 42, is carried through as it is.
            assertEquals(42, expected.getErrorCode().getErrorCode());
        } catch (DomainException wrong) {
            fail("refusal read as " + wrong.getClass().getName());
        }
    }

    /**
     * Every call is answered with the same two agents of owner 7, and each ListAgentsRequest is
     * recorded in call order.
     */
    @Test
    public void agentsAreListedForTheOwnerAskedFor() throws Exception {
        final List<com.elverel.remoteagents.ListAgentsRequest> requests = new ArrayList<>();
        VizPortalRemoteAgentService service = serviceAnswering((method, in) -> {
            RemoteAgentService.getList_args args = new RemoteAgentService.getList_args();
            args.read(in);
            requests.add(args.getRequest());
            List<com.elverel.remoteagents.RemoteAgent> agents = new ArrayList<>();
            // Agent 4 reports a sync time of 0 and agent 5 reports 5000 ms. This drives the
            // null-versus-date check below.
            agents.add(new com.elverel.remoteagents.RemoteAgent(4, "laptop", 7, "device-4", 0L));
            agents.add(new com.elverel.remoteagents.RemoteAgent(5, "desktop", 7, "device-5", 5000L));
            RemoteAgentService.getList_result result = new RemoteAgentService.getList_result();
            result.setFieldValue(RemoteAgentService.getList_result._Fields.SUCCESS,
                new com.elverel.remoteagents.ListAgentsResponse(new ServiceResponseInfo("r3"), agents));
            return result;
        });

        List<IRemoteAgent> owned = service.getRemoteAgentList(new ServiceProcessUser(), 7);
        // This overload takes no owner, so its request is the second one recorded.
        service.getRemoteAgentList(new ServiceProcessUser());

        assertEquals(7, requests.get(0).getOwnerId());
        // isSetOwnerId tells an absent owner apart from an owner id of 0.
        assertFalse("no owner asked for, yet one was sent", requests.get(1).isSetOwnerId());
        assertEquals(2, owned.size());
        assertEquals("laptop", owned.get(0).getName());
        assertEquals(4, owned.get(0).getId());
        // A sync time of 0 from the service becomes null rather than a date at the epoch.
        assertNull("an agent never synced has a sync time", owned.get(0).getSchedulesSyncedAt());
        // A non-zero value is read as milliseconds, so 5000 becomes new Date(5000).
        assertEquals(new Date(5000L), owned.get(1).getSchedulesSyncedAt());
    }
}

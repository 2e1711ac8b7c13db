// A plain stand-in for the two remote-agent services (the data source refresh properties service and
// the remote agent service), servers that can't be had here. It answers their calls over Thrift
// JSON on HTTP at the URLs that config/wgserver.properties names (datasourceRefreshProperties.url,
// remoteAgentService.url, on 127.0.0.1), and keeps in memory, while it runs, what they are told:
// - data source refresh properties: update stores a data source's refresh mode, remote agent and
//   schedules (whichever the request sets) under its URI, a data source first updated being not
//   configured (mode unknown, no schedules); get reads them back (not found for a URI never
//   updated); getList lists the data sources of a remote agent, in the given default time zone
//   where the agent's is unknown.
// - remote agents: an agent is known once a data source's update names it (no agent signs in here,
//   so it has no owner, device or schedule sync); getList lists them (by owner when asked), remove
//   forgets one and takes it off the data sources that name it.
// Start: mvn -pl common exec:exec@remote-agents (from the repository root)
import com.elverel.datasourcerefresh.DatasourceRefreshMode;
import com.elverel.datasourcerefresh.DatasourceRefreshProperties;
import com.elverel.datasourcerefresh.DatasourceRefreshPropertiesService;
import com.elverel.datasourcerefresh.GetDatasourceRefreshPropertiesRequest;
import com.elverel.datasourcerefresh.GetDatasourceRefreshPropertiesResponse;
import com.elverel.datasourcerefresh.ListDatasourceRefreshPropertiesRequest;
import com.elverel.datasourcerefresh.ListDatasourceRefreshPropertiesResponse;
import com.elverel.datasourcerefresh.UpdateDatasourceRefreshPropertiesRequest;
import com.elverel.datasourcerefresh.UpdateDatasourceRefreshPropertiesResponse;
import com.elverel.remoteagents.ListAgentsRequest;
import com.elverel.remoteagents.ListAgentsResponse;
import com.elverel.remoteagents.RemoteAgent;
import com.elverel.remoteagents.RemoteAgentService;
import com.elverel.remoteagents.RemoveAgentRequest;
import com.elverel.remoteagents.RemoveAgentResponse;
import com.elverel.services.thrift.ErrorCategory;
import com.elverel.services.thrift.ServiceException;
import com.elverel.services.thrift.ServiceRequestInfo;
import com.elverel.services.thrift.ServiceResponseInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TJSONProtocol;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TIOStreamTransport;

public class RemoteAgentServicesStandIn {

    /** A service's answer to a call: its result struct, given the method's name and the call to read. */
    private interface Service {
        TBase<?, ?> answer(String method, TProtocol in) throws TException;
    }

    private static final Map<String, DatasourceRefreshProperties> DATASOURCES = new LinkedHashMap<>();
    private static final Map<String, RemoteAgent> AGENTS = new LinkedHashMap<>();
    private static int s_lastAgentId;

    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        try (FileInputStream in = new FileInputStream("config/wgserver.properties")) {
            settings.load(in);
        }
        Map<Integer, HttpServer> servers = new HashMap<>();
        serve(servers, settings.getProperty("datasourceRefreshProperties.url"), RemoteAgentServicesStandIn::refreshProperties);
        serve(servers, settings.getProperty("remoteAgentService.url"), RemoteAgentServicesStandIn::remoteAgents);
        servers.values().forEach(HttpServer::start);
        System.out.println("remote-agent services stand-in: " + settings.getProperty("datasourceRefreshProperties.url")
            + ", " + settings.getProperty("remoteAgentService.url"));
    }

    private static void serve(Map<Integer, HttpServer> servers, String url, Service service) throws IOException {
        URI uri = URI.create(url);
        HttpServer server = servers.get(uri.getPort());
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
            servers.put(uri.getPort(), server);
        }
        server.createContext(uri.getPath(), exchange -> answer(exchange, service));
    }

    private static void answer(HttpExchange exchange, Service service) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            TProtocol in = new TJSONProtocol(new TIOStreamTransport(exchange.getRequestBody()));
            TProtocol out = new TJSONProtocol(new TIOStreamTransport(body));
            TMessage call = in.readMessageBegin();
            TBase<?, ?> result;
            synchronized (DATASOURCES) {
                result = service.answer(call.name, in);
            }
            in.readMessageEnd();
            if (result == null) {
                out.writeMessageBegin(new TMessage(call.name, TMessageType.EXCEPTION, call.seqid));
                new TApplicationException(TApplicationException.UNKNOWN_METHOD, "unknown method " + call.name).write(out);
            } else {
                out.writeMessageBegin(new TMessage(call.name, TMessageType.REPLY, call.seqid));
                result.write(out);
            }
            out.writeMessageEnd();
            exchange.getResponseHeaders().set("Content-Type", "application/x-thrift");
            exchange.sendResponseHeaders(200, body.size());
            exchange.getResponseBody().write(body.toByteArray());
        } catch (TException e) {
            exchange.sendResponseHeaders(400, -1);
        }
        exchange.close();
    }

    private static TBase<?, ?> refreshProperties(String method, TProtocol in) throws TException {
        switch (method) {
            case "get": {
                DatasourceRefreshPropertiesService.get_args args = new DatasourceRefreshPropertiesService.get_args();
                args.read(in);
                GetDatasourceRefreshPropertiesRequest request = (GetDatasourceRefreshPropertiesRequest)
                    args.getFieldValue(DatasourceRefreshPropertiesService.get_args._Fields.REQUEST);
                String uri = (String) request.getFieldValue(GetDatasourceRefreshPropertiesRequest._Fields.DATASOURCE_URI);
                DatasourceRefreshPropertiesService.get_result result = new DatasourceRefreshPropertiesService.get_result();
                DatasourceRefreshProperties properties = DATASOURCES.get(uri);
                if (properties == null) {
                    result.setFieldValue(DatasourceRefreshPropertiesService.get_result._Fields.EX, notFound("data source " + uri));
                    return result;
                }
                GetDatasourceRefreshPropertiesResponse response = new GetDatasourceRefreshPropertiesResponse();
                response.setFieldValue(GetDatasourceRefreshPropertiesResponse._Fields.INFO, info(request
                    .getFieldValue(GetDatasourceRefreshPropertiesRequest._Fields.INFO)));
                response.setFieldValue(GetDatasourceRefreshPropertiesResponse._Fields.REFRESH_PROPERTIES, properties.deepCopy());
                result.setFieldValue(DatasourceRefreshPropertiesService.get_result._Fields.SUCCESS, response);
                return result;
            }
            case "getList": {
                DatasourceRefreshPropertiesService.getList_args args = new DatasourceRefreshPropertiesService.getList_args();
                args.read(in);
                ListDatasourceRefreshPropertiesRequest request = (ListDatasourceRefreshPropertiesRequest)
                    args.getFieldValue(DatasourceRefreshPropertiesService.getList_args._Fields.REQUEST);
                Object agent = request.getFieldValue(ListDatasourceRefreshPropertiesRequest._Fields.REMOTE_AGENT_NAME);
                Object timeZone = request.getFieldValue(ListDatasourceRefreshPropertiesRequest._Fields.DEFAULT_TIME_ZONE_ID);
                List<DatasourceRefreshProperties> listed = new ArrayList<>();
                for (DatasourceRefreshProperties properties : DATASOURCES.values()) {
                    if (agent == null || agent.equals(properties.getRemoteAgentName())) {
                        DatasourceRefreshProperties copy = properties.deepCopy();
                        if (!copy.isSetRemoteAgentTimeZoneId() && timeZone != null) {
                            copy.setRemoteAgentTimeZoneId((String) timeZone);
                        }
                        listed.add(copy);
                    }
                }
                ListDatasourceRefreshPropertiesResponse response = new ListDatasourceRefreshPropertiesResponse();
                response.setFieldValue(ListDatasourceRefreshPropertiesResponse._Fields.INFO, info(request
                    .getFieldValue(ListDatasourceRefreshPropertiesRequest._Fields.INFO)));
                response.setFieldValue(ListDatasourceRefreshPropertiesResponse._Fields.REFRESH_PROPERTIES, listed);
                DatasourceRefreshPropertiesService.getList_result result = new DatasourceRefreshPropertiesService.getList_result();
                result.setFieldValue(DatasourceRefreshPropertiesService.getList_result._Fields.SUCCESS, response);
                return result;
            }
            case "update": {
                DatasourceRefreshPropertiesService.update_args args = new DatasourceRefreshPropertiesService.update_args();
                args.read(in);
                UpdateDatasourceRefreshPropertiesRequest request = (UpdateDatasourceRefreshPropertiesRequest)
                    args.getFieldValue(DatasourceRefreshPropertiesService.update_args._Fields.REQUEST);
                String uri = (String) request.getFieldValue(UpdateDatasourceRefreshPropertiesRequest._Fields.DATASOURCE_URI);
                DatasourceRefreshProperties properties = DATASOURCES.computeIfAbsent(uri,
                    key -> new DatasourceRefreshProperties().setDatasourceUri(key)
                        .setRefreshMode(DatasourceRefreshMode.UNKNOWN).setRefreshSchedules(new ArrayList<>()));
                for (UpdateDatasourceRefreshPropertiesRequest._Fields field : new UpdateDatasourceRefreshPropertiesRequest._Fields[] {
                        UpdateDatasourceRefreshPropertiesRequest._Fields.REFRESH_MODE,
                        UpdateDatasourceRefreshPropertiesRequest._Fields.REMOTE_AGENT_NAME,
                        UpdateDatasourceRefreshPropertiesRequest._Fields.REFRESH_SCHEDULES }) {
                    if (request.isSet(field)) {
                        properties.setFieldValue(DatasourceRefreshProperties._Fields.findByName(field.getFieldName()),
                            request.getFieldValue(field));
                    }
                }
                String agent = properties.getRemoteAgentName();
                if (agent != null && !AGENTS.containsKey(agent)) {
                    AGENTS.put(agent, new RemoteAgent().setId(++s_lastAgentId).setName(agent));
                }
                UpdateDatasourceRefreshPropertiesResponse response = new UpdateDatasourceRefreshPropertiesResponse();
                response.setFieldValue(UpdateDatasourceRefreshPropertiesResponse._Fields.INFO, info(request
                    .getFieldValue(UpdateDatasourceRefreshPropertiesRequest._Fields.INFO)));
                DatasourceRefreshPropertiesService.update_result result = new DatasourceRefreshPropertiesService.update_result();
                result.setFieldValue(DatasourceRefreshPropertiesService.update_result._Fields.SUCCESS, response);
                return result;
            }
            default:
                return null;
        }
    }

    private static TBase<?, ?> remoteAgents(String method, TProtocol in) throws TException {
        switch (method) {
            case "getList": {
                RemoteAgentService.getList_args args = new RemoteAgentService.getList_args();
                args.read(in);
                ListAgentsRequest request = args.getRequest();
                List<RemoteAgent> listed = new ArrayList<>();
                for (RemoteAgent agent : AGENTS.values()) {
                    if (!request.isSetOwnerId() || request.getOwnerId() == agent.getOwnerId()) {
                        listed.add(agent.deepCopy());
                    }
                }
                return new RemoteAgentService.getList_result().setSuccess(
                    new ListAgentsResponse(info(request.getInfo()), listed));
            }
            case "remove": {
                RemoteAgentService.remove_args args = new RemoteAgentService.remove_args();
                args.read(in);
                RemoveAgentRequest request = args.getRequest();
                if (AGENTS.remove(request.getAgentName()) == null) {
                    return new RemoteAgentService.remove_result().setEx(notFound("remote agent " + request.getAgentName()));
                }
                for (DatasourceRefreshProperties properties : DATASOURCES.values()) {
                    if (request.getAgentName().equals(properties.getRemoteAgentName())) {
                        properties.setRemoteAgentName(null);
                    }
                }
                return new RemoteAgentService.remove_result().setSuccess(
                    new RemoveAgentResponse().setInfo(info(request.getInfo())));
            }
            default:
                return null;
        }
    }

    /** The response info of a request: its request id. */
    private static ServiceResponseInfo info(Object requestInfo) {
        return new ServiceResponseInfo(((ServiceRequestInfo) requestInfo).getRequestId());
    }

    private static ServiceException notFound(String what) {
        return new ServiceException(ErrorCategory.NOT_FOUND, 0, "no " + what);
    }
}

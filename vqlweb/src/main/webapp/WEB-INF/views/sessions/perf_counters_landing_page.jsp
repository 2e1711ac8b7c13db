<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.List" %>
<%@ taglib prefix="vizql" uri="/WEB-INF/tld/vizql.tld" %>
<%-- The performance counters of each process (SessionController.showPerfLandingPage): servers, one
     "-<worker>:<process>" suffix per process, each read at sessions/<suffix>/perf_counters. --%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Performance counters</title></head>
<body>
<h1>Performance counters</h1>
<ul>
<%
    List<?> servers = (List<?>) request.getAttribute("servers");
    for (Object server : servers) {
        String url = request.getContextPath() + "/sessions/" + server + "/perf_counters";
%>
<li><a href="<vizql:encodeHtmlAttribute value="<%= url %>"/>"><vizql:encodeHtml value="<%= String.valueOf(server) %>"/></a></li>
<%
    }
%>
</ul>
</body>
</html>

<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.List" %>
<%@ taglib prefix="vizql" uri="/WEB-INF/tld/vizql.tld" %>
<%-- An error on a view page (ExceptionController): errorType (time and request, worker and process
     ids), details (messages), isBeaker and communityLink (public server). --%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Error</title></head>
<body>
<h1>An unexpected error occurred.</h1>
<p><vizql:encodeHtml value="${errorType}"/></p>
<%
    List<?> details = (List<?>) request.getAttribute("details");
    if (details != null) {
        for (Object detail : details) {
%>
<p><vizql:encodeHtml value="<%= String.valueOf(detail) %>"/></p>
<%
        }
    }
    if (Boolean.TRUE.equals(request.getAttribute("isBeaker"))) {
%>
<p><a href="<vizql:encodeHtmlAttribute value="${communityLink}"/>">Community</a></p>
<%
    }
%>
</body>
</html>

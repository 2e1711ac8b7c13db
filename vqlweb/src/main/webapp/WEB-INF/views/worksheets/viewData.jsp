<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="vizql" uri="/WEB-INF/tld/vizql.tld" %>
<%-- The View Data dialog around a view's data (WorksheetController.viewData): the link to the data
     table (vudBaseUrl, summary or underlying rows), the stylesheet tag datatableCSS, and what the
     session allows (allow_VIEW_UNDERLYING, allow_EXPORT_DATA). --%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>View Data</title>${datatableCSS}</head>
<body>
<h1>View Data</h1>
<p><a href="<vizql:encodeHtmlAttribute value="${vudBaseUrl}"/>?summary=true">Summary</a></p>
<%
    if (Boolean.TRUE.equals(request.getAttribute("allow_VIEW_UNDERLYING"))) {
%>
<p><a href="<vizql:encodeHtmlAttribute value="${vudBaseUrl}"/>?summary=false">Underlying</a></p>
<%
    }
    if (Boolean.TRUE.equals(request.getAttribute("allow_EXPORT_DATA"))) {
%>
<p><a href="<vizql:encodeHtmlAttribute value="${vudBaseUrl}"/>?csv=true">Download all rows as a text file</a></p>
<%
    }
%>
</body>
</html>

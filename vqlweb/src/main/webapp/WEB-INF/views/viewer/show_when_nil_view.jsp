<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="vizql" uri="/WEB-INF/tld/vizql.tld" %>
<%-- The view is missing or not allowed (ExceptionController.showMissingViewError): requestString
     (the request id), isBeaker and linksGallery (public server). --%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>View not found</title></head>
<body>
<h1>The view you are trying to see can't be found.</h1>
<p><vizql:encodeHtml value="${requestString}"/></p>
<%
    if (Boolean.TRUE.equals(request.getAttribute("isBeaker"))) {
%>
<p><a href="<vizql:encodeHtmlAttribute value="${linksGallery}"/>">Gallery</a></p>
<%
    }
%>
</body>
</html>

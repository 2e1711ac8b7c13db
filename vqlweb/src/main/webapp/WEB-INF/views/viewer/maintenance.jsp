<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="vizql" uri="/WEB-INF/tld/vizql.tld" %>
<%-- The server is in maintenance (ExceptionController.handleMaintenanceException): serverName. --%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title><vizql:encodeHtml value="${serverName}"/></title></head>
<body>
<h1><vizql:encodeHtml value="${serverName}"/> is down for maintenance.</h1>
<p>Please try again later.</p>
</body>
</html>

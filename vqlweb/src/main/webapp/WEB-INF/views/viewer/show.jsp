<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.Enumeration,java.util.List,java.util.Map,java.util.ArrayList,com.elverel.core.util.EncodingUtils" %>
<%@ taglib prefix="vizql" uri="/WEB-INF/tld/vizql.tld" %>
<%-- A view (ViewerController.show*): the view's page, with every value of the model handed to the
     client as the object vizqlConfig (strings; lists as arrays; maps as objects). --%>
<!DOCTYPE html>
<html lang="<vizql:encodeHtmlAttribute value="${language}"/>">
<head>
<meta charset="UTF-8">
<title><vizql:encodeHtml value="${workbookName}"/> - <vizql:encodeHtml value="${currentSheetName}"/></title>
<script>
var vizqlConfig = {
<%
    boolean first = true;
    for (Enumeration<String> names = request.getAttributeNames(); names.hasMoreElements();) {
        String name = names.nextElement();
        if (name.indexOf('.') >= 0) {
            continue; // container and framework attributes, not the model
        }
        Object value = request.getAttribute(name);
        String js;
        if (value == null) {
            js = "null";
        } else if (value instanceof List) {
            List<String> items = new ArrayList<String>();
            for (Object item : (List<?>) value) {
                items.add(item == null ? null : String.valueOf(item));
            }
            js = EncodingUtils.encodeJavascript(items);
        } else if (value instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (sb.length() > 1) {
                    sb.append(',');
                }
                sb.append('"').append(EncodingUtils.encodeJavascript(String.valueOf(e.getKey()))).append("\":")
                  .append(e.getValue() == null ? "null" : "\"" + EncodingUtils.encodeJavascript(String.valueOf(e.getValue())) + "\"");
            }
            js = sb.append('}').toString();
        } else {
            js = "\"" + EncodingUtils.encodeJavascript(String.valueOf(value)) + "\"";
        }
        out.print((first ? "  \"" : ",\n  \"") + EncodingUtils.encodeJavascript(name) + "\": " + js);
        first = false;
    }
%>
};
</script>
</head>
<body>
<div id="viz" data-session-id="<vizql:encodeHtmlAttribute value="${session_id}"/>" data-layout-id="<vizql:encodeHtmlAttribute value="${layout_id}"/>">
<h1><vizql:encodeHtml value="${currentSheetName}"/></h1>
</div>
</body>
</html>

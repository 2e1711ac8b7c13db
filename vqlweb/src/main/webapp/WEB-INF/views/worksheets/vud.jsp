<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.List,com.elverel.model.vizql.service.worksheet.VudResponse" %>
<%@ taglib prefix="vizql" uri="/WEB-INF/tld/vizql.tld" %>
<%-- The data of a view (WorksheetController.vud): title, the column headers and the rows, the
     counts (numTuples, actualSize, colSize) and the link to the full data (vudBaseUrl). --%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title><vizql:encodeHtml value="${title}"/></title></head>
<body>
<h1><vizql:encodeHtml value="${title}"/></h1>
<p><vizql:encodeHtml value="${numTuples}"/> rows of <vizql:encodeHtml value="${actualSize}"/>, <vizql:encodeHtml value="${colSize}"/> columns</p>
<%
    if (!Boolean.TRUE.equals(request.getAttribute("showall"))) {
%>
<p><a href="<vizql:encodeHtmlAttribute value="${vudBaseUrl}"/>">Show all</a></p>
<%
    }
%>
<table>
<tr>
<%
    List<VudResponse.ServerTableColumnHeaderDto> headers =
        (List<VudResponse.ServerTableColumnHeaderDto>) request.getAttribute("serverTableColumnHeaderDtos");
    if (headers != null) {
        for (VudResponse.ServerTableColumnHeaderDto header : headers) {
%>
<th class="<vizql:encodeHtmlAttribute value="<%= header.getKlass() %>"/>"><vizql:encodeHtml value="<%= header.getCaption() %>"/></th>
<%
        }
    }
%>
</tr>
<%
    List<VudResponse.ServerTableRowDto> rows =
        (List<VudResponse.ServerTableRowDto>) request.getAttribute("serverTableRowDtos");
    if (rows != null) {
        for (VudResponse.ServerTableRowDto row : rows) {
%>
<tr class="<vizql:encodeHtmlAttribute value="<%= row.getAlt() %>"/>">
<%
            for (VudResponse.ServerTableRowDataDto cell : row.getServerTableRowDataDtos()) {
%>
<td class="<vizql:encodeHtmlAttribute value="<%= cell.getType() %>"/>"><vizql:encodeHtml value="<%= cell.getDisplay() %>"/></td>
<%
            }
%>
</tr>
<%
        }
    }
%>
</table>
</body>
</html>

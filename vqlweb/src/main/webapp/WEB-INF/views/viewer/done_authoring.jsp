<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%-- Shown once web authoring is done (RequestMapper.doneAuthoring); the model is empty. --%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Done</title></head>
<body>
<p>Authoring is done. You can close this window.</p>
</body>
</html>

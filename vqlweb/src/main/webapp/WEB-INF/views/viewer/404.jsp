<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%-- No route matched (ExceptionController.handleUnknownRoute); the model is empty. --%>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Not found</title></head>
<body>
<h1>The page you are looking for can't be found.</h1>
</body>
</html>

<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://www.sydaza.org/agencia" prefix="ag" %>
<!DOCTYPE html>
<html>
<head>
<title>Sesión caducada</title>
</head>
<body>
<ag:excepcion/>
<p><a href="<%= request.getContextPath() %>/">Volver al inicio</a></p>
</body>
</html>

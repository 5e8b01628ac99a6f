<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://www.sydaza.org/agencia" prefix="ag" %>
<%-- Acceso con LoginHeadTag y LoginBodyTag (fragmentos). Sin parámetro tipoIden, el modo por defecto (USU-PWD) --%>
<% String cModo = request.getParameter("tipoIden"); %>
<!DOCTYPE html>
<html lang="es">
<head>
<title>Ejemplo de agencia y dgtic</title>
<% if (cModo == null || !cModo.matches("[A-Z -]+")) { %>
<ag:loginHead/>
<% } else { %>
<ag:loginHead tipoIden="<%= cModo %>"/>
<% } %>
</head>
<body onload="inicializar()">
<ag:loginBody titulo="Ejemplo de agencia y dgtic" onSubmit="acceso.jsp" imgCertificado="img/certificado.svg" urlAppletFirma="/applet"/>
</body>
</html>

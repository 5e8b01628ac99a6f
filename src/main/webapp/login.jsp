<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://www.sydaza.org/agencia" prefix="ag" %>
<%-- Acceso con LoginTag (la página entera). El parámetro tipoIden elige el modo: CE, USU-PWD, NDS-UC, NDS-PWD, NDS-CONEC --%>
<%
	String cModo = request.getParameter("tipoIden");
	if (cModo == null || !cModo.matches("[A-Z -]+"))
		cModo = "CE USU-PWD";
%>
<ag:login tipoIden="<%= cModo %>" titulo="Ejemplo de agencia y dgtic" onSubmit="acceso.jsp" imgCertificado="img/certificado.svg"/>

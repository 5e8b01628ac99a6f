<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="Saicar.Infra.SesionVirtual, org.sydaza.ejemplo.LoginValidarEjemplo" %>
<%@ taglib uri="http://www.sydaza.org/agencia" prefix="ag" %>
<%-- Destino de las páginas de acceso: valida (si falla, vuelve a paginaLogin con el error) y abre la sesión virtual --%>
<ag:loginValidar id="datosLogin" claseValidar="<%= new LoginValidarEjemplo() %>"/>
<%
	SesionVirtual oSesion = SesionVirtual.crearSesion(request);
	oSesion.setAttribute("usuario", request.getParameter("usu"));
	oSesion.setAttribute("pwd", request.getParameter("pwd"));
	oSesion.setAttribute("basedatos", LoginValidarEjemplo.getBaseDatos());
	oSesion.setAttribute("oDatosLogin", datosLogin);
	response.sendRedirect(SesionVirtual.encodeURL(request, response, request.getContextPath() + "/ejemplo/lista.jsp"));
%>

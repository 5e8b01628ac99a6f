<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="Saicar.Infra.SesionVirtual, org.sydaza.agencia.tag.LoginControl, org.sydaza.agencia.tag.Propiedades, org.sydaza.ejemplo.LoginValidarEjemplo" %>
<%@ taglib uri="http://www.sydaza.org/agencia" prefix="ag" %>
<%-- Destino de las páginas de acceso: valida (si falla, vuelve a paginaLogin con el error) y abre la sesión virtual --%>
<ag:loginValidar id="datosLogin" claseValidar="<%= new LoginValidarEjemplo() %>"/>
<%
	SesionVirtual oSesion = SesionVirtual.crearSesion(request);
	// Sin el usuario y la clave de la base de datos (certificado o directorio), los de basedatos.properties.
	Propiedades oBaseDatos = LoginControl.IDEN_UC.equals(datosLogin.getTipoIden()) ? null : new Propiedades("basedatos", LoginValidarEjemplo.class.getClassLoader());
	oSesion.setAttribute("usuario", oBaseDatos == null ? request.getParameter("usu") : oBaseDatos.getProperty("usuario"));
	oSesion.setAttribute("pwd", oBaseDatos == null ? request.getParameter("pwd") : oBaseDatos.getProperty("clave"));
	oSesion.setAttribute("basedatos", LoginValidarEjemplo.getBaseDatos());
	oSesion.setAttribute("oDatosLogin", datosLogin);
	response.sendRedirect(SesionVirtual.encodeURL(request, response, request.getContextPath() + "/ejemplo/lista.jsp"));
%>

<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="Saicar.Infra.SesionVirtual, org.sydaza.agencia.tag.Propiedades" %><%
// Abre la sesión virtual con el usuario y la clave tecleados (los de la base de datos de ejemplo)
// y la URL de los ajustes, y sigue en la lista de clientes.
SesionVirtual oSesion = SesionVirtual.crearSesion(request);
oSesion.setAttribute("usuario", request.getParameter("usu"));
oSesion.setAttribute("pwd", request.getParameter("pwd"));
oSesion.setAttribute("basedatos", new Propiedades("basedatos", getClass().getClassLoader()).getProperty("url"));
response.sendRedirect(SesionVirtual.encodeURL(oSesion, response, request.getContextPath() + "/ejemplo/lista.jsp"));
%>

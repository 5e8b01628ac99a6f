<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="org.sydaza.agencia.tag.LoginDatos, org.apache.commons.lang.StringEscapeUtils" %>
<%@ taglib uri="http://www.sydaza.org/agencia" prefix="ag" %>
<%-- Datos de la sesión virtual abierta en el acceso --%>
<ag:sesionVirtual id="sesion"/>
<% LoginDatos oDatos = (LoginDatos) sesion.getAttribute("oDatosLogin"); %>
<!DOCTYPE html>
<html lang="es">
<head><title>Sesión</title></head>
<body>
<dl>
	<dt>Usuario</dt><dd id="usuario"><%= StringEscapeUtils.escapeHtml((String) sesion.getAttribute("usuario")) %></dd>
	<dt>Identificación</dt><dd id="tipoIden"><%= StringEscapeUtils.escapeHtml(oDatos.getTipoIden()) %></dd>
	<dt>NIF o CIF</dt><dd id="idUsuario"><%= StringEscapeUtils.escapeHtml(oDatos.getIdUsuario()) %></dd>
	<dt>Nombre</dt><dd id="nombre"><%= StringEscapeUtils.escapeHtml(oDatos.getNombre()) %></dd>
	<dt>Correo</dt><dd id="correo"><%= StringEscapeUtils.escapeHtml(oDatos.getCorreo()) %></dd>
</dl>
</body>
</html>

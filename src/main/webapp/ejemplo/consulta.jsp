<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" isELIgnored="true"
	import="org.sydaza.agencia.apoyo.*, org.sydaza.agencia.infra.*, org.sydaza.agencia.tag.*, org.sydaza.ejemplo.*" %>
<%@ taglib uri="http://www.sydaza.org/agencia" prefix="ag" %>
<%-- Consulta de un cliente, a la que lleva el menú "Trabajar con" de la lista con su código en "id". --%>
<ag:rutas ficheroRutas="rutas"/>
<ag:sesionVirtual id="oSesion"/>
<ag:propiedades ficheroProps="ejemplo"/>
<ag:literales/>
<ag:pagina id="oPagina"/>
<ag:recuperador id="oCliente" type="org.sydaza.ejemplo.ClienteVO" factory="<%= new ClienteBean() %>" funcion="recuperar"
	parametro="id" tipoParametro="java.lang.Integer"/>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><ag:getLiteral propiedad="EJETIT003"/></title>
<ag:estilosPagina rutaBase="rutaBase" rutaApli="rutaApli">
	<ag:estilosBase archivoCSS="trabajarCon"/>
	<ag:estilosApli archivoCSS="ejemplo"/>
</ag:estilosPagina>
</head>
<body>
<ag:navegacion texto="&EJETIT003"/>
<h1><ag:getLiteral propiedad="EJETIT003"/></h1>
<% if (oCliente.pk.codigo == null) { %>
<div class="error"><ag:getLiteral propiedad="GENERR0012" parametros='<%= "&EJEENT001|" + Pagina.getValor(request, "id", "") %>'/></div>
<% } else { %>
<ag:camposGrupo tituloTexto="&EJETIT003">
	<ag:campoTexto id="codigo" labelTexto="&EJECAM001" inputLiteral="true" value="<%= oCliente.pk.toString() %>"/>
	<ag:campoTexto id="nombre" labelTexto="&EJECAM002" inputLiteral="true" value="<%= oCliente.nombre %>"/>
	<ag:campoTexto id="poblacion" labelTexto="&EJECAM003" inputLiteral="true" value="<%= oCliente.poblacion %>"/>
	<ag:campoTexto id="fechaAlta" labelTexto="&EJECAM004" inputLiteral="true" value="<%= Pagina.toPrint(oCliente.fechaAlta) %>"/>
</ag:camposGrupo>
<ag:trabajarCSS tituloTexto='<%= Propiedad.traduce("&EJEMEN002", pageContext) %>'>
	<ag:trabajarCSSopcion target="ficha"
		href='<%= EncodeUrlTag.getEncodedUrl(pageContext, "${urlFicha}") + "&modo=C|M|B&_idClave=" + oCliente.pk + "&_idOrigen=" + oPagina.getId() %>'><ag:getLiteral propiedad="EJETIT002"/></ag:trabajarCSSopcion>
	<ag:trabajarCSSopcion href='<%= EncodeUrlTag.getEncodedUrl(pageContext, "${urlLista}") %>'><ag:getLiteral propiedad="EJEMEN003"/></ag:trabajarCSSopcion>
</ag:trabajarCSS>
<% } %>
</body>
</html>

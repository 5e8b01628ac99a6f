<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" isELIgnored="true"
	import="org.sydaza.agencia.infra.*, org.sydaza.agencia.tag.*, org.sydaza.ejemplo.*" %>
<%@ taglib uri="http://www.sydaza.org/agencia" prefix="ag" %>
<%-- Lista de clientes por pantallas: orden, filtro, posición y marcas. Con _buscar es la ventana
     de búsqueda que devuelve el cliente elegido a los campos de la ventana que la abrió. --%>
<ag:rutas ficheroRutas="rutas"/>
<ag:sesionVirtual id="oSesion"/>
<ag:propiedades ficheroProps="ejemplo"/>
<ag:literales/>
<ag:recursos/>
<ag:pagina id="oPagina" iniciaNavegar="true"/>
<%
	// El script de la botonera y el de las cabeceras de columna apuntan en "pulsado" lo pulsado.
	String cPulsado = Pagina.getValor(request, "pulsado", "");
	DatosSfl oDatosSfl = oPagina.getDatosSfl();
	String cEjecutar = "document.getElementById(\"pulsado\").value = this.id";
%>
<ag:subficheroRellamar idPulsado="<%= cPulsado %>" marcados="true" cambiarDireccion='<%= Boolean.valueOf(cPulsado.startsWith("columna")) %>'/>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><ag:getPropiedad propiedad="tituloAplicacion"/></title>
<ag:estilosPagina rutaBase="rutaBase" rutaApli="rutaApli">
	<ag:estilosBase archivoCSS="trabajarCon"/>
	<ag:estilosApli archivoCSS="ejemplo"/>
</ag:estilosPagina>
<script type="text/javascript" src="<ag:getRuta ruta="rutaJs"/>/trabajarCon.js"></script>
<ag:scriptAbrirVentana width="720" height="560"/>
</head>
<body>
<iframe name="frameTit" src="titulo.html" class="frameTit"></iframe>
<ag:navegacion texto="&EJETIT001"/>
<h1><ag:getLiteral propiedad="EJETIT001"/></h1>
<form id="formLista" method="post" action="<ag:encodeUrl url="${urlLista}"/>">
<input type="hidden" name="_idPagina" value="<%= oPagina.getId() %>"/>
<input type="hidden" id="pulsado" name="pulsado" value=""/>
<input type="hidden" id="_ordena" name="_ordena" value="<%= oDatosSfl.getOrdena() %>"/>
<input type="hidden" id="_direccionOrden" name="_direccionOrden" value="<%= oDatosSfl.getDireccionOrden() == 'D' ? "D" : "A" %>"/>
<ag:botonera id="botonera" modelo="20" rutaImagenes="${rutaImagenes}" ejecutar="<%= cEjecutar %>">
	<ag:botoneraEditar idBoton="btnAlta" tipoBoton="4" modoBoton="2" masPropiedades="target='ficha'"
		ejecutar='<%= EncodeUrlTag.getEncodedUrl(pageContext, "${urlFicha}") + "&modo=A&_idOrigen=" + oPagina.getId() %>'/>
</ag:botonera>
<% if (oDatosSfl.isVerFiltrar()) {
	String cCondicion = oDatosSfl.getValorFiltro("filtrarCondicion"); %>
<ag:camposGrupo tituloTexto="&GENBTN0013">
	<ag:campoTexto id="filtrarNombre" labelTexto="&EJECAM002" value='<%= oDatosSfl.getValorFiltro("filtrarNombre") %>'/>
	<div class="fila">
		<label for="filtrarCondicion" class="celdaEtiqueta derecha"><ag:getLiteral propiedad="EJECAM008"/></label>
		<select id="filtrarCondicion" name="filtrarCondicion">
<% for (String cOpcion : new String[] {"contiene", "comienza", "igual", "distinto", "mayor", "MENOR"}) { %>
			<option value="<%= cOpcion %>"<%= cOpcion.equals(cCondicion) ? " selected" : "" %>><%= cOpcion %></option>
<% } %>
		</select>
	</div>
	<ag:botonera id="botoneraFiltro" modelo="52" ejecutar="<%= cEjecutar %>"/>
</ag:camposGrupo>
<% } if (oDatosSfl.isVerSituar()) { %>
<ag:camposGrupo tituloTexto="&GENBTN0016">
	<ag:campoTexto id="situarNombre" labelTexto="&EJECAM002" value='<%= oDatosSfl.getValorSituar("situarNombre") %>'/>
	<ag:botonera id="botoneraSituar" modelo="53" ejecutar="<%= cEjecutar %>"/>
</ag:camposGrupo>
<% }
	TrabajarCon oEnlaces = new TrabajarCon();
	oEnlaces.addEnlace("consultar", "&EJEMEN001", "${urlConsulta}");
%>
<ag:trabajarConDefinicion subMenu="menuCliente" enlaces="<%= oEnlaces %>"/>
<ag:subfichero id="oCliente" tipoId="org.sydaza.ejemplo.ClienteBean" idIndice="oFila" entidad="<%= new ClienteBean() %>"
	registros="10" idVentanaEnlace="ficha" paginaEnlace="ficha.jsp" tituloVentanaEnlace="&EJETIT002" titleEnlace="&EJETIT002">
<% ClienteVO oVO = (ClienteVO) oCliente.getVO(); %>
	<ag:subficheroColumna titulo="&EJECAM007" alineacionDato="C"><input type="checkbox" name="Marca<%= oFila.getIndice() %>" value="S"<%=
		oDatosSfl.getMarcados().indexOf(Pagina.SEPARADOR2 + oVO.pk + Pagina.SEPARADOR2) > -1 ? " checked" : "" %>/></ag:subficheroColumna>
	<ag:subficheroColumna titulo="&EJECAM001" indiceOrden="1" alineacionDato="D">
		<ag:abrirVentana idClave="<%= oVO.pk.toString() %>" textoEnlace="<%= oVO.pk.toString() %>" devolver='<%= oVO.pk + "|" + oVO.nombre %>'/>
	</ag:subficheroColumna>
	<ag:subficheroColumna titulo="&EJECAM002" indiceOrden="2"><%= oVO.nombre %></ag:subficheroColumna>
	<ag:subficheroColumna titulo="&EJECAM003" indiceOrden="3"><%= oVO.poblacion %></ag:subficheroColumna>
	<ag:subficheroColumna titulo="&EJECAM004" indiceOrden="4"><%= Pagina.toPrint(oVO.fechaAlta) %></ag:subficheroColumna>
	<ag:subficheroColumna titulo="&EJEMEN002">
		<ag:trabajarCon subMenu="menuCliente" enlaces="<%= menuCliente.getEnlaces() %>" indice="<%= oFila.getIndice() %>"
			titulo="<%= oVO.nombre %>" idElemento="<%= oVO.pk.toString() %>"/>
	</ag:subficheroColumna>
</ag:subfichero>
<p class="pantalla"><ag:getRecurso propiedad="EJELIS002" parametros="<%= String.valueOf(oDatosSfl.getPantalla()) %>"/></p>
<% if (oDatosSfl.getMarcados().length() > 1) { %>
<p class="marcados"><ag:getLiteral propiedad="EJELIS003" parametros='<%= oDatosSfl.getMarcados().replace(Pagina.SEPARADOR2, " ").trim() %>'/></p>
<% } %>
</form>
</body>
</html>

<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" isELIgnored="true"
	import="java.util.*, org.sydaza.agencia.apoyo.*, org.sydaza.agencia.infra.*, org.sydaza.agencia.tag.*,
		org.sydaza.dgtic.tag.*, org.sydaza.dgtic.exportar.*, org.sydaza.ejemplo.*" %>
<%@ taglib uri="http://www.sydaza.org/agencia" prefix="ag" %>
<%@ taglib uri="http://www.sydaza.org/dgtic" prefix="dg" %>
<%-- Lista de clientes con las etiquetas de dgtic: botonera, tabla multirregistro con orden por
     columna, paginación (primera, anterior, siguiente y última), filtro y exportación. --%>
<ag:rutas ficheroRutas="rutas"/>
<ag:sesionVirtual id="oSesion"/>
<ag:propiedades ficheroProps="ejemplo"/>
<ag:literales/>
<ag:pagina id="oPagina" iniciaNavegar="true"/>
<%
	// Las cabeceras de columna y los botones de paginar apuntan en "pulsado" lo pulsado; sin
	// JavaScript, o con la botonera, el botón pulsado llega en btnPulsado.
	String cPulsado = Pagina.getValor(request, "pulsado", "");
	if ("".equals(cPulsado))
		cPulsado = Botones.getBotonPulsado(request);
	DatosSfl oDatosSfl = oPagina.getDatosSfl();
	oDatosSfl.setRegistrosPantalla(10);
%>
<dg:subficheroRellamar idPulsado="<%= cPulsado %>" cambiarDireccion='<%= Boolean.valueOf(cPulsado.startsWith("columna")) %>'/>
<%
	// La exportación lleva toda la lista; su número de clientes da la última pantalla.
	ExportarClientes oExportar = new ExportarClientes();
	oExportar.setDatosSfl(oDatosSfl);
	oExportar.setTitulo(Propiedad.traduce("&EJETIT001", pageContext));
	oExportar.setListaCampos(new FichasCliente(pageContext).getColumnas());
	oDatosSfl.setRegistrosTotales(oExportar.leer(((Propiedades) pageContext.getAttribute("oPropiedades")).getProperty("imgAnagrama")));
	oSesion.setAttribute(ExportarServlet.ATRIBUTO + oPagina.getId(), oExportar);
	Collection<ClienteBean> aClientes = new ClienteBean().findColeccionPantalla(oDatosSfl);
	String cExportar = request.getContextPath() + "/ExportarServlet";
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><ag:getPropiedad propiedad="tituloAplicacion"/></title>
<ag:estilosPagina rutaBase="rutaBase" rutaApli="rutaApli">
	<ag:estilosApli archivoCSS="ejemplo"/>
</ag:estilosPagina>
<script type="text/javascript" src="<ag:getRuta ruta="rutaJs"/>/dgtic.js"></script>
<ag:scriptAbrirVentana width="720" height="560"/>
</head>
<body>
<h1><ag:getLiteral propiedad="EJETIT001"/></h1>
<form id="formLista" method="post" action="<ag:encodeUrl url="${urlListaDgtic}"/>">
<input type="hidden" name="_idPagina" value="<%= oPagina.getId() %>"/>
<input type="hidden" id="pulsado" name="pulsado" value=""/>
<input type="hidden" id="_ordena" name="_ordena" value="<%= oDatosSfl.getOrdena() %>"/>
<input type="hidden" id="_direccionOrden" name="_direccionOrden" value="<%= oDatosSfl.getDireccionOrden() == 'D' ? "D" : "A" %>"/>
<dg:botones id="botones" modelo="20" classBotonera="botonera">
	<dg:botonEditar id="btnOrden" visible="false"/>
	<dg:botonEditar id="btnRefrescar" detrasDe="btnFiltro"/>
	<dg:botonEditar id="btnPdf" tipoBoton="1" texto="PDF" title="Exportar a PDF" eventos='onclick="document.getElementById(\'pdfSuelto\').parentNode.onclick()"'/>
	<dg:botonEditar id="btnAlta" tipoBoton="1" nuevaPosicion="4" eventos='onclick="return document.getElementById(\'altaCliente\').onclick()"'/>
</dg:botones>
<p class="pulsado"><%= cPulsado %></p>
<% if (oDatosSfl.isVerFiltrar()) { %>
<dg:campoGrupo id="filtro" tituloTexto="&GENBTN0013">
	<dg:campo id="filtrarNombre" etiTexto="&EJECAM002" value='<%= oDatosSfl.getValorFiltro("filtrarNombre") %>'/>
	<dg:campoLibre etiTexto="&EJECAM008" etiIdFor="filtrarCondicion">
		<select id="filtrarCondicion" name="filtrarCondicion">
<% for (String cOpcion : new String[] {"contiene", "comienza", "igual"}) { %>
			<option value="<%= cOpcion %>"<%= cOpcion.equals(oDatosSfl.getValorFiltro("filtrarCondicion")) ? " selected" : "" %>><%= cOpcion %></option>
<% } %>
		</select>
	</dg:campoLibre>
	<dg:botones id="botonesFiltro" modelo="52"/>
</dg:campoGrupo>
<% } %>
<dg:multiRegGrupo id="clientes">
	<dg:multiRegCabecera id="cab">
		<dg:multiRegTituloCol texto="&EJECAM001" orderBy="1"/>
		<dg:multiRegTituloCol texto="&EJECAM002" orderBy="2"/>
		<dg:multiRegTituloCol texto="&EJECAM004" orderBy="4"/>
	</dg:multiRegCabecera>
	<dg:multiRegCabecera>
		<dg:multiRegTituloCol texto="&EJECAM003" orderBy="3" masProp="colspan='3'"/>
	</dg:multiRegCabecera>
	<dg:multiRegDatos id="oCliente" tipoDato="org.sydaza.ejemplo.ClienteBean" coleccion="<%= aClientes %>" idIndice="oFila"
		registros="10" idVentanaEnlace="ficha" paginaEnlace="fichaDgtic.jsp" tituloVentanaEnlace="&EJETIT002" titleEnlace="&EJETIT002">
<% ClienteVO oVO = (ClienteVO) oCliente.getVO(); %>
		<dg:multiRegDatoCelda><dg:abrirVentana idClave="<%= oVO.pk.toString() %>"><%= oVO.pk %></dg:abrirVentana></dg:multiRegDatoCelda>
		<dg:multiRegDatoCelda><%= oVO.nombre %></dg:multiRegDatoCelda>
		<dg:multiRegDatoCelda><%= Pagina.toPrint(oVO.fechaAlta) %></dg:multiRegDatoCelda>
		<dg:multiRegNuevaFila/>
		<dg:multiRegDatoCelda classAdd="poblacion" masProp="colspan='3'"><%= oVO.poblacion %></dg:multiRegDatoCelda>
	</dg:multiRegDatos>
</dg:multiRegGrupo>
<dg:botonesPaginar numPagina="<%= oDatosSfl.getPantalla() %>" numRegistrosPagina="<%= oDatosSfl.getRegistrosPantalla() %>"
	numRegistrosTotal="<%= oDatosSfl.getRegistrosTotales() %>"/>
<dg:exportar paginaEjecutar="<%= cExportar %>">
	<dg:exportarBoton tipo="PDF" nombreFichero="clientes.pdf"/>
	<dg:exportarBoton tipo="EXCEL" nombreFichero="clientes.xls"/>
	<dg:exportarBoton tipo="CSV" nombreFichero="clientes.csv"/>
</dg:exportar>
<p class="exportarPdf"><dg:exportarBoton id="pdfSuelto" tipo="PDF" nombreFichero="clientes.pdf" paginaEjecutar="<%= cExportar %>"/></p>
<p><dg:abrirVentana id="altaCliente" pagina="fichaDgtic.jsp" idVentana="ficha" modo="A" titleEnlace="&GENBTN1004"><ag:getLiteral propiedad="GENBTN0004"/></dg:abrirVentana></p>
</form>
</body>
</html>

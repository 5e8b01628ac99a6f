<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" isELIgnored="true"
	import="org.sydaza.agencia.apoyo.*, org.sydaza.agencia.infra.*, org.sydaza.agencia.tag.*, org.sydaza.dgtic.tag.*, org.sydaza.ejemplo.*" %>
<%@ taglib uri="http://www.sydaza.org/agencia" prefix="ag" %>
<%@ taglib uri="http://www.sydaza.org/dgtic" prefix="dg" %>
<%-- Ficha de un cliente con las etiquetas de dgtic: campos y calendario, caja de errores y
     botonera según el modo; lo tecleado se valida con los FichaCampo del cliente (FichasCliente). --%>
<ag:rutas ficheroRutas="rutas"/>
<ag:sesionVirtual id="oSesion"/>
<ag:propiedades ficheroProps="ejemplo"/>
<ag:literales/>
<ag:pagina id="oPagina"/>
<%
	// La acción es la del botón pulsado (su id); al abrir la ficha con la clave de un cliente, sin
	// pulsar nada, se recupera ese cliente.
	String cPulsado = Botones.getBotonPulsado(request);
	char cAccion = "".equals(cPulsado) && !"".equals(Pagina.getValor(request, Pagina.IDCLAVE, "")) ? Comando.RECUPERA : ' ';
	for (String cBoton : new String[] {"A" + Botones.BTN_ALTA, "M" + Botones.BTN_MODIFICAR, "B" + Botones.BTN_BAJA,
			"R" + Botones.BTN_REFRESCAR, "X" + Botones.BTN_CANCELAR, "X" + Botones.BTN_ACEPTAR})
		if (cPulsado.equals(cBoton.substring(1)))
			cAccion = cBoton.charAt(0);
	FichasCliente oFichas = new FichasCliente(pageContext);
	ClienteBean oBean = new ClienteBean();
	oBean.setVO(new ClienteVO().load(request));
	ClienteVO oVO = (ClienteVO) oBean.getVO();
	Conexion cnx = null;
	Exception oError = null;
	try {
		// Lo tecleado pasa por los FichaCampo antes de tocar la base de datos.
		if ("AM".indexOf(cAccion) > -1)
			oFichas.validar(request);
		if ("ABMR".indexOf(cAccion) > -1)
			cnx = ConexionFactoria.getInstance(Conexion.CONEXION_BD, oSesion);
		boolean lIgnoraAvisos = "true".equals(request.getParameter("ignoraAvisos"));
%>
<ag:manejadorComandoAlta accion="<%= cAccion %>"><% oBean.crear(lIgnoraAvisos, cnx); oPagina.setModo("C|M|B"); %></ag:manejadorComandoAlta>
<ag:manejadorComandoModificacion accion="<%= cAccion %>"><% oBean.modificar(lIgnoraAvisos, cnx); %></ag:manejadorComandoModificacion>
<ag:manejadorComandoBaja accion="<%= cAccion %>"><% oBean.borrar(lIgnoraAvisos, cnx); %></ag:manejadorComandoBaja>
<ag:manejadorComandoRecupera accion="<%= cAccion %>"><% oBean.buscar(cnx); %></ag:manejadorComandoRecupera>
<ag:manejadorComandoCerrar accion="<%= cAccion %>"/>
<%
		if (cnx != null)
			cnx.commit();
	} catch (Exception e) {
		if (cnx != null)
			cnx.rollbackSinError();
		oError = e;
		request.setAttribute(ErroresTag.EXCEPCION, e);
		out.clearBuffer();
	} finally {
		if (cnx != null)
			cnx.closeSinError();
	}
	// Hechas la modificación, la baja o el cierre, queda solo el documento que cierra la ventana.
	if (oError == null && "MBX".indexOf(cAccion) > -1)
		return;
	// Un alta nueva empieza con los valores iniciales de los campos.
	boolean lNueva = oPagina.isModo("A") && cAccion == ' ';
%>
<ag:recuperador id="oRecomendado" type="org.sydaza.ejemplo.ClienteVO" factory="<%= new ClienteBean() %>" funcion="recuperar" valor="<%= oVO.recomendado %>"/>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title><ag:getLiteral propiedad="EJETIT002"/></title>
<ag:estilosPagina rutaBase="rutaBase" rutaApli="rutaApli">
	<ag:estilosApli archivoCSS="ejemplo"/>
</ag:estilosPagina>
<script type="text/javascript" src="<ag:getRuta ruta="rutaJs"/>/ajax.js"></script>
<ag:scriptCalen urlAjax='<%= EncodeUrlTag.getEncodedUrl(pageContext, "${urlCalendario}") %>'/>
</head>
<body>
<h1><ag:getLiteral propiedad="EJETIT002"/></h1>
<form id="formFicha" method="post" action="<ag:encodeUrl url="${urlFichaDgtic}"/>">
<dg:errores tituloError='<%= Propiedad.traduce("&EJETIT005", pageContext) %>' tituloAviso='<%= Propiedad.traduce("&EJETIT004", pageContext) %>'/>
<input type="hidden" name="_idPagina" value="<%= oPagina.getId() %>"/>
<dg:campoGrupo id="datos" tituloTexto="&EJETIT002">
	<dg:campo id="codigo" etiTexto="&EJECAM001" maxlength="6" size="6" value="<%= oVO.pk.textoCodigo %>"
		readonly='<%= String.valueOf(!oPagina.isModo("A")) %>'/>
	<dg:campo id="nombre" etiTexto="&EJECAM002" maxlength="60" size="40" value="<%= oVO.nombre %>"/>
	<dg:campo id="poblacion" etiTexto="&EJECAM003" maxlength="40" size="30" value='<%= lNueva ? oFichas.poblacion.getValorIni() : oVO.poblacion %>'/>
	<dg:campo id="fechaAlta" etiTexto="&EJECAM004" maxlength="10" size="10"
		value='<%= lNueva ? Pagina.toPrint(oFichas.fechaAlta.getValorIni()) : oVO.fechaAlta.esNula() ? Pagina.getValor(request, "fechaAlta", "") : Pagina.toPrint(oVO.fechaAlta) %>'>
		<dg:calen idCampoAsociado="fechaAlta" mostrarHora="false" titleImgCalen="&EJECAM004"/>
	</dg:campo>
	<dg:campo id="recomendado" etiTexto="&EJECAM006" maxlength="6" size="6" value="<%= oVO.textoRecomendado %>"
		denId="denRecomendado" denTexto="<%= oRecomendado.nombre %>"/>
	<dg:campoLibre etiTexto="&EJECAM009" etiIdFor="ignoraAvisos">
		<input type="checkbox" id="ignoraAvisos" name="ignoraAvisos" value="true"/>
	</dg:campoLibre>
</dg:campoGrupo>
<dg:botones id="botones" modelo="31" acciones="<%= oPagina.getModo() %>" classBotonera="botonera">
	<dg:botonEditar id="btnBaja" detrasDe="btnRefrescar"/>
</dg:botones>
</form>
<div id="calenMarco" class="calenMarco"></div>
</body>
</html>

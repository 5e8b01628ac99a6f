<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" isELIgnored="true"
	import="org.sydaza.agencia.apoyo.*, org.sydaza.agencia.infra.*, org.sydaza.agencia.tag.*, org.sydaza.ejemplo.*" %>
<%@ taglib uri="http://www.sydaza.org/agencia" prefix="ag" %>
<%-- Ficha de un cliente, abierta en su ventana desde la lista: alta (modo A) o consulta,
     modificación y baja (modo C|M|B). --%>
<ag:rutas ficheroRutas="rutas"/>
<ag:sesionVirtual id="oSesion"/>
<ag:propiedades ficheroProps="ejemplo"/>
<ag:literales/>
<ag:pagina id="oPagina"/>
<%
	// La acción es la del botón pulsado, que la botonera envía con su texto; al abrir la ficha con
	// la clave de un cliente, sin pulsar nada, se recupera ese cliente.
	String cPulsado = Botonera.getBotonPulsado(request);
	char cAccion = "".equals(cPulsado) && !"".equals(Pagina.getValor(request, Pagina.IDCLAVE, "")) ? Comando.RECUPERA : ' ';
	for (String cBoton : new String[] {"A&GENBTN0004", "M&GENBTN0005", "B&GENBTN0006", "X&GENBTN0002", "R&EJEBTN001"})
		if (cPulsado.equals(Propiedad.traduce(cBoton.substring(1), pageContext)))
			cAccion = cBoton.charAt(0);
	ClienteBean oBean = new ClienteBean();
	oBean.setVO(new ClienteVO().load(request));
	ClienteVO oVO = (ClienteVO) oBean.getVO();
	Conexion cnx = null;
	Exception oError = null;
	try {
		// Las actualizaciones van con el usuario de la sesión virtual (ConexionBD).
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
		request.setAttribute(ExcepcionTag.EXCEPCION, e);
		// Se quita el documento que cierra la ventana, si el manejador lo ha escrito.
		out.clearBuffer();
	} finally {
		if (cnx != null)
			cnx.closeSinError();
	}
	// Hechas la modificación, la baja o el cierre, queda solo el documento que cierra la ventana.
	if (oError == null && "MBX".indexOf(cAccion) > -1)
		return;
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
<ag:scriptAbrirVentana width="720" height="560"/>
</head>
<body>
<ag:navegacion texto="&EJETIT002"/>
<h1><ag:getLiteral propiedad="EJETIT002"/></h1>
<ag:excepcion tituloError='<%= Propiedad.traduce("&EJETIT005", pageContext) %>' tituloAviso='<%= Propiedad.traduce("&EJETIT004", pageContext) %>'/>
<form id="formFicha" method="post" action="<ag:encodeUrl url="${urlFicha}"/>">
<input type="hidden" name="_idPagina" value="<%= oPagina.getId() %>"/>
<input type="hidden" name="documentoActual" value="<%= oVO.documento %>"/>
<ag:camposGrupo tituloTexto="&EJETIT002">
	<ag:campoTexto id="codigo" labelTexto="&EJECAM001" accesskey="C" maxlength="6" value="<%= oVO.pk.textoCodigo %>"/>
	<ag:campoTexto id="nombre" labelTexto="&EJECAM002" accesskey="N" maxlength="60" inputAncho="20em" value="<%= oVO.nombre %>"/>
	<ag:campoTexto id="poblacion" labelTexto="&EJECAM003" maxlength="40" inputAncho="20em" value="<%= oVO.poblacion %>"/>
	<ag:campoFecha id="fechaAlta" labelTexto="&EJECAM004" mostrarHora="false" value="<%= Pagina.toPrint(oVO.fechaAlta) %>"/>
	<ag:campoFile id="documento" labelTexto="&EJECAM005" size="30" idDenominacion="documentoNombre" denominacion="<%= oVO.documento %>"/>
	<ag:campoTexto id="recomendado" labelTexto="&EJECAM006" maxlength="6" value="<%= oVO.textoRecomendado %>"
		idDenominacion="denRecomendado" denominacion="<%= oRecomendado.nombre %>"/>
	<div class="fila">
		<ag:abrirVentana pagina="lista.jsp" idVentana="buscarCliente" buscar="recomendado|denRecomendado" textoEnlace="&EJELIS001" titleEnlace="&EJELIS001"/>
	</div>
	<div class="fila">
		<label for="ignoraAvisos" class="celdaEtiqueta derecha"><ag:getLiteral propiedad="EJECAM009"/></label>
		<input type="checkbox" id="ignoraAvisos" name="ignoraAvisos" value="true"/>
	</div>
</ag:camposGrupo>
<ag:protegerCampos condicion='<%= !oPagina.isModo("A") %>' campoProtegido="codigo" campoFoco="nombre"/>
<ag:botonera id="botonera" modelo="31" acciones="<%= oPagina.getModo() %>" rutaImagenes="${rutaImagenes}" ejecutar="">
	<ag:botoneraEditar idBoton="btnBaja" detrasDe="btnRefrescar"/>
	<ag:botoneraEditar idBoton="btnRecuperar" texto="&EJEBTN001" title="&EJEBTN101" delanteDe="btnCancelar" visible='<%= oPagina.isModo("A") %>'/>
</ag:botonera>
</form>
<div id="calenMarco" class="calenMarco"></div>
</body>
</html>

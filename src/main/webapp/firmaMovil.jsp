<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="org.sydaza.ejemplo.FirmaMovil, org.sydaza.dgtic.movil.firma.ViafirmaUtil, es.saicar.firma.GeneradorDatosAFirmarMultiple" %>
<%-- Firma móvil con Viafirma. ?modo=pie (por defecto: en el pie de firma), cvd (código de verificación en cada página) o multiple (los dos) --%>
<!DOCTYPE html>
<html>
<head>
<meta name="viewport" content="width=device-width">
<title>Firma móvil</title>
<link rel="stylesheet" href="movilStyle">
</head>
<body>
<h1>Firma móvil</h1>
<%
	String cModo = request.getParameter("modo");
	if (request.getParameter("firma") != null) {
%>
<p id="resultado"><%= FirmaMovil.comprobar(request.getParameter("firma")) %></p>
<%
	} else if (request.getParameter("multiple") != null) {
		for (int nI = 0; request.getParameter("firma_" + nI) != null; nI++) {
%>
<p id="resultado_<%= nI %>"><%= FirmaMovil.comprobar(request.getParameter("firma_" + nI)) %></p>
<%
		}
	} else {
		String cScript, cInput;
		if ("multiple".equals(cModo)) {
			GeneradorDatosAFirmarMultiple oGen = FirmaMovil.multiple();
			cScript = ViafirmaUtil.getScriptFirmaMultipleMovil(request, ViafirmaUtil.prepareFirmaMovil(oGen), "firma", 0, 0);
			cInput = ViafirmaUtil.getInputMovil("firma", oGen);
		} else {
			cScript = ViafirmaUtil.getScriptFirmaMovil(request, FirmaMovil.preparar(cModo), "firma", 0, 0);
			cInput = ViafirmaUtil.getInputMovil("firma");
		}
%>
<p>Documento preparado para su firma en el móvil.</p>
<script type="text/javascript">
<%= cScript %>
<%= ViafirmaUtil.getScriptFuncionFirmarMovil() %>
</script>
<form action="firmaMovil.jsp" method="post">
<%= cInput %>
<button type="button" onclick="__firmar()">Firmar</button>
</form>
<%
	}
%>
</body>
</html>

<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
	import="org.sydaza.ejemplo.FirmaItinerante, org.sydaza.dgtic.itinerancia.util.ItineranciaUtil" %>
<!DOCTYPE html>
<html>
<head>
<title>Firma con certificado itinerante</title>
</head>
<body>
<h1>Firma con certificado itinerante</h1>
<%
	String cFirma = request.getParameter("firma");
	String cUsuario = request.getParameter("usuario");
	String[] aIds = null;
	String cError = null;
	if (cFirma == null && cUsuario != null) {
		try {
			aIds = FirmaItinerante.preparar(cUsuario, request.getParameter("password"));
		} catch (Exception e) {
			cError = e.getMessage();
		}
	}
	if (cFirma != null) {
%>
<p id="resultado"><%= FirmaItinerante.comprobar(cFirma) %></p>
<%
	} else if (aIds != null) {
%>
<p>Documento preparado para su firma en el pie.</p>
<script type="text/javascript">
<%= ItineranciaUtil.getScriptFirma(aIds[1], "firma", aIds[0], (request.getParameter("pin") != null) ? "S" : null, null) %>
<%= ItineranciaUtil.getScriptFuncionFirmar() %>
</script>
<form action="firmaItinerante.jsp" method="post">
<%= ItineranciaUtil.getInput("firma") %>
<button type="button" onclick="__firmar()">Firmar</button>
</form>
<%
	} else {
		if (cError != null) {
%>
<p id="error">No se ha podido preparar la firma.</p>
<%
		}
%>
<form action="firmaItinerante.jsp" method="post">
<label>Usuario <input name="usuario"></label>
<label>Contraseña <input name="password" type="password"></label>
<label><input name="pin" type="checkbox"> Pedir el PIN</label>
<button type="submit">Abrir sesión</button>
</form>
<%
	}
%>
</body>
</html>

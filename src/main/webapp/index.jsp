<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib uri="http://www.sydaza.org/agencia" prefix="ag" %>
<ag:literales/>
<!DOCTYPE html>
<html>
<head>
<title>Ejemplo de agencia y dgtic</title>
</head>
<body>
<h1>Ejemplo de agencia y dgtic</h1>
<form action="acceso.jsp" method="post">
<input type="hidden" name="tipoIden" value="USU-PWD"/>
<input type="hidden" name="botonPulsado" value="2"/>
<input type="hidden" name="paginaLogin" value="/login.jsp"/>
<ag:camposGrupo tituloTexto="Datos">
	<ag:campoTexto id="usu" labelTexto="&LGN001" value=""/>
	<ag:campoTexto id="pwd" labelTexto="&LGN002" inputPassword="true" value=""/>
</ag:camposGrupo>
<button type="submit"><ag:getLiteral propiedad="GENBTN0003"/></button>
</form>
<p><a href="login.jsp">login.jsp</a> · <a href="loginFragmentos.jsp">loginFragmentos.jsp</a> · <a href="firmaItinerante.jsp">firmaItinerante.jsp</a></p>
</body>
</html>

/* Funciones de página que llaman las etiquetas de dgtic y que ninguna escribe. */

/* Botón pulsado (botonesPaginar): deja su id en el campo oculto "pulsado" del formulario. */
function botonPulsado(oBoton) {
	var oPulsado = document.getElementById('pulsado');
	if (oPulsado != null)
		oPulsado.value = oBoton.id;
	return true;
}

/* Enlaces de exportar: abren la descarga en su ventana; el enlace no se sigue. */
function abrirVentanaExportar(cUrl, cIdVentana, cPosicion) {
	var oVentana = window.open(cUrl, cIdVentana, 'width=640,height=480,scrollbars=yes');
	if (oVentana != null)
		oVentana.focus();
	return false;
}

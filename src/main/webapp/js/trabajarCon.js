// Menús "Trabajar con" (etiquetas trabajarConDefinicion y trabajarCon): cada elemento apunta sus
// enlaces con trabajarCon y pinta su imagen con trabajar; al pulsarla se abre el menú.
var aTrabajarCon = {};
var oMenuAbierto = null;

function trabajarCon(nIndice, cTexto, cAccion) {
	(aTrabajarCon[nIndice] = aTrabajarCon[nIndice] || []).push({texto: cTexto, accion: cAccion});
}

function trabajar(cSubMenu, nIndice, cTitulo, cImagen, cImagenAni, nAncho, nAlto, cEstilo) {
	document.write("<img src='" + cImagen + "' alt='" + cTitulo + "' title='" + cTitulo + "' class='" + cEstilo + "'"
		+ " onmouseover='this.src=\"" + cImagenAni + "\"' onmouseout='this.src=\"" + cImagen + "\"'"
		+ " onclick='verTrabajarCon(\"" + cSubMenu + "\", " + nIndice + ", this)'/>");
}

function verTrabajarCon(cSubMenu, nIndice, oImagen) {
	var cHtml = '';
	for (var i = 0; i < aTrabajarCon[nIndice].length; i++)
		cHtml += "<a href='#' onclick='eval(aTrabajarCon[" + nIndice + "][" + i + "].accion); return false;'>"
			+ aTrabajarCon[nIndice][i].texto + "</a><br/>";
	var oPosicion = oImagen.getBoundingClientRect();
	saleRaton();
	oMenuAbierto = document.getElementById(cSubMenu);
	oMenuAbierto.innerHTML = cHtml;
	oMenuAbierto.style.left = (oPosicion.right + window.pageXOffset) + 'px';
	oMenuAbierto.style.top = (oPosicion.top + window.pageYOffset) + 'px';
	oMenuAbierto.style.visibility = 'visible';
}

function saleRaton() {
	if (oMenuAbierto != null)
		oMenuAbierto.style.visibility = 'hidden';
}

function ponerNombreEnlace(cElemento, cEnlace) {
	return cElemento + ' - ' + cEnlace;
}

// Cargador AJAX que usan los scripts del calendario (etiqueta scriptCalen): pide la URL y, con la
// respuesta, llama a la función dada, en la que "this.req" es la petición.
var oAjax = {};

oAjax.Cargador = function (cUrl, fFuncion) {
	var oCargador = this;
	this.req = new XMLHttpRequest();
	this.req.onreadystatechange = function () {
		if (oCargador.req.readyState == 4 && oCargador.req.status == 200)
			fFuncion.call(oCargador);
	};
	this.req.open('GET', cUrl, true);
	this.req.send(null);
};

package org.sydaza.dgtic.applet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import navegador.Lanzador;

/**
 * El applet de selección de ficheros que escribe CampoTag (tipo="selecFic"), alojado por el
 * lanzador: la página llama a seleccionar y recibe la ruta en rellenaSelecFic.
 */
@Timeout(60)
class SelectorFicheroTest {

	@Test
	void seleccionarFicheroODirectorioYCancelar(@TempDir Path _oDir) throws Exception {
		File oPdf = _oDir.resolve("informe.pdf").toFile();
		oPdf.createNewFile();
		Lanzador oL = new Lanzador(Map.of("code", SelectorFichero.class.getName(), "width", "0", "height", "0"),
				List.of("fichero:" + oPdf, "fichero:" + _oDir, "fichero:"));
		oL.arrancar();
		oL.llamar("seleccionar documento false null pdf|xml");
		oL.llamar("seleccionar carpeta true " + _oDir.getParent() + " x");
		oL.llamar("seleccionar documento false " + oPdf + " pdf");
		oL.cerrar();
		List<Object[]> aLlamadas = oL.getLlamadas();
		assertEquals(3, aLlamadas.size());
		assertEquals(Arrays.asList("rellenaSelecFic", "documento", oPdf.getPath()), Arrays.asList(aLlamadas.get(0)));
		assertEquals(Arrays.asList("rellenaSelecFic", "carpeta", _oDir.toString()), Arrays.asList(aLlamadas.get(1)));
		// Cancelado: valor vacío, que la página no escribe en el campo
		assertEquals(Arrays.asList("rellenaSelecFic", "documento", ""), Arrays.asList(aLlamadas.get(2)));
	}
}

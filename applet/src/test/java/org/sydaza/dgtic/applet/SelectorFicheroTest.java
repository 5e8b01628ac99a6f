package org.sydaza.dgtic.applet;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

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
		// La carpeta en la que empieza cada diálogo al abrirse
		List<String> aCarpetas = new ArrayList<>();
		AWTEventListener oAbierto = e -> {
			if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof JDialog) {
				aCarpetas.add(((JFileChooser) ((JDialog) e.getSource()).getContentPane().getComponent(0)).getCurrentDirectory().getPath());
			}
		};
		Toolkit.getDefaultToolkit().addAWTEventListener(oAbierto, AWTEvent.WINDOW_EVENT_MASK);
		Lanzador oL = new Lanzador(Map.of("code", SelectorFichero.class.getName(), "width", "0", "height", "0"),
				List.of("fichero:" + oPdf, "fichero:" + _oDir, "fichero:"));
		oL.arrancar();
		oL.llamar("seleccionar documento false null pdf|xml");
		oL.llamar("seleccionar carpeta true " + _oDir.getParent() + " x");
		oL.llamar("seleccionar documento false " + oPdf + " pdf");
		oL.cerrar();
		Toolkit.getDefaultToolkit().removeAWTEventListener(oAbierto);
		List<Object[]> aLlamadas = oL.getLlamadas();
		assertEquals(3, aLlamadas.size());
		assertEquals(Arrays.asList("rellenaSelecFic", "documento", oPdf.getPath()), Arrays.asList(aLlamadas.get(0)));
		assertEquals(Arrays.asList("rellenaSelecFic", "carpeta", _oDir.toString()), Arrays.asList(aLlamadas.get(1)));
		// Cancelado: valor vacío, que la página no escribe en el campo
		assertEquals(Arrays.asList("rellenaSelecFic", "documento", ""), Arrays.asList(aLlamadas.get(2)));
		// En modo fichero el diálogo empieza en el valor del campo: la carpeta del fichero
		assertEquals(_oDir.toString(), aCarpetas.get(2));
	}
}

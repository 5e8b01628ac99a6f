package org.sydaza.dgtic.applet;

import java.io.File;

import javax.swing.JApplet;
import javax.swing.JFileChooser;

import netscape.javascript.JSObject;

/**
 * Applet que escribe CampoTag (tipo="selecFic") en su página: el botón 'Examinar' del campo llama a
 * seleccionar, que muestra el diálogo de selección y devuelve la ruta elegida a la página con la
 * función JavaScript rellenaSelecFic(campo, valor). Si se cancela, el valor es "" y el campo no
 * cambia.
 */
public class SelectorFichero extends JApplet {

	private static final long serialVersionUID = -3019565812733140442L;

	/**
	 * @param _cCampo id del campo de la página que recibe la ruta
	 * @param _lSoloDirectorios si se eligen directorios en vez de ficheros
	 * @param _cValor valor actual del campo: el diálogo empieza allí
	 * @param _cExtensiones extensiones permitidas, separadas por '|' (vacío: todas)
	 */
	public void seleccionar(String _cCampo, boolean _lSoloDirectorios, String _cValor, String _cExtensiones) {
		File oFichero;
		if (_lSoloDirectorios) {
			JFileChooser oFC = new JFileChooser();
			oFC.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (_cValor != null && !_cValor.equals("")) {
				oFC.setCurrentDirectory(new File(_cValor));
			}
			oFichero = (oFC.showDialog(null, "Seleccionar") == JFileChooser.APPROVE_OPTION)
					? oFC.getSelectedFile().getAbsoluteFile() : null;
		} else {
			oFichero = new org.sydaza.firmapplet.fichero.SelectorFichero().seleccionar(_cExtensiones, null,
					(_cValor == null) ? null : new File(_cValor));
		}
		JSObject.getWindow(this).call("rellenaSelecFic", _cCampo, (oFichero == null) ? "" : oFichero.getPath());
	}
}

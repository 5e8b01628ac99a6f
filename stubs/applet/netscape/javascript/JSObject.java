/*
 * Sustituto (stubs/applet) de netscape.javascript.JSObject, el puente LiveConnect del complemento
 * Java de los navegadores (plugin.jar), que ya no existe: la clase del módulo jdk.jsobject de
 * Java 17 no tiene getWindow(Applet). Da a cada applet la ventana de su página, que registra quien
 * lo aloja (el lanzador, navegador.Lanzador), y le pasa las llamadas a funciones JavaScript.
 * Para que se use esta clase y no la del JDK, la máquina virtual se arranca con
 * --limit-modules java.se,jdk.unsupported,jdk.crypto.cryptoki.
 */
package netscape.javascript;

import java.applet.Applet;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class JSObject {

	private static final Map<Applet, JSObject> aVentanas = new WeakHashMap<Applet, JSObject>();

	/** La ventana de la página que contiene el applet; falla si la página aún no está cargada. */
	public static JSObject getWindow(Applet _oApplet) {
		synchronized (aVentanas) {
			JSObject oVentana = aVentanas.get(_oApplet);
			if (oVentana == null) {
				throw new RuntimeException("La página del applet no está cargada");
			}
			return oVentana;
		}
	}

	/** Lo llama quien aloja el applet cuando su página está cargada. */
	public static void setWindow(Applet _oApplet, JSObject _oVentana) {
		synchronized (aVentanas) {
			aVentanas.put(_oApplet, _oVentana);
		}
	}

	/** Llama a una función JavaScript de la página y devuelve su resultado. */
	public abstract Object call(String _cFuncion, Object... _aArgs);
}

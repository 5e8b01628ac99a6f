/*
 * Sustituto (stubs/applet) del navegador con el complemento Java que alojaba los applets, que ya
 * no existe: pone el applet en una ventana (JFrame) con un AppletStub y un AppletContext que le dan
 * sus parámetros, llama a init() y start(), hace las llamadas de la página (una por línea de la
 * entrada estándar: "visualizar", "seleccionar campo false /tmp pdf|xml"...) y escribe en la
 * salida las funciones JavaScript que el applet llama en su página (JSObject). También hace de
 * usuario cuando no hay nadie ante la pantalla (Xvfb): cada --responder=R contesta, por orden, a
 * un diálogo que se abre: un texto pulsa el botón que lo lleva, fichero:RUTA elige un fichero
 * (fichero: solo, cancela) y clave:TEXTO escribe una contraseña y acepta. Como el Java de Windows
 * de un navegador en español, tiene el proveedor SunMSCAPI (su sustituto, AlmacenWindows) y habla
 * español, también en los diálogos de Swing (JOptionPane).
 *
 * Uso: java --limit-modules java.se,jdk.unsupported,jdk.crypto.cryptoki -cp ... navegador.Lanzador
 *      [parametros.properties] [nombre=valor]... [--responder=R]...
 * El parámetro code da la clase del applet (por omisión org.sydaza.firmapplet.AppletFirma).
 */
package navegador;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import netscape.javascript.JSObject;

public class Lanzador extends JSObject implements AppletStub, AppletContext {

	private final Map<String, String> aParametros;
	private final LinkedList<String> aRespuestas;
	private final List<Object[]> aLlamadas = new ArrayList<Object[]>();
	private final Set<Window> aContestados = Collections.newSetFromMap(new WeakHashMap<Window, Boolean>());
	private Applet oApplet;
	private JFrame oVentana;
	private volatile boolean lCerrado = false;

	public Lanzador(Map<String, String> _aParametros, List<String> _aRespuestas) {
		this.aParametros = _aParametros;
		this.aRespuestas = new LinkedList<String>(_aRespuestas);
	}

	public static void main(String[] _args) throws Exception {
		Locale.setDefault(new Locale("es", "ES"));
		Map<String, String> aParam = new HashMap<String, String>();
		List<String> aResp = new ArrayList<String>();
		for (String cArg : _args) {
			if (cArg.startsWith("--responder=")) {
				aResp.add(cArg.substring("--responder=".length()));
			} else if (cArg.endsWith(".properties")) {
				Properties oFichero = new Properties();
				InputStream oIn = new FileInputStream(cArg);
				try {
					oFichero.load(oIn);
				} finally {
					oIn.close();
				}
				for (String cNombre : oFichero.stringPropertyNames()) {
					aParam.put(cNombre, oFichero.getProperty(cNombre));
				}
			} else if (cArg.indexOf('=') > 0) {
				aParam.put(cArg.substring(0, cArg.indexOf('=')), cArg.substring(cArg.indexOf('=') + 1));
			}
		}
		Lanzador oLanzador = new Lanzador(aParam, aResp);
		oLanzador.arrancar();
		BufferedReader oEntrada = new BufferedReader(new InputStreamReader(System.in));
		String cLinea;
		while ((cLinea = oEntrada.readLine()) != null) {
			if (!cLinea.trim().equals("")) {
				oLanzador.llamar(cLinea.trim());
			}
		}
		oLanzador.cerrar();
		System.exit(0);
	}

	/** Crea el applet en su ventana, con la página ya cargada, y llama a init() y start(). */
	public void arrancar() throws Exception {
		if (Security.getProvider("SunMSCAPI") == null) {
			Security.addProvider(new AlmacenWindows());
		}
		String cClase = aParametros.containsKey("code") ? aParametros.get("code") : "org.sydaza.firmapplet.AppletFirma";
		oApplet = (Applet) Class.forName(cClase).newInstance();
		oApplet.setStub(this);
		JSObject.setWindow(oApplet, this);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				oVentana = new JFrame(oApplet.getClass().getName());
				oVentana.add(oApplet);
				oVentana.setSize(entero("width", 300), entero("height", 100));
				oVentana.setVisible(true);
			}
		});
		Thread oUsuario = new Thread("usuario") {
			@Override
			public void run() {
				contestar();
			}
		};
		oUsuario.setDaemon(true);
		oUsuario.start();
		oApplet.init();
		oApplet.start();
		// Lo que init() deja en la cola de eventos (la carga del applet, que avisa con appletCargado desde
		// su propio hilo) acaba antes de que la página llame
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * Hace una llamada de la página: el método público del applet con ese nombre y tantos
	 * parámetros como palabras siguen (boolean, int, char[] o texto; "null" da null). Vuelve
	 * cuando el método termina.
	 */
	public Object llamar(String _cLlamada) throws Exception {
		String[] aPartes = _cLlamada.split("\\s+");
		for (Method oMetodo : oApplet.getClass().getMethods()) {
			if (oMetodo.getName().equals(aPartes[0]) && oMetodo.getParameterTypes().length == aPartes.length - 1) {
				Class<?>[] aTipos = oMetodo.getParameterTypes();
				Object[] aArgs = new Object[aTipos.length];
				for (int i = 0; i < aTipos.length; i++) {
					String cValor = aPartes[i + 1];
					aArgs[i] = cValor.equals("null") ? null
							: (aTipos[i] == boolean.class) ? Boolean.valueOf(cValor)
							: (aTipos[i] == int.class) ? Integer.valueOf(cValor)
							: (aTipos[i] == char[].class) ? cValor.toCharArray() : cValor;
				}
				System.out.println("Página: " + _cLlamada);
				return oMetodo.invoke(oApplet, aArgs);
			}
		}
		throw new NoSuchMethodException(_cLlamada);
	}

	public void cerrar() throws Exception {
		lCerrado = true;
		oApplet.stop();
		oApplet.destroy();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				oVentana.dispose();
			}
		});
	}

	/** Las llamadas JavaScript que ha hecho el applet: nombre de la función y argumentos. */
	public List<Object[]> getLlamadas() {
		synchronized (aLlamadas) {
			return new ArrayList<Object[]>(aLlamadas);
		}
	}

	// La página (JSObject)

	@Override
	public Object call(String _cFuncion, Object... _aArgs) {
		StringBuilder oTexto = new StringBuilder(_cFuncion).append('(');
		for (int i = 0; i < _aArgs.length; i++) {
			oTexto.append(i > 0 ? ", " : "").append('"').append(String.valueOf(_aArgs[i])
					.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "\\r").replace("\n", "\\n")).append('"');
		}
		System.out.println(oTexto.append(')'));
		synchronized (aLlamadas) {
			Object[] aLlamada = new Object[_aArgs.length + 1];
			aLlamada[0] = _cFuncion;
			System.arraycopy(_aArgs, 0, aLlamada, 1, _aArgs.length);
			aLlamadas.add(aLlamada);
		}
		return null;
	}

	// El usuario: contesta por orden a los diálogos que se abren

	private void contestar() {
		while (!lCerrado) {
			try {
				Thread.sleep(300);
				synchronized (aRespuestas) {
					if (aRespuestas.isEmpty()) {
						continue;
					}
				}
				// Un diálogo está listo cuando tiene su ventana nativa (isDisplayable: uno que se está
				// creando ya está en la lista y es visible hasta que su constructor lo cambia) y se
				// muestra. Se mira con el candado del árbol de componentes, que show() tiene desde que
				// pone el diálogo visible hasta que encola su COMPONENT_SHOWN, en el que JOptionPane
				// borra su valor: así la respuesta va detrás de ese evento y no se pierde
				Window oDialogo = null;
				for (Window oW : Window.getWindows()) {
					synchronized (oW.getTreeLock()) {
						if (oW instanceof JDialog && oW.isDisplayable() && oW.isShowing() && !aContestados.contains(oW)) {
							oDialogo = oW;
						}
					}
				}
				if (oDialogo != null) {
					aContestados.add(oDialogo);
					final Window oD = oDialogo;
					final String cRespuesta = aRespuestas.removeFirst();
					System.out.println("Usuario: " + cRespuesta);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							responder(oD, cRespuesta);
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void responder(Window _oDialogo, String _cRespuesta) {
		if (_cRespuesta.startsWith("fichero:")) {
			JFileChooser oFC = buscar(_oDialogo, JFileChooser.class, null);
			if (_cRespuesta.length() == "fichero:".length()) {
				oFC.cancelSelection();
			} else {
				oFC.setSelectedFile(new File(_cRespuesta.substring("fichero:".length())));
				oFC.approveSelection();
			}
		} else if (_cRespuesta.startsWith("clave:")) {
			buscar(_oDialogo, JPasswordField.class, null).setText(_cRespuesta.substring("clave:".length()));
			buscar(_oDialogo, JOptionPane.class, null).setValue(JOptionPane.OK_OPTION);
		} else {
			AbstractButton oBoton = buscar(_oDialogo, AbstractButton.class, _cRespuesta);
			if (oBoton == null) {
				throw new IllegalStateException("No hay botón " + _cRespuesta);
			}
			oBoton.doClick();
		}
	}

	/** El primer componente de esa clase (y, si se da, con ese texto) dentro del contenedor. */
	private static <T> T buscar(Container _oContenedor, Class<T> _oClase, String _cTexto) {
		for (Component oHijo : _oContenedor.getComponents()) {
			if (_oClase.isInstance(oHijo) && (_cTexto == null || _cTexto.equals(((AbstractButton) oHijo).getText()))) {
				return _oClase.cast(oHijo);
			}
			if (oHijo instanceof Container) {
				T oEncontrado = buscar((Container) oHijo, _oClase, _cTexto);
				if (oEncontrado != null) {
					return oEncontrado;
				}
			}
		}
		return null;
	}

	private int entero(String _cNombre, int _nDefecto) {
		return aParametros.containsKey(_cNombre) ? Integer.parseInt(aParametros.get(_cNombre)) : _nDefecto;
	}

	// AppletStub

	public boolean isActive() {
		return true;
	}

	public URL getDocumentBase() {
		return getCodeBase();
	}

	public URL getCodeBase() {
		try {
			return new File(".").getAbsoluteFile().toURI().toURL();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String getParameter(String _cNombre) {
		return aParametros.get(_cNombre);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int _nAncho, int _nAlto) {
	}

	// AppletContext: una página con un solo applet

	public AudioClip getAudioClip(URL _oUrl) {
		return null;
	}

	public Image getImage(URL _oUrl) {
		return java.awt.Toolkit.getDefaultToolkit().getImage(_oUrl);
	}

	public Applet getApplet(String _cNombre) {
		return oApplet;
	}

	public Enumeration<Applet> getApplets() {
		return Collections.enumeration(Collections.singletonList(oApplet));
	}

	public void showDocument(URL _oUrl) {
		System.out.println("showDocument(" + _oUrl + ")");
	}

	public void showDocument(URL _oUrl, String _cDestino) {
		System.out.println("showDocument(" + _oUrl + ", " + _cDestino + ")");
	}

	public void showStatus(String _cEstado) {
		System.out.println("Estado: " + _cEstado);
	}

	public void setStream(String _cClave, InputStream _oStream) {
	}

	public InputStream getStream(String _cClave) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return Collections.<String>emptyList().iterator();
	}
}

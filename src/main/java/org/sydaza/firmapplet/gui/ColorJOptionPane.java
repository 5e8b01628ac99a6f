package org.sydaza.firmapplet.gui;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.net.URL;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import netscape.javascript.JSObject;

/**
 * Option pane that shows the signing dialog and maps the pressed button to 0 for Aceptar, 2 for
 * Cancelar or closing, and 3 for anything else.
 */
public class ColorJOptionPane extends JOptionPane {

	public JDialog preparedDialog;

	public JOptionPane pane;

	/**
	 * Valor devuelto cuando el usuario pulsa el botón Buscar
	 */
	public static final int BUSCAR_OPTION = 3;

	/**
	 * Constructor. Pone en blanco el fondo de los paneles.
	 * 
	 */
	public ColorJOptionPane() {
		// These are process-wide UIManager defaults and affect every Swing component created
		// afterwards.
		UIManager.put("OptionPane.background", Color.white);
		UIManager.put("Panel.background", Color.white);
		UIManager.put("Panel.background", Color.white);
	}

	/**
	 * Muestra el diálogo de selección de certificado y devuelve el botón pulsado
	 * 
	 * @return
	 * @throws HeadlessException
	 */
	public int mostrarApplet(Component parentComponent,
			Object message,
			String title,
			int optionType,
			int messageType,
			Icon icon,
			Object[] options,
			Object initialValue, String cTextoAfirmar, JTextArea _txtArea,
			Applet miApplet) throws HeadlessException {

		// We create and set the pane
		pane = new JOptionPane(
				null,
				messageType,
				optionType,
				icon,
				options,
				initialValue);
		pane.setPreferredSize(new Dimension(400, 400));
		pane.setSize(new Dimension(400, 400));
		pane.setInitialValue(initialValue);
		pane.setComponentOrientation(
				((parentComponent == null) ? ColorJOptionPane.getRootFrame()
						: parentComponent).getComponentOrientation());
		pane.setMessage(message);

		URL url = CertSelectionDialog.class
				.getResource("/org/sydaza/firmapplet/gobierno.gif");
		ImageIcon einaLogo = new ImageIcon(url);
		JLabel einaLabel = new JLabel(einaLogo);

		pane.add(new JLabel("<html><br></html>"));
		pane.add(einaLabel);

		// The message must be an Object[] with a JProgressBar at index 5.
		Object[] d = (Object[]) message;

		// The message is filled in on a separate thread, so this call does not wait for it.
		ponerMensaje(cTextoAfirmar,
				_txtArea,
				(JProgressBar) d[5]);

		// The page must define mostrarMensaje. Any failure here is rethrown as a RuntimeException
		// before the dialog is shown.
		this.javascript("mostrarMensaje", new String[] { "0" }, miApplet);

		// Prioridad a maxima
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

		// Now, we create a dialog using this pane.
		JDialog dialog = pane
				.createDialog(parentComponent, "Solicitud de firma de datos");

		// Now we have to perform the actions schedulled on the creation of
		// the dialog
		pane.selectInitialValue();

		// And now we show the dialog
		dialog.setVisible(true);
		dialog.dispose();
		// And we pick the user's choice
		//
		// Retornar el tipo de botón que se ha pulsado
		// DEFAULT_OPTION = -1; YES_NO_OPTION = 0, YES_NO_CANCEL_OPTION = 1;
		// CANCEL_OPTION=2
		// YES_OPTION=0; DEFAULT_OPTION=-1; NO_OPTION=1, CANCEL_OPTION=2
		Object selectedValue = pane.getValue();
		System.out.println("selectedValue" + selectedValue);

		// Diálogo cerrado sin pulsar ningún botón
		if (selectedValue == null) {
			System.out.println("Salgo del mostrar applet.....");
			return JOptionPane.CANCEL_OPTION;
		}

		if (selectedValue.equals(options[0])) {
			System.out.println("Salgo del mostrar applet.....");
			return JOptionPane.YES_OPTION;
		} else if (selectedValue.equals(options[1])) // Pulsado cancelar
		{
			System.out.println("Salgo del mostrar applet.....");
			return JOptionPane.CANCEL_OPTION;
		} else {
			System.out.println("Buscar certificado en el equipo....");
			return BUSCAR_OPTION; // Si el usuario ha señalado Buscar
		}
	}

	/**
	 * Retorna el JOptionPane
	 * 
	 * @return
	 */
	public JOptionPane getPanelOption() {
		return pane;
	}

	/*
	 * Poner el mensaje inicial en el panel
	 */
	public void ponerMensaje(String textoMensaje, JTextArea textArea, JProgressBar mensaje) {
		ThreadPonerMensaje thM = new ThreadPonerMensaje(textoMensaje, textArea, mensaje);
		Thread th = new Thread(thM);
		th.start();
	}

	/**
	 * Loads and runs a Javascript function located in the HEAD of the web page
	 * 
	 * @param function The function name
	 * @param args The function parameters
	 * @return Returns a java object with the function's return value
	 * @throws RuntimeException
	 */
	public Object javascript(String function, String[] args, Applet miAplet)
			throws RuntimeException {
		// The Java object that will be returned to the caller.
		Object ret = null;
		try {
			// Using a Vector that allows changes to the leght
			// for the arguments list.
			Vector<String> list = new Vector<String>();
			// With null or empty args the function is called without an argument array.
			if (args != null) { // then there are some function args
				for (int i = 0; i < args.length; i++) {
					list.addElement(args[i]);
				}
			}
			if (list.size() > 0) { // then catch the return value of that
									// function
				Object[] objs = new Object[list.size()];
				list.copyInto(objs);
				ret = JSObject.getWindow(miAplet).call(function, objs);
			} else {
				ret = JSObject.getWindow(miAplet).call(function);
			}
		} catch (java.lang.UnsatisfiedLinkError e) {
			System.out.println("Ha fallado la llamada a la funcion"
					+ e.toString());
			e.printStackTrace();
			// Redirect the exception to the java caller.
			throw (new RuntimeException(e + "\nFunción: " + function));

		} catch (Throwable e) {
			System.out.println("Error de bajo nivel: " + e.toString());
			e.printStackTrace();
			// Redirect the exception to the java caller.
			throw (new RuntimeException(e + "\nFunción: " + function));
		}
		// Return to the caller a Java Object expression of the JSFunction return
		// value
		return ret;
	}

}

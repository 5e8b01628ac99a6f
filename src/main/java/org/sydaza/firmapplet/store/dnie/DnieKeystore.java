/*
 * Detects a PKCS#11 token and loads its key store. getPkcs11FilePath searches fixed library
 * locations, isPresent probes by registering a temporary provider built from a config string on
 * that path, and initDnie loads a PKCS11KeyStore with a password such as one collected by
 * damePasswordDnie. isPresent and getDnieConfigInputStream each build the same config text, each
 * calling getPkcs11FilePath again.
 */
package org.sydaza.firmapplet.store.dnie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertificateException;
import java.util.StringTokenizer;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import org.sydaza.firmapplet.gui.CertSelectionDialog;

public class DnieKeystore {

	public boolean isPresent() {
		boolean flag = false;
		try {
			System.out.println("Obtenido path " + getPkcs11FilePath());
			// If no library is found, the concatenation puts the text null into the config. Any
			// failure while configuring the provider or opening the store lands in the catch and
			// yields false.
			Provider sunpkcs11 = PKCS11KeyStore.configurar(
					"name = DNIE-Pres\rlibrary = " + getPkcs11FilePath()
							+ "\r\nslot=1\r\n");
			Security.addProvider(sunpkcs11);
			try {
				KeyStore.getInstance("PKCS11", sunpkcs11);
			} finally {
				// The probe provider is unregistered whether or not the keystore request succeeds.
				Security.removeProvider(sunpkcs11.getName());
			}
			System.out.println("Se ha detectado DNI-E");
			flag = true;
		} catch (Exception exception) {
			System.out.println(new StringBuilder("NO se ha detectado DNI-E: ")
					.append(exception.getMessage()).toString());
		}
		return flag;
	}

	public String getPkcs11FilePath() {
		String cLibraryPath = System.getProperty("java.library.path");
		// Splits on semicolons and keeps the first entry containing SYSTEM32, ignoring case. If
		// none matches, cPath ends as the last entry, or stays empty when the property has no
		// tokens.
		StringTokenizer st = new StringTokenizer(cLibraryPath, ";");
		boolean bEncontrado = false;
		String cPath = "";
		while (!bEncontrado && st.hasMoreTokens()) {
			cPath = st.nextToken();
			if (cPath.toUpperCase().indexOf("SYSTEM32") != -1) {
				bEncontrado = true;
			}
		}

		// Tried in order, and the first existing file wins, so the Unix OpenSC libraries take
		// priority over the DLL path built from cPath.
		String[] candidatePaths = {
				"/usr/lib/opensc-pkcs11.so",
				"/usr/local/lib/opensc-pkcs11.so", "/lib/opensc-pkcs11.so",
				new StringBuilder(String.valueOf(cPath))
						.append("\\UsrPkcs11.dll").toString() };
		String[] paths = candidatePaths;
		int i = paths.length;
		for (int j = 0; j < i; j++) {
			String s = paths[j];
			File file = new File(s);
			if (file.exists()) {
				System.out.println(new StringBuilder(
						"dll PKCS11 localizada...").append(s).toString());
				return file.getAbsolutePath();
			}
		}

		System.out.println("dll PKCS11 NO localizada...");
		return null;
	}

	public InputStream getDnieConfigInputStream() {
		ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(
				("name = DNIE-Pres\rlibrary = " + getPkcs11FilePath()
						+ "\r\nslot=1\r\n").getBytes());
		return bytearrayinputstream;
	}

	public PKCS11KeyStore initDnie(char[] ac) throws KeyStoreException,
			NoSuchAlgorithmException, CertificateException, IOException,
			Exception {
		PKCS11KeyStore pkcs11keystore = null;
		DnieKeystore dnie = new DnieKeystore();
		// When no token is detected, the method returns null.
		if (dnie.isPresent()) {
			pkcs11keystore = new PKCS11KeyStore(dnie.getDnieConfigInputStream(),
					null, false);
			int i = 0;
			// A failed load is reported to the caller instead of being retried with the same
			// password.
			while (i < 3) {
				try {
					pkcs11keystore.load(ac);
					return pkcs11keystore;
				} catch (Exception exception) {
					// Each failure prints the lowercased stack trace before rethrowing, while a
					// successful load returns the store at once.
					ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
					PrintStream printstream = new PrintStream(
							bytearrayoutputstream);
					exception.printStackTrace(printstream);
					String s = new String(bytearrayoutputstream.toByteArray())
							.toLowerCase();
					System.out.println(new StringBuilder("SALIDA: ").append(s)
							.toString());
					i++;
					i++;
					throw exception;
				}
			}

			return pkcs11keystore;
		} else {
			return pkcs11keystore;
		}
	}

	public static char[] damePasswordDnie() {
		JPasswordField jpf = null;
		jpf = new JPasswordField(10);
		JPanel messagePanel = new JPanel();
		// Axis 1 stacks the label vertically above the password field.
		messagePanel.setLayout(new BoxLayout(messagePanel, 1));
		URL url = CertSelectionDialog.class
				.getResource("/org/sydaza/firmapplet/logoDnie.gif");
		ImageIcon logo = new ImageIcon(url);
		messagePanel.add(new JLabel(
				"Introduce la contrase\u00f1a maestra para el DNI-e:"));
		messagePanel.add(jpf);
		// Option type 2 gives OK and Cancel buttons and message type 3 is a question; a result of
		// 2 means Cancel and -1 means the dialog was closed, and both return null.
		int result = JOptionPane.showConfirmDialog(null, messagePanel,
				"Contrase\u00f1a maestra",
				2, 3, logo);
		if (result == 2 || result == -1) {
			System.out.println("FIRMA cancelada por el usuario");
			return null;
		} else {
			char[] password = jpf.getPassword();
			return password;
		}
	}

}

package org.sydaza.firmapplet.gui;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.GregorianCalendar;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;

import org.sydaza.firmapplet.AppletFirma;
import org.sydaza.firmapplet.fichero.SelectorFichero;
import org.sydaza.firmapplet.impl.PDFSignatureGenerationException;
import org.sydaza.firmapplet.impl.Utils;
import org.sydaza.firmapplet.store.KeyStoreManager;
import org.sydaza.firmapplet.store.mozilla.MozillaKeyStore;
import org.sydaza.firmapplet.store.mozilla.MozillaKeyStoreException;

/**
 * Builds the certificate list from the loaded stores, shows the selection dialog and keeps the
 * chosen alias, the store manager that holds it and the password used to open it.
 */
public class CertSelectionDialog {

	private ImageIcon logo;

	byte[] aDatosAfirmar = null;

	String sistema_operativo = null;;

	int navegador;

	// Alias seleccionado por el usuario
	String alias = "";

	// Lista de cetificados usados para firmar
	ComboBox availableCerts = null;

	// Selección del certificado a usar
	JComboBox jComboBox;

	// Panel que mostrará los datos a firmar
	JScrollPane jScrollPane;

	JScrollPane jScrollPane2;

	// Barra indicadora de la carga de los certificados
	JProgressBar mensaje;

	// Texto con los datos a firmar
	public JTextArea jTextArea;

	// Texto con el subject del certificado seleccionado en el combo
	public JTextArea jTextArea2;

	JButton bMostrarPDF;

	char[] passwordKeyStore;

	char[] passwordDNIe;

	// Página del PDF a mostrar, de 1 hasta n
	int nPage = 1;

	// Gestor
	KeyStoreManager oKeyStoreManager = new KeyStoreManager();

	Applet miApplet;

	boolean visorPDF = true;

	// Indicará que se ha seleccionado un fichero de certificados
	boolean bCertificadoFichero = false;

	// Fichero de certificado seleccionado
	private File ficheroSeleccionado = null;

	/**
	 * 
	 * The constructor. It does nothing, just in order make
	 * <code>CertSelectionDialog</code> instantiable.
	 * 
	 */
	public CertSelectionDialog() {
	}

	/**
	 * 
	 * Creates a new instance of a <code>CertSelectionDialog</code>.
	 * 
	 * @param aDatos
	 * @param _sistema_operativo
	 * @param _formato
	 * @param _password
	 * @param _passwordDNIe
	 * @param _navegador
	 * @param _visorPDF
	 * @throws IOException
	 */
	public CertSelectionDialog(byte[] aDatos, String _sistema_operativo,
			int _formato, char[] _password, char[] _passwordDNIe,
			int _navegador, boolean _visorPDF, Applet _miApplet)
			throws IOException {
		URL url = CertSelectionDialog.class
				.getResource("/org/sydaza/firmapplet/logo.gif");
		logo = new ImageIcon(url);
		this.aDatosAfirmar = aDatos;
		this.sistema_operativo = _sistema_operativo;
		this.formato = _formato;
		this.passwordKeyStore = _password;
		this.passwordDNIe = _passwordDNIe;
		this.navegador = _navegador;
		this.miApplet = _miApplet;
		this.visorPDF = _visorPDF;
	}

	ColorJOptionPane panelOpciones = new ColorJOptionPane();

	/**
	 * Muestra el diálogo de certificados
	 * 
	 * @param possibilities
	 * @throws PDFSignatureGenerationException
	 */
	@SuppressWarnings("deprecation")
	public boolean showCertificatesDialog(final ArrayList<CertAlias> possibilities)
			throws PDFSignatureGenerationException {

		int numCerts = possibilities.size();
		String[] aSubjects = new String[numCerts];
		for (int i = 0; i < numCerts; i++) {
			aSubjects[i] = ((CertAlias) possibilities.get(i)).getCn();
		}

		availableCerts = new ComboBox(possibilities, aSubjects);
		availableCerts.setEditable(true);
		availableCerts.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (availableCerts.getSelectedIndex() != -1)
					ponerSubject(possibilities);
			}
		});

		// The combo's width is sized for 24 characters, whatever the subject lengths are.
		availableCerts.setPrototypeDisplayValue("123456789012345678901234");

		// Logotipo de cabecera
		ImageIcon customLogo = logo;
		JLabel logoLabel = new JLabel(customLogo);

		// Lupa
		URL url = CertSelectionDialog.class
				.getResource("/org/sydaza/firmapplet/lupa.gif");
		ImageIcon iconLupa = new ImageIcon(url);

		// Prioridad a maxima
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

		JButton btnBuscar = new JButton("Buscar", iconLupa);
		btnBuscar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(
					ActionEvent e) {
				if (hacerBuscar())
					panelOpciones.getPanelOption().setValue(3);
				else
					panelOpciones.getPanelOption().setValue("Cancelar");
			}
		});

		// Si se ha seleccionado un certificado de un fichero
		if (bCertificadoFichero)
			return bCertificadoFichero;

		btnBuscar.setToolTipText(
				"Seleccionar manualmente certificado almacenado en un fichero (.pfx, .p12)");

		Object[] options = { "Aceptar", "Cancelar", btnBuscar };

		Object[] message = null;
		if (visorPDF) {
			message = new Object[] { logoLabel, getJScrollPane(),
					"Selecciona el certificado:", availableCerts,
					getJTextArea2(), getMensaje() };
		} else {
			// Sin visor se deja vacía la posición del panel de datos
			message = new Object[] { logoLabel, null,
					"Selecciona el certificado:", availableCerts,
					getJTextArea2(), getMensaje() };
		}

		String misDatosAMostrar = "";

		// Para los formatos 11 a 19 no se muestran los datos como texto
		if (((this.formato >= 11) && (this.formato < 20))) {
			misDatosAMostrar = "";
		} else {
			// Muestra los bytes en formato texto
			misDatosAMostrar = new String(this.aDatosAfirmar);
		}

		// Selecting entry 0 fills the subject area before the dialog opens. With no certificates,
		// nothing is selected.
		if ((availableCerts != null) && (availableCerts.getItemCount() > 0)) {
			availableCerts.setSelectedIndex(0);
			this.ponerSubject(possibilities);
		}

		// Muestra el panel y nos quedamos a la espera de la elección del usuario
		int nResul = -1;

		nResul = panelOpciones.mostrarApplet(null, message,
				"Solicitud de firma de datos",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null,
				options, options[0], misDatosAMostrar, jTextArea, miApplet);

		// Index 0 is Aceptar. The alias comes from the entry at the combo's selected index, so the
		// combo and the list must stay in the same order.
		if (nResul == 0) {
			// With nothing selected the alias stays empty and the caller reports it.
			if (availableCerts.getSelectedIndex() != -1) {
				CertAlias miCert = (CertAlias) possibilities.get(availableCerts
						.getSelectedIndex());
				alias = miCert.getAlias();
			}
			return true;
		} else if (nResul == ColorJOptionPane.BUSCAR_OPTION) {
			// Indicará que se ha seleccionado un certificado a través de un fichero
			return true;
		} else
			return false;
	}

	/**
	 * Hacer buscar el certificado de fichero
	 * 
	 */
	public boolean hacerBuscar() {
		try {
			// Seleccionamos el almacen
			SelectorFichero oSelector = new SelectorFichero();
			System.out.println("LLamando a seleccionar almacén...");
			ficheroSeleccionado = oSelector.seleccionar("p12|pfx",
					"Archivos *.p12, *.pfx");
			if (null == ficheroSeleccionado) {
				return false;
			}

			final JPasswordField pf = new JPasswordField();
			int okCxl = JOptionPane.showConfirmDialog(null, pf,
					"Introduce el password del fichero",
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.PLAIN_MESSAGE);
			if (okCxl != JOptionPane.OK_OPTION)
				return false;
			String cPasswordUsuario = new String(pf.getPassword());

			// Obtenemos el alias y cargamos la clave privada
			KeyStore oKeyUsuario = KeyStore.getInstance("PKCS12");
			FileInputStream ficheroCertificado = new FileInputStream(
					ficheroSeleccionado);

			// Guardamos la contraseña para el certificado creado
			passwordKeyStore = cPasswordUsuario.toCharArray();
			try {
				oKeyUsuario.load(ficheroCertificado, passwordKeyStore);
			} finally {
				ficheroCertificado.close();
			}

			Enumeration<String> aAlias = oKeyUsuario.aliases();
			String cAlias = aAlias.nextElement();
			X509Certificate cert = (X509Certificate) oKeyUsuario
					.getCertificate(cAlias);

			// Valida clave privada
			oKeyUsuario.getKey(cAlias,
					cPasswordUsuario.toCharArray());

			// The manager is replaced before the validity and key usage checks. A rejected file
			// still leaves it holding only this store.
			oKeyStoreManager = new KeyStoreManager();
			oKeyStoreManager.addStore(oKeyUsuario);

			if (!checkValidityPeriod(cert))
				return false;

			if (cert.getKeyUsage() == null) {
				return false;
			}

			alias = cAlias;
			return true;

		} catch (KeyStoreException e1) {
			return false;
		} catch (NoSuchAlgorithmException e1) {
			return false;
		} catch (CertificateException e1) {
			return false;
		} catch (IOException e1) {
			return false;
		} catch (UnrecoverableKeyException e) {
			return false;
		}
	}

	/**
	 * Muestra el subject del certificado seleccionado
	 * 
	 * @param misCerts
	 * 
	 */
	void ponerSubject(ArrayList<CertAlias> misCerts) {
		CertAlias certificadoSeleccionado = (CertAlias) misCerts
				.get(availableCerts.getSelectedIndex());
		try {
			// Entries with an empty alias show a dashed line instead of a subject.
			if (certificadoSeleccionado.getAlias().equals("")) {
				jTextArea2
						.setText("------------------------------------------------------------------");
			} else {
				jTextArea2.setText(oKeyStoreManager.getSubject(alias,
						certificadoSeleccionado));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * This method initializes jProgressBar
	 * 
	 * @return javax.swing.JProgressBar
	 */
	private JProgressBar getMensaje() {
		if (mensaje == null) {
			mensaje = new JProgressBar(0, 100);
			mensaje.setPreferredSize(new Dimension(250, 18));
			mensaje.setBackground(Color.black);
			mensaje.setFont(new Font("Arial", Font.PLAIN, 10));
			mensaje.setForeground(new Color(199, 217, 234));
			mensaje.setString("Mostrando datos a firmar");
			mensaje.setStringPainted(true);
		}
		return mensaje;
	}

	int formato;

	/**
	 * This method initializes jScrollPane
	 * 
	 * @return javax.swing.JScrollPane
	 * @throws PDFSignatureGenerationException
	 */
	private JScrollPane getJScrollPane()
			throws PDFSignatureGenerationException {
		if (jScrollPane == null) {
			jScrollPane = new JScrollPane();
			// Si es un PDF se mostrará imagenes
			if ((this.formato == 11)
					|| (this.formato == 12)
					|| (this.formato == 13)
					|| (this.formato == 14)) {

				// Obtenemos el PDF y lo mostramos en la ventana
				PanelPDF oPanel = new PanelPDF();
				if (oPanel != null) {
					jScrollPane.setViewportView(
							oPanel.getPDFMarco(this.aDatosAfirmar, nPage));
					// The first page is rendered here and the counter moves on. For example, nPage
					// becomes 2, so the first click shows page 2.
					nPage += 1;
				}
			} else {
				jScrollPane.setViewportView(getJTextArea());
			}
			jScrollPane.setPreferredSize(new Dimension(250, 60));
			// Cada clic muestra la siguiente página del PDF
			jScrollPane.addMouseListener(new MouseAdapter() {
				@SuppressWarnings("deprecation")
				@Override
				public void mouseClicked(MouseEvent e) {

					PanelPDF oPanel = new PanelPDF();
					try {
						jScrollPane.setViewportView(
								oPanel.getPDFMarco(aDatosAfirmar, nPage));
						nPage += 1;
						jScrollPane.revalidate();
						jScrollPane.repaint();
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}
			});

		}
		return jScrollPane;
	}

	/**
	 * This method initializes jTextArea2
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJTextArea2() {
		if (jTextArea2 == null) {
			jTextArea2 = new JTextArea();
			jTextArea2.setLineWrap(true);
			jTextArea2.setEditable(false);
			jTextArea2.setSize(new java.awt.Dimension(250, 45));
			jTextArea2.setPreferredSize(new Dimension(250, 45));
			jTextArea2.setBackground(new Color(240, 240, 240));
			jTextArea2.setFont(new Font("Dialog", Font.PLAIN, 10));
			jTextArea2.setBorder(new BevelBorder(BevelBorder.LOWERED));
			jTextArea2.validate();
			jTextArea2.repaint();
		}
		return jTextArea2;
	}

	/**
	 * This method initializes jTextArea
	 * 
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getJTextArea() {
		if (jTextArea == null) {
			jTextArea = new JTextArea();
			jTextArea.setLineWrap(true);
			jTextArea.setEditable(false);
			jTextArea.validate();
			jTextArea.repaint();
		}
		return jTextArea;
	}

	/**
	 * Carga los almacenes de certificados y muestra el diálogo de selección.
	 * 
	 * @throws NoSuchProviderException
	 */
	public boolean run()
			throws PDFSignatureGenerationException, KeyStoreException,
			IOException, NoSuchAlgorithmException, CertificateException,
			NoSuchProviderException {

		// Array con los certificados válidos
		ArrayList<CertAlias> oArray = null;

		boolean hayDNIe = false;

		long cargando = System.currentTimeMillis();

		// Cargar el almacén de certificados de Mozilla
		if (navegador == 3) {

			// Sólo cargaremos el Mozilla Certificado Store si no se ha
			// cargado previamente
			if (MozillaKeyStore._initialized == false) {
				MozillaKeyStore oKey = new MozillaKeyStore();

				// Generar el almacén con la password indicada
				try {
					oKey.load(this.passwordKeyStore);
					oKeyStoreManager.addStore(oKey.getKeyStore());
				} catch (MozillaKeyStoreException oKeyEx) {
					// The outcome is chosen by searching the exception message for these markers.
					// Any other message adds no Mozilla store and carries on.
					if (oKeyEx.getMessage().indexOf("CANCELADO") != -1) {
						if (!hayDNIe) {
							throw new KeyStoreException(
									"Debe introducir la contraseña para mostrar los certificados.");
						} else
							System.err.println(
									"No se ha introducido la contraseña del almacén de certificados");
					} else if (oKeyEx.getMessage().indexOf("ERROR_PWD") != -1) {
						if (!hayDNIe) {
							throw new KeyStoreException(
									"Error al cargar de los certificados. La contraseña introducida no es correcta.");
						} else
							System.err.println(
									"La contraseña del almacén de certificados es errónea. No se han podido cargar los certificados.");
					}
				} catch (Exception ioex) {
					// Any IOException during loading is reported as a wrong password.
					if (ioex instanceof IOException) {
						throw (new KeyStoreException("Contraseña incorrecta"));
					} else {
						if (!hayDNIe) {
							System.err.println(ioex.getMessage());
							System.out.println(
									"Cargar únicamente el almacén de certificados por defecto");
						}
					}
				}
			} else {
				// Estaba cargado el Mozilla Key Store
				oKeyStoreManager.addStore(MozillaKeyStore._mozillaKeyStore);
			}
		}

		KeyStore store = null;

		// On Mac the Apple keychain is used and the Windows wait is skipped.
		if (sistema_operativo.equals("MAC")) {
			store = KeyStore.getInstance("KeychainStore", "Apple");
			store.load(null, null);
		} else {
			boolean bSalir = false;
			int cont = 0;
			// Espera como máximo 60 intentos de medio segundo al almacén de Windows
			while (AppletFirma.WIN_KEYSTORE_LOADED == false && bSalir == false) {
				cont++;
				if (cont == 60)
					bSalir = true;
				try {
					Thread.sleep(500, 1);
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
			}
			if (!AppletFirma.WIN_KEYSTORE_LOADED) {
				System.out
						.println("No se ha cargado el almacén de windows. Recargando keystore.");
				store = KeyStore.getInstance("Windows-MY", "SunMSCAPI");
				store.load(null, null);
			} else {
				store = AppletFirma.WINDOWS_KEYSTORE;
			}
		}

		if (store != null) {
			oKeyStoreManager.addStore(store);
		}

		// Obtener el array con los certificados válidos
		oArray = this.getListaCertificados(oKeyStoreManager);

		System.out.println("Certificados cargados en "
				+ (System.currentTimeMillis() - cargando) + " milisegundos.");

		// Si se ha seleccionado un fichero con certificado no cargaremos los
		// certificados del repositorio
		if (bCertificadoFichero)
			return bCertificadoFichero;

		return showCertificatesDialog(oArray);
	};

	/**
	 * Obtiene la lista de certificados
	 * 
	 */
	private ArrayList<CertAlias> getListaCertificados(
			KeyStoreManager oKeyStoreManager)
			throws KeyStoreException, NoSuchAlgorithmException {
		String cAlias = "";
		Enumeration<String> alias = oKeyStoreManager.aliases();

		// Array de certificados a devolver
		ArrayList<CertAlias> oArray = new ArrayList<CertAlias>();

		CertAlias miCerAlias = new CertAlias();

		ArrayList<String> aSerials = new ArrayList<String>(16);

		while (alias.hasMoreElements()) {
			cAlias = alias.nextElement() + "";

			X509Certificate cert = (X509Certificate) oKeyStoreManager
					.getCertificate(cAlias);

			// No procesaremos los certificados caducados o sin keyusage
			if (!checkValidityPeriod(cert))
				continue;
			if (cert.getKeyUsage() == null) {
				continue;
			}

			// Comprobamos si existe clave privada, es que avisarán al firmar
			try {
				Key key = oKeyStoreManager.getKey(cAlias,
						this.passwordKeyStore);
				if (key == null) {
					System.err.println("Certificado de alias '" + cAlias
							+ "' no incorporado. Clave privada no localizada.");
					continue;
				}
			} catch (UnrecoverableKeyException e2) {
				e2.printStackTrace();
			}

			try {
				Key key2 = oKeyStoreManager.getKey(cAlias, "".toCharArray());
				if (key2 == null) {
					System.err.println("Certificado de alias '" + cAlias
							+ "' no incorporado. Clave privada no localizada.");
					continue;
				}
			} catch (UnrecoverableKeyException e1) {
				e1.printStackTrace();
			}

			String IssuerDN = cert.getIssuerDN().toString();

			// Es un certificado del DNIe
			if (IssuerDN != null) {
				// DNIe certificates are told apart by OU=DNIE in the issuer, and their shown name
				// gets a "DNIe - " prefix.
				if (IssuerDN.indexOf("OU=DNIE") != -1) {
					miCerAlias = new CertAlias();
					miCerAlias.setAlias(cAlias);
					miCerAlias
							.setCn("DNIe - " + Utils.getCN(
									(X509Certificate) this.getStoreManager()
											.getCertificate(cAlias),
									Utils.SUBJECT_OR_ISSUER.SUBJECT));
					String cSerial = cert.getSerialNumber().toString();
					miCerAlias.setSerial(cSerial);
					miCerAlias.setValidoDesde(cert.getNotBefore());
					miCerAlias.setValidoHasta(cert.getNotAfter());
					if (!aSerials.contains(cSerial)) {
						aSerials.add(cSerial);
						oArray.add(miCerAlias);
					} else {
						System.out.println(
								"Certificado NO incluido por repetido" + miCerAlias.getCn());
					}
					continue;
				}
			}

			miCerAlias = new CertAlias();
			miCerAlias.setAlias(cAlias);
			miCerAlias
					.setCn(Utils.getCN(cert, Utils.SUBJECT_OR_ISSUER.SUBJECT));
			String cSerial = cert.getSerialNumber().toString();
			miCerAlias.setSerial(cSerial);
			miCerAlias.setValidoDesde(cert.getNotBefore());
			miCerAlias.setValidoHasta(cert.getNotAfter());
			// Serial numbers are compared across all stores, so only the first alias seen for a
			// given serial is listed.
			if (!aSerials.contains(cSerial)) {
				aSerials.add(cSerial);
				oArray.add(miCerAlias);
			} else {
				System.out.println(
						"Certificado NO incluido por repetido" + miCerAlias.getCn());
			}
		}
		return oArray;
	}

	/**
	 * Check validity period
	 * 
	 * @param cert
	 * 
	 */
	private boolean checkValidityPeriod(X509Certificate cert) {
		try {
			GregorianCalendar calendar = new GregorianCalendar();
			cert.checkValidity(calendar.getTime());
			return true;
		} catch (CertificateExpiredException e) {
			System.err.println("Certificado " + cert.getSerialNumber()
					+ " caducado el " + cert.getNotAfter());
		} catch (CertificateNotYetValidException e) {
			System.err.println("Certificado " + cert.getSerialNumber()
					+ " caducado el " + cert.getNotAfter());
		}
		return false;
	}

	/**
	 * Return the alias for the certificate.
	 * 
	 * @return The alias.
	 */
	public String getSelectedAlias() {
		return this.alias;
	}

	/**
	 * Devuelve el keystore que contiene el certificado.
	 * 
	 * @return The keystore.
	 */
	public KeyStoreManager getStoreManager() {
		return this.oKeyStoreManager;
	}

	/**
	 * Devuelve la contraseña del almacén.
	 * 
	 * @return The password.
	 */
	public char[] getKeystorePwd() {
		return this.passwordKeyStore;
	}

}

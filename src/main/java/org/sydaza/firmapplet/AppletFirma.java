package org.sydaza.firmapplet;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLDecoder;
import java.security.AccessController;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivilegedAction;
import java.security.Security;
import java.security.cert.CertificateException;
import java.util.Base64;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import netscape.javascript.JSObject;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.sydaza.firmapplet.gui.CertSelectionDialog;
import org.sydaza.firmapplet.impl.CMSSignatureGenerationException;
import org.sydaza.firmapplet.impl.FirmaAppletImpl;
import org.sydaza.firmapplet.impl.PDFSignatureGeneration;
import org.sydaza.firmapplet.impl.PDFSignatureGenerationException;
import org.sydaza.firmapplet.impl.SignatureGenerationException;
import org.sydaza.firmapplet.impl.Utils;
import org.sydaza.firmapplet.impl.XADESSignatureGeneration;
import org.sydaza.firmapplet.store.KeyStoreManager;
import org.sydaza.firmapplet.store.ThreadWinKeyStore;


/**
 * Applet de firma: permite seleccionar un certificado instalado en el equipo
 * y firmar los datos recibidos como parámetros, devolviendo el resultado a la
 * página mediante llamadas javascript.
 */
public class AppletFirma extends JApplet {

    private static final long serialVersionUID = 4319748265444788103L;

    /** Objeto principal que muestra los certificados */
    public JComboBox comboCert=null;

    /** Boton auxiliar */
    public JButton botonL=null;

    /** Boton que lanza la firma */
    public JButton signButton=null;

    /** Panel con scroll */
    public JScrollPane scrollPane=null;

    /** Etiqueta con el logo */
    public JLabel logoGobiernoL=null;

    /** Diálogo auxiliar */
    public JDialog dialog=null;

    /** Panel de mensajes */
    public JOptionPane pane=null;

    /** Se indica mediante esta variable los datos a firmar */
    public String datosAfirmar=null;

    /** Se indica mediante esta variable el sistema operativo donde se está ejecutando el Applet */
    public String sistema_operativo=null;

    /** Ruta del fichero indicada desde la página */
    public String cRutaFile="";

    /** KeystoreManager que se utilizará durante el proceso */
    public KeyStoreManager store=null;

    /** indica el formato con el que tenemos que realizar la firma */
    public String formato=null;

    /** campo donde tenemos que incluir el resultado de la firma */
    public String campoFirma=null;

    /** formato del tipo de firma */
    int FORMATO;

    /** navegador sobre el que se está ejecutando la firma */
    public String nav=null;

    /** indica si la firma va a ser multiple */
    public String multiple=null;

    /** indica si la firma va a ser multiple */
    public boolean firmaMultiple=false;

    /** Número que indica el tipo de navegador utilizado */
    public int navegador;

    /** indica si se va a mostrar el visor o no */
    public String visor=null;

    /** Indica si se va a mostrar el visor o no */
    public boolean visorPDF=true;

    /**  Indica que se ha realizado la carga con éxito del almacén de Windows */
    public static boolean WIN_KEYSTORE_LOADED=false;

    /** Tiempo de carga de la información */
    public static long tiempo=0;

    /** Almacén de certificados de Windows */
    public static KeyStore WINDOWS_KEYSTORE=null;

    /** Decodificador Base64 que se utilizará */
    private final Base64.Decoder oDec = Base64.getMimeDecoder();

	@Override
	public void init() {
	    SwingUtilities.invokeLater(
		            new Runnable() {
		            	
		            	public void run() {
		            		try {
		            			ThreadWinKeyStore oTh = new ThreadWinKeyStore();
		        	    		oTh.start();

		        	    		signButton = new javax.swing.JButton("Firmar");
		        	    		
		        	    		signButton.setLocation(0, 0);
		        	    		Dimension appletSize = getSize();
		        	    		signButton.setSize(appletSize);
		        	    		
		        	    		signButton.addActionListener(new java.awt.event.ActionListener() {
		        	    			public void actionPerformed(java.awt.event.ActionEvent e) {
		        	    				sign();
		        	    			}
		        	    		});
		        	    		setLayout(null);
		        	    		add(signButton);
		            		} catch (Exception e) {
		            			javascript("onLoadError", new String[] {"Init: "+e.getMessage()});
  		            			e.printStackTrace();
		            		} 

			    			Thread oAviso = new Thread(new Runnable() {
			    			public void run() {
			    			boolean bSalir = false;

			    			// Se reintenta hasta que la página pueda recibir la llamada javascript.

			    			while(!bSalir) {

			    				try {
			    					javascript("appletCargado",new String[]{""});
			    					bSalir=true;
			    				}
			    				catch (Throwable th) {

			    					System.out.println("Esperando la carga de la página web ...");

			    		    		try {
									Thread.sleep(500);
								} catch (InterruptedException e1) { }
			    				}
			    			}
	        			System.out.println("Applet de firma cargada correctamente");
			    			}
			    			});
			    			oAviso.setDaemon(true);
			    			oAviso.start();
		            	}
		            }
     		);
	}

	public void setUrl(String cRuta) {
		cRutaFile=cRuta;
	}

	public AppletFirma getApplet()
	{
		return this;
	}

	public void cargarProvider() {
		try{
			Security.addProvider(new BouncyCastleProvider());
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public void stop() {
	}

	@Override
	public void destroy() {
		super.destroy();
		Runtime.getRuntime().gc();
	}

	private void sign(){
		try {

			// Comprobamos si se ha indicado que se vaya a firmar más de un elemento

			multiple = getParameter("multiple");
			if (multiple !=null){
				if (multiple.equals("X")){
					System.out.println("Vamos a realizar una firma múltiple");
					firmaMultiple = true;
				}
			}

			// Comprobamos la variable que indica si se debe ver o no el visor de PDF.
			visor = getParameter("visor");
			if (visor !=null){
				if (visor.equals("N")){
					System.out.println("Mostramos el visor de PDF");
					visorPDF=false;
				}
			}

			// Comprobamos el sistema operativo sobre el que se ha ejecutado el Applet

			sistema_operativo = getParameter("sistema_operativo");
			if (sistema_operativo==null || sistema_operativo.equals("")){
				throw new Exception("No se ha podido determinar el sistema operativo del usuario");
			}

			// Comprobamos el navegador sobre el que se ha ejecutado el Applet

			nav = getParameter("navegador");
			if (nav==null || nav.equals("")){
				throw new Exception("No se ha podido determinar el navegador del usuario");
			}
			try {
				navegador = Integer.parseInt(nav);
			}catch(NumberFormatException num){
				throw new Exception("No se ha podido determinar el navegador del usuario. " + num.getMessage());
			}

			campoFirma = getParameter("campoFirma");
			if (campoFirma==null || campoFirma.equals("")){
				throw new Exception("No se ha podido determinar el campo para completar la generación de las firmas.");
			}
			formato = getParameter("formato");
			if (formato==null || formato.equals("")){
				formato = "0";
			}
			FORMATO = Integer.parseInt(formato);

			char[] aPwdMozilla = null;
			char[] aPwdDNIe = null;

			javascript("mostrarMensaje",new String[]{"1"});

			// Comprobamos si se ha indicado que se vaya a firmar más de un elemento

			if (firmaMultiple){ // si se tiene que realizar una firma multiple.

				firmarMultiple(aPwdMozilla,aPwdDNIe);

			}else{ // si no es firma multiple.

				datosAfirmar = getParameter("datos_afirmar");
		       	if (datosAfirmar==null || datosAfirmar.equals(""))
		       		throw new Exception("No se han localizado datos para firmar");

		       	byte[] byteToSign = null;
		       	byte[] byteToShow = null;

				// Comprobamos si la operación es para firmar un documento PDF o XML, que llega codificado en Base64

		       	if (FORMATO==11 || FORMATO==13 || (FORMATO>=20 && FORMATO<40)){
		       		byteToShow = oDec.decode(datosAfirmar); // El documento necesario es el que se muestra al ciudadano.
		       		campoFirma = getParameter("campoFirma");
		       	}
		       	// En el caso en el que no haya que mostrar ningún documento
		       	else if (FORMATO==40|| FORMATO==41)
		        {
		       		byteToShow = "".getBytes();
		       		campoFirma = getParameter("campoFirma");
			    }
		       	else if (FORMATO==12 || FORMATO==14){
		       		byteToShow = oDec.decode(datosAfirmar.substring(datosAfirmar.lastIndexOf("|")+1)); // El documento necesario es el que se muestra al usuario.
		       	}
		       	else{
		       		if (FORMATO==0){ // En caso de que sea PKCS7, el documento a mostrar es único.
		       			byteToShow = URLDecoder.decode(datosAfirmar,"ISO-8859-1").getBytes();
		       		}
		       		else { byteToShow = oDec.decode(datosAfirmar);  }
		       	}

		       	CertSelectionDialog dialog = new CertSelectionDialog(
		       			byteToShow,
		       			sistema_operativo,
		       			FORMATO,
		       			aPwdMozilla,
		       			aPwdDNIe,
		       			navegador,
		       			visorPDF,
		       			this);

			    if (dialog.run()) {
			    	firmaUnica(
			    			byteToSign,
			    			byteToShow,
			    			dialog.getSelectedAlias(),
			    			dialog.getStoreManager(),
			    			dialog.getKeystorePwd()
			    			);
			    }else { // No se ha elegido ningún certificado.
			    	System.out.println("FIRMA cancelada por el usuario");
			    	javascript("onSignCancel",new String[]{""});
			    }
			}
         } catch (HeadlessException e) {
        	 javascript("mostrarMensaje",new String[]{"0"});
	    	 javascript("onLoadError", new String[] {"UI: "+e.getMessage()});
	    	 e.printStackTrace();
	     } catch (CMSSignatureGenerationException e) {
	    	 javascript("mostrarMensaje",new String[]{"0"});
	    	 javascript("onSignError", new String[] {"CMS: "+e.getMessage()});
	    	 e.printStackTrace();
	     } catch (FileNotFoundException e) {
	    	 javascript("mostrarMensaje",new String[]{"0"});
	    	 javascript("onSignError", new String[] {"File: "+e.getMessage()});
	    	 e.printStackTrace();
	     } catch (IOException e) {
	    	 javascript("mostrarMensaje",new String[]{"0"});
	    	 javascript("onSignError", new String[] {"IO: "+e.getMessage()});
	    	 e.printStackTrace();
	     } catch (RuntimeException e) {
	    	 javascript("mostrarMensaje",new String[]{"0"});
	    	 javascript("onSignError", new String[] {"Runtime error: " + e.getMessage()});
	    	 e.printStackTrace();
	     } catch (KeyStoreException eke) {
	    	 javascript("mostrarMensaje",new String[]{"0"});
	    	 javascript("onSignError", new String[] {"Error al cargar el almacén de certificados: "+eke.getMessage()});
	    	 eke.printStackTrace();
         } catch (Throwable e) {
        	 javascript("mostrarMensaje",new String[]{"0"});
        	 javascript("onSignError", new String[] {"Unknown: "+e.getMessage()});
        	 e.printStackTrace();
         }
	}

	public void firmaUnica(byte[] byteToSign,byte[] byteToShow, String _selectedAlias, KeyStoreManager _storeManager, char[] _keystorePwd) throws PDFSignatureGenerationException, KeyStoreException, NoSuchAlgorithmException, CertificateException, NoSuchProviderException, IOException, RuntimeException, SignatureGenerationException
	{
		String cKeystorePwd = "";

		// Comprobamos si se ha seleccionado certificado
		if (_selectedAlias.equals("")){
			System.out.println("No se ha seleccionado ningún certificado...");
			javascript("onSignError", new String[] {"Error en la generación de la firma. Debe seleccionar un certificado para poder completar la firma."});
			return;
		}

		// Caso en el que a través del formulario de selección de certificados, haya intervenido un keystore del tipo PKCS12
		if ( (_storeManager.getCount()==1) && ("PKCS12".equals(_storeManager.getKeyStore(0).getType())))
		{
			cKeystorePwd = new String(_keystorePwd);
		}

		FirmaAppletImpl appletImpl = new FirmaAppletImpl(_storeManager,FORMATO);

	  	// Si la firma del documento es de tipo CADES
       	if (FORMATO==12 || FORMATO==14 ){
       		appletImpl.setFormato(11); // pdf
       		appletImpl.setSignatureConfiguration(PDFSignatureGeneration.dameConfiguracionPDF(this,0));

       		byteToSign = byteToShow;
       		byte[] output = appletImpl.firmar(_selectedAlias, cKeystorePwd, byteToSign,2);
       		String cResul1 = Utils.codifica64(output);
       		byteToSign = (datosAfirmar.substring(0,datosAfirmar.lastIndexOf("|")+1)+cResul1).getBytes();

       		appletImpl.setFormato(0);
       		byte[] output2 = appletImpl.firmar(_selectedAlias, cKeystorePwd, byteToSign,2);
       		String cResul2 = Utils.codifica64(output2);

       		if (output2!=null) System.out.println("Los datos firmados son: " + cResul2);
       		else System.out.println("NO TENGO DATOS FIRMADOS los datos a firmar son *" + new String(byteToSign)+"*");

           	javascript("firmaCadena",new String[]{cResul1+"|"+cResul2,campoFirma});
       	}
       	else{

       		if (FORMATO==11 || FORMATO==13){
        	   	byteToSign = oDec.decode(datosAfirmar); // Al firmar solo debo firmar el pdf.

           		appletImpl.setFormato(11); // Asignamos el formato a la firma de PDF.
           		appletImpl.setSignatureConfiguration(PDFSignatureGeneration.dameConfiguracionPDF(this,0));
            }
       		else if (FORMATO == 0){
       			// Se firman los bytes ISO-8859-1 decodificados; byteToShow, en el juego de la plataforma, es para mostrarlos
       			byteToSign = URLDecoder.decode(datosAfirmar,"ISO-8859-1").getBytes("ISO-8859-1");
       			appletImpl.setFormato(0);
 		   }
       		else if (FORMATO == 40){
       			byteToSign = datosAfirmar.getBytes();
       			appletImpl.setFormato(40);
       		}
        	else if (FORMATO==41){
       	    	byteToSign = datosAfirmar.getBytes(); // El documento necesario es el que se muestra al ciudadano.
          	    appletImpl.setFormato(41);
       		}
       		else{
       			if (FORMATO>=20){
       		       	byteToSign = byteToShow;
       		       	appletImpl.setFormato(FORMATO); // Asignamos el formato a la firma de XADES
       		       	appletImpl.setSignatureConfiguration(XADESSignatureGeneration.dameConfiguracionXML(this,0));
       			}
       		}

       		byte[] output = appletImpl.firmar(_selectedAlias, cKeystorePwd, byteToSign, 2);

       	if (output!=null) System.out.println("Los datos se han firmado CORRECTAMENTE. "+output.length+" bytes devueltos.");
       	else System.out.println("NO SE HAN DEVUELTO DATOS DE LA FIRMA.");

           if(FORMATO == 40 || FORMATO == 41){
               javascript("firmaCadena",new String[]{new String(output),campoFirma});
           }
           else{
               // Si no es firma binaria se hace la llamada a la función para continuar la ejecución  codificada64
               javascript("firmaCadena",new String[]{Utils.codifica64(output),campoFirma});
           }
       	}
	}

	public void firmarMultiple(char[] aPwdMozilla,char[] aPwdDNIe) throws IOException, KeyStoreException, SignatureGenerationException,RuntimeException, NoSuchAlgorithmException, CertificateException, NoSuchProviderException{

		byte[] byteToShow = null;
		byte[] byteToSign = null;

		int miFormato =0;
		String miCampo=null;

		Base64.Decoder oDec = Base64.getMimeDecoder();

		int nVeces=0;

		// Obtenemos el número de contenido a firmar.
		int nContenidos = Integer.parseInt(getParameter("nContenidos"));

		if (nContenidos ==0){
			javascript("onSignError", new String[] {"ERROR: No se ha especificado ningún contenido para la firma multiple."});
			return;
		}

       	CertSelectionDialog dialog = null;

       	miCampo = "entrada_" + nVeces;

       	datosAfirmar = getParameter(miCampo);
       	miFormato = Integer.parseInt(getParameter("formato_"+nVeces));

       	if (miFormato==0){   // CMS
       		byteToShow = datosAfirmar.getBytes();
       	}else if (miFormato==12||miFormato==14){ // caso de cades.
       		 byteToShow = oDec.decode(datosAfirmar.substring(datosAfirmar.lastIndexOf("|")+1));
       	}else if (miFormato==40||miFormato==41){
    		 byteToShow = datosAfirmar.getBytes();
    	}else{
    		byteToShow = oDec.decode(datosAfirmar);
    	}
       	byteToSign = byteToShow;

       	dialog = new CertSelectionDialog(
       			byteToShow,
       			sistema_operativo,
       			miFormato,
       			aPwdMozilla,
       			aPwdDNIe,
       			navegador,
       			visorPDF,
       			this);

		if (!dialog.run()) { // No se ha elegido ningún certificado.
			System.out.println("FIRMA cancelada por el usuario");
	    	javascript("onSignCancel",new String[]{""});
	    	return;
		}

		// Comprobamos si se ha seleccionado certificado
		if (dialog.getSelectedAlias().equals("")){

			System.out.println("No se ha seleccionado ningún certificado...");
			javascript("onSignError", new String[] {"Error en la generación de la firma. Debe seleccionar un certificado para poder completar la firma."});
			return;
		}

		String cKeystorePwd = "";

		// Caso en el que a través del formulario de selección de certificados, haya intervenido un keystore del tipo PKCS12
		if ( (dialog.getStoreManager().getCount()==1) && ("PKCS12".equals(dialog.getStoreManager().getKeyStore(0).getType())))
		{
			cKeystorePwd = new String(dialog.getKeystorePwd());
		}

        for(nVeces=0;nVeces<nContenidos;nVeces++){

        	// Los datos del primer contenido ya se han obtenido antes de mostrar el diálogo
        	if(nVeces>0){

               	miFormato = Integer.parseInt(getParameter("formato_"+nVeces));
               	miCampo = "entrada_" + nVeces;

               	datosAfirmar = getParameter(miCampo);
               	if (miFormato==0 || miFormato==40 || miFormato==41)   // CMS
               		byteToShow = datosAfirmar.getBytes();
               	else if (miFormato==12 || miFormato==14) // caso de cades.
               		byteToShow = oDec.decode(datosAfirmar.substring(datosAfirmar.lastIndexOf("|")+1));
               	else
               		byteToShow = oDec.decode(datosAfirmar);

               	byteToSign = byteToShow;

               	miFormato = Integer.parseInt(getParameter("formato_"+nVeces));
        	}

        	store = dialog.getStoreManager();
       		FirmaAppletImpl appletImpl = new FirmaAppletImpl(store,miFormato);

           	// Si la firma del documento es de tipo CADES
	       	if (miFormato==12 || miFormato==14 ){

	       		appletImpl.setFormato(11); // pdf
	       		appletImpl.setSignatureConfiguration(PDFSignatureGeneration.dameConfiguracionPDF(this,nVeces));

	       		byteToSign = byteToShow;
		       	byte[] output = appletImpl.firmar(dialog.getSelectedAlias(), cKeystorePwd, byteToSign,2);
		       	String cResul1 = Utils.codifica64(output);
	       		byteToSign = (datosAfirmar.substring(0,datosAfirmar.lastIndexOf("|")+1)+cResul1).getBytes();

	       		appletImpl.setFormato(0);
	       		byte[] output2 = appletImpl.firmar(dialog.getSelectedAlias(), cKeystorePwd, byteToSign,2);
	       		String cResul2 = Utils.codifica64(output2);

	       		if (output2!=null) System.out.println("Los datos firmados son: " + cResul2);
	       		else System.out.println("NO TENGO DATOS FIRMADOS los datos a firmar son " + new String(byteToSign));

		        if (nVeces==(nContenidos-1)){
		           	javascript("firmaMultiple",new String[]{cResul1+"|"+cResul2,campoFirma+"_"+nVeces,new String(byteToSign),"true"});
		        }else{
		           	javascript("firmaMultiple",new String[]{cResul1+"|"+cResul2,campoFirma+"_"+nVeces,new String(byteToSign),"false"});
		        }
	       	}
	       	else{

       	  	// En el caso en el que se recibe un documento PDF
	       		String cDatosOriginales = "";
           	if (miFormato==11 || miFormato==13){

           		cDatosOriginales=new String(oDec.decode(datosAfirmar));

                appletImpl.setFormato(11); // Asignamos el formato a la firma de PDF.
                appletImpl.setSignatureConfiguration(PDFSignatureGeneration.dameConfiguracionPDF(this,nVeces));

             }
    		else{
	       		if (miFormato==0 || miFormato==40 || miFormato==41){
	       			cDatosOriginales = new String(byteToSign);
	       			appletImpl.setFormato(miFormato);
	       		}
    		}
    		byte[] output = appletImpl.firmar(dialog.getSelectedAlias(), cKeystorePwd, byteToSign, 2);

    		if (output!=null)	System.out.println("Los datos ya han sido firmados CORRECTAMENTE. Devolviendo la firma a la aplicación.");
    		else System.out.println("NO TENGO DATOS FIRMADOS los datos a firmar son "+new String(byteToSign));

	        if (miFormato==40 || miFormato==41){
		        	if (nVeces==(nContenidos-1))
			           	javascript("firmaMultiple",new String[]{new String(output),campoFirma+"_"+nVeces,cDatosOriginales,"true"});
	        		else
	        			javascript("firmaMultiple",new String[]{new String(output),campoFirma+"_"+nVeces,cDatosOriginales,"false"});
	        }
	        else{
	        	if (nVeces==(nContenidos-1))
		           	javascript("firmaMultiple",new String[]{Utils.codifica64(output),campoFirma+"_"+nVeces,cDatosOriginales,"true"});
	        	else
	        		javascript("firmaMultiple",new String[]{Utils.codifica64(output),campoFirma+"_"+nVeces,cDatosOriginales,"false"});
	        }

	       	}

        	}
        }

	public void visualizar() {

		AccessController.doPrivileged(
	            new PrivilegedAction()
	            {
	                public Object run()
	                {
	                	sign();
	                    return "";
	                }
	         } );
	}

	@Override
	public void start(){
		validate();
		repaint();
	}

    /**
     * Invoca una funcion javascript y le pasa los parametros que se le indique
     * @param function Nombre de la función javascript a invocar
     * @param args un array de cadenas con los valores que se le pasa a la función como parámetro
     * @return valor retornado por la función javascript
     */
    @SuppressWarnings("deprecation")
	public Object javascript(String function, String[] args)  throws RuntimeException{
    	try {
    		Vector<String> list = new Vector<String>();

            if (args != null)
            	for(int i = 0; i < args.length; i++)
            		list.addElement(args[i]);

            if (list.size()>0){
            	Object[] objs = new Object[list.size()];
            	list.copyInto(objs);

            	return JSObject.getWindow(this).call(function, objs);
            }
            else
               return JSObject.getWindow(this).call(function);
        }

    	catch(UnsatisfiedLinkError e){
            throw new RuntimeException(e + "\nFunción: " + function);
        }
    	catch (Throwable e){
    		throw new RuntimeException(e + "\nFunción: " + function);
    	}
	}

    public KeyStore getWINDOWS_KEYSTORE() {
		return WINDOWS_KEYSTORE;
	}

	public void setWINDOWS_KEYSTORE(KeyStore _wINDOWS_KEYSTORE) {
		WINDOWS_KEYSTORE = _wINDOWS_KEYSTORE;
	}
}

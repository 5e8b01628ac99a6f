package org.sydaza.agencia.informes.jreport;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import jet.server.api.RptServerException;

import org.sydaza.agencia.excepciones.ErrorException;
import org.sydaza.agencia.infra.Base;

/**
 * Ejecutar informe JR a partir de un fichero de parametros.
 * El fichero tiene el formato de un INI.
 * Todo lo que no tenga una propiedad conocida por la clase se ignora.
 *
 * <pre>
 *     [General]
 *     ServidorJR = Nombre o IP del servidor JReport
 *     PuertoJR   = Puerto donde atiende el servidor JReport
 *     FicheroAuth= Ruta+Nombre del fichero que contiene la autentificacion de usuario+password
 *     CadenaAuth = Cadena que contiene codificada la autentificacion de usuario+password (como alternativa a pasarle la ruta+nombre del fichero)
 *     UsuarioJR  = Usuario con el que se ejecuta el informe
 *     CatalogoJR = Catalogo que será utilizado
 *     InformeJR  = Informe que será ejecutado.
 *     Parametros = Parametros que recibirá el informe escritos de forma: clave1{valor1}|clave2{valor2}
 *     (El separador de parametros debe ser el carácter de pleca "|")
 *     RutaDestino  = Ruta donde se dejaran los ficheros generados.
 *     NombreDestino= Nombre del fichero generado. Sin extension.
 *     FormatoDestino= Formato del fichero generado.
 *     RutaRespuesta= Ruta donde se dejaran los ficheros de respuesta (estado y error-si se produce). Debe terminar en la barra, porque se concatena a continuacion de ese valor.
 *     FicheroRespuesta= Nombre del fichero de respuesta. La extension final sera estado/error (.est/.err).
 * </pre>
 */
public class EjecutarInformeJR implements Serializable {

	private static final long serialVersionUID = 3247856496748653285L;

	/**
	 * Values written on the Estado line of the .est file. The sequence is 1 while launching, 2
	 * when done on the server, and 0 after the local copy. 9 marks any failure.
	 */
	public final static int ESTADO_TERMINADO=0;
    public final static int ESTADO_GENERANDO=1;
    public final static int ESTADO_GENERADO =2;
    public final static int ESTADO_ERROR    =9;

    /**
     * These settings belong to each instance. A running GenerarJRHilo keeps using the values of
     * the instance that started it.
     */
    private String cServidorJR=null;
    private String cPuertoJR=null;
    private String cFicheroAuth=null;
    private String cCadenaAuth=null;
    private String cUsuarioJR=null;
    private String cNombreCatalogoJR=null;
    private String cNombreInformeJR=null;
    private String cParametros=null;
    private String cRutaDestino=null;
    private String cNombreDestino=null;
    private String cFormatoDestino=null;
    private String cRutaRespuesta=null;
    private String cFicheroRespuesta=null;
    private Informe  informe=null;
    private Hashtable<String,String> aParas=null;
    private String   cProp=null;
    private String   cValor=null;

    public EjecutarInformeJR(String _ficheroParas) throws ErrorException {
        leerParametros(_ficheroParas);
        ejecutar();
    }

    /**
     * The status files go to the destination folder and take the destination name.
     * _parametros must be non-null.
     */
    public EjecutarInformeJR(String _servidorJR, String _puertoJR, String _ficheroAuth, String _cadenaAuth, String _usuarioJR, String _nombreCatalogoJR, String _nombreInformeJR, String _parametros, String _rutaDestino, String _nombreDestino, String _formatoDestino) throws ErrorException {
        cServidorJR=_servidorJR;
        cPuertoJR=_puertoJR;
        cFicheroAuth=_ficheroAuth;
        cCadenaAuth=_cadenaAuth;
        cUsuarioJR=_usuarioJR;
        cNombreCatalogoJR=_nombreCatalogoJR;
        cNombreInformeJR=_nombreInformeJR;
        cParametros=_parametros;
        cRutaDestino=_rutaDestino;
        cNombreDestino=_nombreDestino;
        cFormatoDestino=_formatoDestino;
        cRutaRespuesta=new File(_rutaDestino).getPath().concat(File.separator);
        cFicheroRespuesta=_nombreDestino;
        defineParametros();
        informe=ejecutar();
    }

    /**
     * args[0] is the parameter file. main returns once the report is launched. The non-daemon
     * generator thread keeps the JVM alive until it ends.
     */
    public static void main (String[] args) throws ErrorException {
        new EjecutarInformeJR(args[0]);
    }

    /**
     * Returns without waiting for the report, except HTML, which waits for the RST it exports. The
     * background thread writes the later states. On failure the status shows 9, and the rethrown
     * exception carries only the message text.
     */
    private Informe ejecutar() throws ErrorException {
        Thread oHiloGenerarJR=null;
        generarFicheroRespuesta(ESTADO_GENERANDO, "Informe = ".concat(cNombreInformeJR));
        informe=new Informe(cUsuarioJR, cNombreCatalogoJR, cNombreInformeJR);
        informe.setPropiedadesServidorJR(cServidorJR, cPuertoJR, cFicheroAuth, cCadenaAuth);
        informe.setNombreDestino(cNombreDestino);
        informe.setFormatoFinal(cFormatoDestino);
        incluirParametros();
        try {
            informe.lanzaInforme();
            generarFicheroRespuesta(ESTADO_GENERANDO, "Informe  = ".concat(cNombreInformeJR).concat(Base.getNL()).concat("Temporal = ").concat(informe.getNombreResultado(0)));
            oHiloGenerarJR=new GenerarJRHilo(informe, cRutaDestino, cNombreDestino);
            oHiloGenerarJR.start();
        } catch (ErrorException e) {
            generarFicheroRespuesta(ESTADO_ERROR, e.toString());
            throw new ErrorException("Error al ejecutar el informe:".concat(Base.getNL()).concat(String.valueOf(e.getLocalizedMessage())));
        } catch (IOException e) {
            generarFicheroRespuesta(ESTADO_ERROR, e.toString());
            throw new ErrorException("Error al ejecutar el informe:".concat(Base.getNL()).concat(String.valueOf(e.getLocalizedMessage())));
        }
        return informe;
    }

    /**
     * Unknown keys and lines without '=', such as "[General]", are ignored. A repeated key keeps
     * its last value. A missing or unreadable file is skipped silently.
     */
    private void leerParametros(String _ficheroParas){
        File   oFicParas=new File(_ficheroParas);
        String cFic=oFicParas.getAbsolutePath();
        String cLinea=null;
        FileInputStream fis=null;
        BufferedReader br=null;
        try {
            fis=new FileInputStream(cFic);
            br=new BufferedReader(new InputStreamReader(fis));
            while((cLinea=br.readLine())!=null){
                cProp=null;
                cValor=null;
                leePropValor(cLinea);
                if ("ServidorJR".equalsIgnoreCase(cProp))
                    cServidorJR=cValor;
                else if ("PuertoJR".equalsIgnoreCase(cProp))
                    cPuertoJR=cValor;
                else if ("FicheroAuth".equalsIgnoreCase(cProp))
                    cFicheroAuth=cValor;
                else if ("CadenaAuth".equalsIgnoreCase(cProp))
                    cCadenaAuth=cValor;
                else if ("UsuarioJR".equalsIgnoreCase(cProp))
                    cUsuarioJR=cValor;
                else if ("CatalogoJR".equalsIgnoreCase(cProp))
                    cNombreCatalogoJR=cValor;
                else if ("InformeJR".equalsIgnoreCase(cProp))
                    cNombreInformeJR=cValor;
                else if ("Parametros".equalsIgnoreCase(cProp))
                    cParametros=cValor;
                else if ("RutaDestino".equalsIgnoreCase(cProp))
                    cRutaDestino=cValor;
                else if ("NombreDestino".equalsIgnoreCase(cProp))
                    cNombreDestino=cValor;
                else if ("FormatoDestino".equalsIgnoreCase(cProp))
                    cFormatoDestino=cValor;
                else if ("RutaRespuesta".equalsIgnoreCase(cProp))
                    cRutaRespuesta=cValor;
                else if ("FicheroRespuesta".equalsIgnoreCase(cProp))
                    cFicheroRespuesta=cValor;
            }
            // Without Parametros, aParas stays null and no report parameters are added.
            if (cParametros!=null) defineParametros();
        } catch (IOException e) {
            // Se ignora el error de lectura
        } finally {
            Base.cerrarSinControlError(br);
            Base.cerrarSinControlError(fis);
        }
    }

    /**
     * Splits on the first '=' after the key and keeps the rest as the value, so "A = b=c" gives
     * A and "b=c". "A=" yields one token and is ignored.
     */
    private void leePropValor(String _linea){
        StringTokenizer oToken=new StringTokenizer(_linea, "=");
        if (oToken.countTokens()>=2){
            String cClave=oToken.nextToken();
            cProp=cClave.trim();
            cValor=_linea.substring(_linea.indexOf(cClave)+cClave.length()+1).trim();
        }
    }

    /**
     * Splits on '|' and then on braces, so "k1{v1}|k2{v2}" gives k1→v1 and k2→v2. "k{}" is
     * skipped. A repeated key keeps its last value.
     */
    private void defineParametros(){
        StringTokenizer oToken=new StringTokenizer(cParametros, "|");
        aParas=new Hashtable<String,String>(0);
        String cPara=null;
        String cKey=null;
        String cVal=null;
        while (oToken.hasMoreTokens()){
            cPara=oToken.nextToken();
            StringTokenizer oTokenPara=new StringTokenizer(cPara, "{}");
            if (oTokenPara.countTokens()>=2){
                cKey=oTokenPara.nextToken().trim();
                cVal=oTokenPara.nextToken().trim();
                aParas.put(cKey,cVal);
            }
        }
    }

    private void incluirParametros(){
        if (aParas!=null){
            // Hashtable enumeration order is unspecified, so parameters are added in no fixed
            // order.
            Enumeration<String> oKeys=aParas.keys();
            String cKey=null;
            String cVal=null;
            while (oKeys.hasMoreElements()){
                cKey=oKeys.nextElement();
                cVal=aParas.get(cKey);
                informe.addParam(cKey, cVal);
            }
        }
    }

    /**
     * cRutaRespuesta and cFicheroRespuesta must be non-null. cRutaRespuesta must end in a
     * separator, since it is concatenated directly. I/O errors are ignored, so a status can be
     * lost.
     */
    private void generarFicheroRespuesta(int _estado, String _mensaje){
        String cFic=null;
        FileOutputStream fos=null;
        DataOutputStream dos=null;
        String cLinea=null;
        try {
            cFic=cRutaRespuesta.concat(cFicheroRespuesta).concat(".est");
            fos=new FileOutputStream(cFic);
            dos=new DataOutputStream(fos);
            cLinea="[General]".concat(Base.getNL()).concat("Estado  = ").concat(String.valueOf(_estado)).concat(Base.getNL());
            // In state 9 the message goes only to the .err file.
            if (_estado!=ESTADO_ERROR) cLinea+=_mensaje;
            // writeBytes keeps only the low byte of each char, so characters beyond ISO-8859-1 are
            // altered.
            dos.writeBytes(cLinea);
            dos.flush();
            Base.cerrarSinControlError(dos);
            Base.cerrarSinControlError(fos);
            // Recreated on every call, so the .err file is emptied whenever the state is not 9.
            cFic=cRutaRespuesta.concat(cFicheroRespuesta).concat(".err");
            fos=new FileOutputStream(cFic);
            dos=new DataOutputStream(fos);
            if (_estado==ESTADO_ERROR){
                cLinea="[TextoError]".concat(Base.getNL()).concat(_mensaje).concat(Base.getNL());
                dos.writeBytes(cLinea);
            }
        } catch (IOException e) {
            // No se controla el error.
        } finally {
            Base.cerrarSinControlError(dos);
            Base.cerrarSinControlError(fos);
        }
    }

    /**
     * An inner class, so it can call the enclosing generarFicheroRespuesta. Its fields keep the
     * destination given at creation and shadow the outer ones.
     */
    class GenerarJRHilo extends Thread {
        Informe   oInforme;
        String    cRutaDestino;
        String    cNombreDestino;

        protected GenerarJRHilo (Informe _informe, String _rutaDestino, String _nombreDestino){
            super("GenerarJRHilo");
            oInforme=_informe;
            cRutaDestino=_rutaDestino;
            cNombreDestino=_nombreDestino;
        }
        
        @Override
		public void run(){
            try {
                // Polls every two seconds with no time limit. An interrupt ends the wait and
                // records state 9.
                while (!oInforme.haTerminado())
                    Thread.sleep(2000);
                String cExtension=new StringBuilder(".").append(oInforme.getExtensionFormato()).toString();
                generarFicheroRespuesta(ESTADO_GENERADO, "Informe = ".concat(cNombreDestino).concat(cExtension));
                // State 2 is written before copying, so a reader seeing 2 knows the local copy is
                // still pending.
                oInforme.copiarEnLocal(cRutaDestino);
                generarFicheroRespuesta(ESTADO_TERMINADO, "Ruta = ".concat(cRutaDestino).concat(Base.getNL()).concat("Informe = ").concat(cNombreDestino).concat(cExtension));
            } catch (ErrorException e) {
                generarFicheroRespuesta(ESTADO_ERROR, e.toString());
            } catch (RptServerException e) {
                generarFicheroRespuesta(ESTADO_ERROR, e.toString());
            } catch (RemoteException e) {
                generarFicheroRespuesta(ESTADO_ERROR, e.toString());
            } catch (InterruptedException e) {
                generarFicheroRespuesta(ESTADO_ERROR, e.toString());
            } catch (IOException e) {
                generarFicheroRespuesta(ESTADO_ERROR, e.toString());
            }
        }
    }

    /**
     * Set by ejecutar, and may still be generating when returned.
     */
    public Informe getInforme(){
        return informe;
    }
}

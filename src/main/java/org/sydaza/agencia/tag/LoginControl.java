package org.sydaza.agencia.tag;

import Saicar.Infra.Navegador;

import es.saicar.firma.Firmador;
import es.saicar.firma.FirmadorFactory;
import es.saicar.firma.GeneradorDatosAFirmar;
import es.saicar.nds.AccesoLDAP;

import java.io.Serializable;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.sydaza.agencia.excepciones.login.LoginCertificadoCaducadoException;
import org.sydaza.agencia.excepciones.login.LoginCertificadoException;
import org.sydaza.agencia.excepciones.login.LoginCertificadoNoFNMTException;
import org.sydaza.agencia.excepciones.login.LoginCertificadoRevocadoException;
import org.sydaza.agencia.excepciones.login.LoginException;
import org.sydaza.agencia.excepciones.login.LoginPasswordIncorrectaException;
import org.sydaza.agencia.excepciones.login.LoginUsuarioBloqueadoException;
import org.sydaza.agencia.excepciones.login.LoginUsuarioIncorrectoException;
import org.sydaza.agencia.excepciones.login.LoginUsuarioNoConectadoException;
import org.sydaza.agencia.infra.Base;
import org.sydaza.dgtic.movil.firma.autenticacion.ViafirmaBinder;

/**
 * Clase para controlar la página de Login.<br><br>
 *
 * Los atributos con los datos se quedan en el request con el
 * nombre "oDatosLogin".
 * <br>
 * <br>
 * Esta página recibirá el tipo de identificación y los datos de los parámetros:
 * <ul>
 * <li> <code>tipoIden:</code> con el tipo de identificación a permitir.</li>
 * <li> <code>botonPulsado:</code> se da un valor de 0 no se ha pulsado ningún botón (es el valor por defecto);
 *      1 para cuando se ha utilizado el certificado electrónico y 2 para el identificador de usuario;.
 *      Si se utiliza el Tag para el cliente, es ola Jsp quien se identifica si se ha pulsado 1 o 2, pero no el 0;
 *      el 0 indica que se accede la primera vez a la página, estando puestos los valores por defecto del Tag.</li>
 *
 * <li> <code>usu</code> para los datos introducidos como usuario.</li>
 * <li> <code>pwd</code> para los datos introducidos como clave del usuario.</li>
 * </ul>
 * <br>
 * Los tipos de identificación permitidos son:
 * <ul>
 * <li> <code>LoginControl.IDEN_CE</code></li>
 * <li> <code>LoginControl.IDEN_UC</code></li>
 * </ul>
 *
 *
 */
public class LoginControl implements Serializable {

   private static final long serialVersionUID = 8549269757491599139L;

   /** Atributo donde se guardan los datos */
   public static final String DATOS_LOGIN = "oDatosLogin";
   /** no se utiliza. */
   public static final String PAGINA_LOGIN = "paginaLogin";

   /** Indica que se desean permitir certificados */
   public static final String IDEN_CE = "CE";
   /** Indica que se desea utilizar la clave. */
   public static final String IDEN_UC = "USU-PWD";
   /** Indica que se desea validar con NDS el usuario-password. */
   public static final String IDEN_NDS_UC = "NDS-UC";
   /** Indica que se desea validar con NDS sólo el password. */
   public static final String IDEN_NDS_PWD = "NDS-PWD";
   /** Indica que se desea validar con NDS el usuario conectado. */
   public static final String IDEN_NDS_CONEC = "NDS-CONEC";

   public static final byte PULSADO_NINGUNO = 0;
   public static final byte PULSADO_CE = 1;
   public static final byte PULSADO_UC = 2;
   /** Milisegundos que vale la firma de la página de login desde que se emitió (_time). */
   public static final long VALIDEZ_FIRMA = 30 * 60 * 1000L;
   // variable donde se guarda los datos del login antes de validarlos
   LoginDatos datos = null;
   ServletRequest request;
   boolean isMovil = false;

   String cTime;
   String cFirma;
   Firmador oFirmador;

   /**
    * Constructor.
    * @param _request El request con los datos del distinguido.
    */
   public LoginControl(ServletRequest _request) {
      String
         cTipoIden = "",
         cUsu = "",
         cPwd = "",
         cUsuNDS = "",
         cUsuNDScompleto = "",
         cBotonPulsado = "";
      byte nBotonPulsado = PULSADO_NINGUNO;

      // iniciamos variables
      cFirma = null;
      oFirmador = null;

      // obtenemos los datos
      request = _request;
      isMovil = (new Navegador(
            (HttpServletRequest) request)).isMovil();
      datos = new LoginDatos();
      cTipoIden = request.getParameter("tipoIden");
      cBotonPulsado = request.getParameter("botonPulsado");
      nBotonPulsado = (cBotonPulsado == null) ? 0 :
         Byte.parseByte(cBotonPulsado);

      // si es certificado...
      if (nBotonPulsado == PULSADO_CE) {
         cTime = request.getParameter("_time");
         cFirma = request.getParameter("firma");
         if (cFirma == null) cFirma = "";
         try {
            if (isMovil &&
                ViafirmaBinder.isViaFirmaString(cFirma))
               datos.setDatosCertificado(
                     ViafirmaBinder.fromViaFirmaString(cFirma)
                  );
            else {
               oFirmador = FirmadorFactory.getInstance(cFirma);
               GeneradorDatosAFirmar oGen = new GeneradorDatosAFirmar();
               String cCadenaFirma = Base.getHash("LOGIN" +  cTime +
                  request.getServerName() + request.getServerPort());
               oGen.anadir(cCadenaFirma);
               oFirmador.verifica(oGen.getElementoFirmable());
               // obtenemos los datos del firmador
               datos.setDatosCertificado(oFirmador.getDatosFirmantes()[0]);
            }
         }
         catch (Exception e1) {
            oFirmador = null;
         }
      }
      // Si no..
      else {
         try {
            cUsu            = request.getParameter("usu");
            cPwd            = request.getParameter("pwd");
            cUsuNDS         = request.getParameter("usuNDS");
            cUsuNDScompleto = request.getParameter("usuNDScompleto");
         }
         catch (Exception e) {
            if (cUsu == null) cUsu = "";
            if (cPwd == null) cPwd = "";
         }
         if (cUsu == null) cUsu = "";
         if (cPwd == null) cPwd = "";
      }
      datos.setUsuario(cUsu);
      datos.setClave(cPwd);
      datos.setTipoIden(cTipoIden);
      datos.setUsuNDS(cUsuNDS);
      datos.setUsuNDScompleto(cUsuNDScompleto);
      datos.setBotonPulsado(nBotonPulsado);
   }

   /**
    * Valida los datos rellenados (<i>por petición</i>).
    * Si se prodice algún error en la validación se lanza como Excepción de tipo LoginException.
    * Se llamará a validar() sin ningún objeto implementando la interfaz
    * <code>LoginValidar</code>. Es equivalente a <code>validar(null)</code>.
    * @return
    * <ul>
    * <li> Un LoginDatos con los datos del usuario.</li>
    * </ul>
    * @throws LoginException
    *
    */
   public LoginDatos validar() throws LoginException {
      return validar(null);
   }

   /**
    * Valida los datos rellenados (<i>por petición</i>).
    * El objeto con la interfaz <code>LoginValidar</code> se llamará en dos momentos:
    * <ul>
    *   <li>Justo antes del proceso de validación. En este caso sólo se pueden obtener del objeto LoginDatos
    *       los datos rellenados por el ciudadano, ya que se accede a través de preValidar().<br>
    *       Si se indica en preValidar() que se pare el proceso, no se efectuará
    *       ninguna validación posterior<br></li>
    *   <li>Justo después del proceso de validación. Por ejemplo, si es un certificado
    *       tendremos todos los datos del certificado. Si no lo es, podremos obtener los datos del usuario
    *       contra el LDAP.<br>
    *       Este método se llamará aunque se haya presentado alguna excepción (en este caso se pasa la
    *       excepción como parámetro y pasará como <i>null</i>en el caso de no haber error).</li>
    * </ul>
    *
    * Se rellena un objeto LoginException cuando no se consigue validar correctamente al usuario.
    * Esta excepción se guarda como atributo de la página y se lanza
    * para que pueda ser manejada desde la aplicación.
    * @param _validar El objeto donde se realiza la validación. Si es
    * <i>null</i> no se realizará ninguna funcionalidad extra de validación.
    *
    * @return
    * <ul>
    * <li> Un <code>LoginDatos</code> con los datos del usuario. </li>
    * </ul>
    *
    * @throws LoginException si no ha conseguido validar al usuario correctamente.
    */
   public LoginDatos validar(LoginValidar _validar) throws LoginException {
      LoginException e = null;
      String cTipoIden = datos.getTipoIden();
      byte nBotonPulsado = datos.getBotonPulsado();
      boolean lParar = false;

      // si hemos indicado que se requiere este paso...
      if (_validar != null) {
         try {
            lParar = _validar.preValidar(datos);
         }
         catch (LoginException e1) {
           e = e1;
           lParar = true;
         }
      }

      // si tenemos que seguir...
      validacion:
      if (!lParar) {
         // si se tiene que comprobar el usuario logado con NDS...
         if (esTipoIden(cTipoIden, IDEN_NDS_CONEC)) {
            datos.setTipoIden(IDEN_NDS_CONEC);
            // si está logado podremos obtener la información
            if ("".equals(datos.getIdUsuario())) {
               // error
               e = new LoginUsuarioNoConectadoException();
            }
            else {
               try {
                  validarNDS();
                  e = null;
                  // usuario conectado validado; no se comprueba nada más
                  break validacion;
               }
               catch (LoginException e1) {
                  e = e1;
               }
            }
         }
         // si tiene certificados...
         if (esTipoIden(cTipoIden, IDEN_CE) && nBotonPulsado == PULSADO_CE) {
            try {
               datos.setTipoIden(IDEN_CE);
               datos.setUsuario("");
               datos.setClave("");
               validarCE(cFirma);
               e = null;
            }
            catch (LoginException e1) {
               e = e1;
            }
         }
         // si es a través de NDS
         else if (esTipoIden(cTipoIden, IDEN_NDS_UC) || esTipoIden(cTipoIden, IDEN_NDS_PWD)) {
            try {
               if (esTipoIden(cTipoIden, IDEN_NDS_UC)) datos.setTipoIden(IDEN_NDS_UC);
               if (esTipoIden(cTipoIden, IDEN_NDS_PWD)) datos.setTipoIden(IDEN_NDS_PWD);
               validarNDS();
               e = null;
            }
            catch (LoginException e1) {
               e = e1;
            }
         }
         // si es con usuario y contraseña
         else if (esTipoIden(cTipoIden, IDEN_UC)) {
            datos.setTipoIden(IDEN_UC);
         }
      }

      // postvalidación
      if (_validar != null && !lParar) {
         try {
            _validar.postValidar(datos, e);
            e = null;
         }
         catch (LoginException e1) {
           e = e1;
         }
      }

      request.setAttribute(DATOS_LOGIN, datos);

      // si hay alguna excepción la llanzamos
      if (e != null) {
         request.setAttribute("oExcepcion", e);
         throw e;
      }

      return datos;
   }

   /**
    * Función usada para saber si el tipo de identificación permitida es ésta.
    * @param _tipos cadena con variasa k ahay que mirar separadas por espacio.
    * @param _tipo La cadena identificadora.
    * @return si está en la cadena tipos.
    */
   public static boolean esTipoIden(String _tipos, String _tipo) {
      if (_tipos.indexOf(_tipo) != -1) return true;
      return false;
   }

   /**
    * Valida si el certificado es correcto y obtiene los datos del usuario.
    * @param firma El objeto firma.
    */
   private void validarCE(String firma) throws LoginException {
      if (isMovil && ViafirmaBinder.isViaFirmaString(cFirma))
         datos.setDatosCertificado(
               ViafirmaBinder.fromViaFirmaString(cFirma)
            );
      else {
         String cMensaje = null;
         String cCadenaFirma;
         boolean lEsCertificadoValido = false;
         try {
            if (oFirmador == null) {
               oFirmador =  FirmadorFactory.getInstance(firma);
               GeneradorDatosAFirmar oGen = new GeneradorDatosAFirmar();
               cCadenaFirma = Base.getHash("LOGIN" + cTime +
                  request.getServerName() + request.getServerPort());
               oGen.anadir(cCadenaFirma);
               oFirmador.verifica(oGen.getElementoFirmable());
            }
         }
         catch (Exception e) {
            cMensaje = "Error en FirmadorFactory:" + Base.getNL() +
               e.getLocalizedMessage();        
            throw new LoginCertificadoException(cMensaje);
         }
         // la hora firmada es la de la página: una firma de hace más de VALIDEZ_FIRMA ya no vale
         if (Math.abs(System.currentTimeMillis() - Long.parseLong(cTime)) > VALIDEZ_FIRMA)
            throw new LoginCertificadoException("La firma del acceso ha caducado.");

         // comprobamos el certificado
         try {
            lEsCertificadoValido = oFirmador.esCertificadoValido();
            if (lEsCertificadoValido) {
               // obtenemos los datos del firmador
               datos.setDatosCertificado(oFirmador.getDatosFirmantes()[0]);
            }
            else {
               // comprobamos que esté caducado
               if (oFirmador.esCertificadoCaducado())
                  throw new LoginCertificadoCaducadoException();
               // comprobamos que esté revocado
               if (oFirmador.esCertificadoRevocado() )
                  throw new LoginCertificadoRevocadoException(
                     oFirmador.getMotivoRevocacion(0));
               // ni caducado ni revocado: no lo emite una autoridad de confianza
               throw new LoginCertificadoNoFNMTException();
            }
         }
         catch (LoginCertificadoException e) {
            throw e;
         }
         catch (Exception e) {
            throw new LoginCertificadoException(e.getLocalizedMessage());
         }
      }
   }

   /**
    * Valida el usuario contra el LDAP (NDS) y obtiene sus datos.
    */
   private void validarNDS() throws LoginException {
      String cUsuario = datos.getIdUsuario();
      try {
         AccesoLDAP oLDAP = new AccesoLDAP();
         String cValidar = "";
         // si es el mismo el usuario indicado por el usuario y el
         // calculado, utilizaremos el calculado porque tiene el idServidor.
         if (!"".equals(datos.getIdUsuario()) &&
             datos.getIdUsuario().equalsIgnoreCase(datos.getUsuNDS())) {
            cUsuario = datos.getUsuNDScompleto();
         }
         // si es el usuario conectado, sólo se valida el usuario...
         if (esTipoIden(datos.tipoIden, IDEN_NDS_CONEC)) {
            cValidar = oLDAP.validarUsuario(cUsuario);
         }
         else {
            // comprobamos los datos
            cValidar = oLDAP.validarPwd(cUsuario, datos.getClave());
         }
         // según el resultado ponemos uno u otro mensaje
         if (cValidar.equals(AccesoLDAP.USER_NOT_FOUND))
            throw new LoginUsuarioIncorrectoException();
         else if (cValidar.equals(AccesoLDAP.PWD_INCORRECTO))
            throw new LoginPasswordIncorrectaException();
         else if (cValidar.equals(AccesoLDAP.USER_BLOQUEADO))
            throw new LoginUsuarioBloqueadoException();

         // tenemos los datos; los metemos en el objeto
         datos.setDatosLDAP(oLDAP);
      }
      catch (LoginException lex) {
         throw lex;
      }
      catch (Exception e)  {
         throw new LoginException(e.getLocalizedMessage());
      }
   }

   /**
    * Devuelve el objeto LoginDatos con los datos.
    * @return El objeto con los datos del distituido.
    */
   public LoginDatos getDatos() {
      return datos;
   }

}

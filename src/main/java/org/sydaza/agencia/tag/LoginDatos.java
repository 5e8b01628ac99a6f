package org.sydaza.agencia.tag;

import es.saicar.certificados.DatosUsuario;
import es.saicar.nds.AccesoLDAP;

import java.io.Serializable;

/**
 * Clase contenedora de los datos del disitdnto.
 *
 */
public class LoginDatos implements Serializable {

   private static final long serialVersionUID = 5730424240100531298L;

   // Tipo de identificación con el que se ha hecho LOGIN. Puede ser:
   //   CE       para certificado electrónico.
   //   USU-PWD  para usuario-contraseña.
   String tipoIden        = "";
   String usuario         = "";
   String clave           = "";
   String nif_cif         = "";
   String nombre          = "";
   String correo          = "";

   DatosUsuario datosCertificado = null;
   String tipoCertificado = null;
   AccesoLDAP datosLDAP   = null;
   String usuNDS          = "";
   String usuNDScompleto  = "";
   byte botonPulsado = LoginControl.PULSADO_NINGUNO;

   /**
    * Cosntructor.
    */
   public LoginDatos() {
   }

   /**
    * @return Returns the botonPulsado.
    */
   public byte getBotonPulsado() {
      return botonPulsado;
   }

   /**
    * @return Returns the clave.
    */
   public String getClave() {
      return clave;
   }

   /**
    * @return Returns the datosCertificado.
    */
   public DatosUsuario getDatosCertificado() {
      return datosCertificado;
   }

   /**
    * @return Returns the datosLDAP.
    */
   public AccesoLDAP getDatosLDAP() {
      return datosLDAP;
   }

   /**
    * @return Returns the correo.
    */
   public String getCorreo() {
      return correo;
   }

   /**
    * @return Devuelve el nombre.
    */
   public String getNombre() {
      return nombre;
   }

   /**
    * @return Returns the tipoCertificado.
    */
   public String getTipoCertificado() {
      return tipoCertificado;
   }

   /**
    * @return Returns the tipoIden.
    */
   public String getTipoIden() {
      return tipoIden;
   }


   /**
    * @return Identificador de usuario, sea el NIF o el usuario.
    */
   public String getIdUsuario() {
      String idUsuario = "";
      if (!"".equals(usuario)) {
         // estaba con usuario / password
         idUsuario = usuario;
      }
      if (!"".equals(nif_cif)) {
         // tiene un usuario-certificado
         idUsuario = nif_cif;
      }
      return idUsuario;
   }

   /**
    * @return Returns the usuario.
    */
   public String getUsuario() {
      return usuario;
   }

   /**
    * @param _clave The clave to set.
    */
   public void setClave(String _clave) {
      clave = _clave;
   }

   /**
    * Asigna los datos del certificado.
    * @param _datosCertificado The datosCertificado to set.
    */
   public void setDatosCertificado(DatosUsuario _datosCertificado) {
      datosCertificado = _datosCertificado;
      if (tipoCertificado == null)
         tipoCertificado = String.valueOf(datosCertificado.getTipo());

      // los tipos 0 y 5 se identifican por NIF; el resto, por CIF
      if (datosCertificado.getTipo() != 0 &&
          datosCertificado.getTipo() != 5) {
         nif_cif = datosCertificado.getCif();
      }
      else {
         nif_cif = datosCertificado.getNif();
      }
      nombre = datosCertificado.getEntidad();
      if (nombre == null || "".equals(nombre)) nombre = datosCertificado.getNombre();
      correo = datosCertificado.getEmail();
   }

   /**
    * Asigna los datos del LDAP.
    * @param _datosLDAP El objeto de datso del LDAP.
    */
   public void setDatosLDAP(AccesoLDAP _datosLDAP) {
      datosLDAP = _datosLDAP;
      nombre = datosLDAP.getNombreApellidos();
      correo = datosLDAP.getCorreo();
   }

   /**
    * Asigna el tipo de identificación que se desea utilizar.
    * Asigna el identificador.
    * @param _tipoIden The tipoIden to set.
    */
   public void setTipoIden(String _tipoIden) {
      tipoIden = _tipoIden;
   }

   /**
    * @param _usuario The usuario to set.
    */
   public void setUsuario(String _usuario) {
      usuario = _usuario;
   }

   /**
    * Indica el botón que se ha pulsado en el formulario del cliente.
    * El 0 se asigna cuando se accede a la página por primera vez.
    * El 1 para cuando se firma con certificado electrónico.
    * El 2 para cuando se firma con usuario y contraseña.
    */
   public void setBotonPulsado(byte _botonPulsado) {
      botonPulsado = _botonPulsado;
   }

   protected String getUsuNDS() {
     return usuNDS;
   }

   protected String getUsuNDScompleto() {
     return usuNDScompleto;
   }

   protected void setUsuNDS(String _usuNDS) {
     usuNDS = _usuNDS;
   }

   protected void setUsuNDScompleto(String _usuNDScompleto) {
     usuNDScompleto = _usuNDScompleto;
   }

   /**
    * Cambia el tipo de certificado.
    * @param _tipoCertificado El tipo de certificado.
    */
   protected void setTipoCertificado(String _tipoCertificado) {
      tipoCertificado = _tipoCertificado;
   }

}

/*
 * Renders a JSP file-upload field row. doStartTag writes an optional row div, then the label and
 * denominacion built by the inherited methods, with the file input from pintarInput between them,
 * and skips the tag body. pintarInput turns the inherited attributes plus size into the input
 * markup. When obtenerPath is set and the request passes the browser and OS checks, it renames the
 * file input, adds an onchange that loads a jar: URL into a hidden iframe, and emits a hidden
 * input carrying id. That URL joins the server URL (the attribute, or one derived from the
 * request) with urlAppletFile from tags.properties.
 */
package org.sydaza.agencia.tag;

import Saicar.Infra.Navegador;

import java.io.InputStream;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

import org.sydaza.agencia.infra.Base;

/**
 * Etiqueta pintarCampoInputFILE.<br>
 * Pinta un input de tipo file.
 *
 */
public class CampoFileTag extends CampoTextoTag
{
  private static final long serialVersionUID = -3194795521904443451L;
  private String idFile = null;
  private int size = 0;
  private boolean obtenerPath = false;
  private String onchange = null;
  private String urlServidor = null;
  
  /**
   * Constructor.<br>
   */
  public CampoFileTag() { }

  public int doStartTag() throws JspException
  {
    JspWriter out = pageContext.getOut();
    CamposGrupoTag oGrupoCampos = grupoCampos();
    
    try
    {
      out.println();
      if (incluirFila) out.println("    <div class='fila'>");
      out.println(pintarLabel(oGrupoCampos));
      out.println(pintarInput());
      out.println(pintarDenominacion());
      if (incluirFila) out.println("    </div>");
    }
    catch (Exception e)
    {
      // Any failure while writing, not only IOException, is rethrown as a JspException that keeps
      // just the message.
      throw new JspException(e.getMessage());
    }
    
    return Tag.SKIP_BODY;
  }

  protected String pintarInput()
  {
    String cCadena = "";
    // Atributos
    String cIdFile = id;
    String cStyle = "";
    String cAlinea = Base.getAlineacion(inputAlinea);
    String cEventos = "";
    String cOnchange = "";
    String cReadonly = "";
    String cClass = inputClass;
    String cTabindex = "";
    String cValueOculto = "";
    
    // Atributo: protegido
    // -------------------------------------------------------------------------
    if (protegido)
    {
      cClass = "protegido " + cClass;
      cReadonly = "readonly='readonly' ";
    }
    
    // Atributo: style
    // -------------------------------------------------------------------------
    if (inputStyle != null) cStyle = inputStyle;
    // An empty or unset inputStyle emits no style attribute at all.
    if (cStyle.length() > 0) cStyle = "style='".concat(cStyle).concat("' ");

    // Atributo: readonly
    // -------------------------------------------------------------------------
    if (readonly != null)
    {
      // An explicit readonly overrides protegido; "false" removes the readonly that protegido set,
      // but the "protegido" class stays.
      if ("readonly".equalsIgnoreCase(readonly) || "true".equalsIgnoreCase(readonly))
      cReadonly = "readonly='readonly' ";
      
      if ("false".equalsIgnoreCase(readonly))
      cReadonly = "";
      
    }

    // Atributo: tabindex
    // -------------------------------------------------------------------------
    if (tabindex > 0)
    {
      // A tabindex of zero or below is omitted.
      cTabindex = "tabindex='".concat(String.valueOf(tabindex)).concat("' ");
    }
    
    // Atributo: eventos
    // -------------------------------------------------------------------------
    if (eventos != null)
      cEventos = eventos;
    
    // -------------------------------------------------------------------------
    // Atributo: obtenerPath
    // -------------------------------------------------------------------------
    if (obtenerPath)
    {
      Navegador oNav = new Navegador((HttpServletRequest) pageContext.getRequest());
      int nMozilla = 3;
      int nVersion = oNav.getVersion();
      int nRelease = oNav.getRelease();
      int nWindows = 1;
      int nLinux = 4;
      int nTipoSO = oNav.getSistemaOperativo().getTipo();
      // Passes only for the browser type the code calls nMozilla at version 1.9 or later; version
      // 1 release 8 fails, while version 2 passes with any release.
      boolean lNavegador = (oNav.getTipo() == nMozilla) &&
                           ((nVersion == 1 && nRelease >= 9) || nVersion > 1);
      boolean lSO = (nTipoSO == nWindows) || (nTipoSO == nLinux);
      
      if (lNavegador && lSO)
      {
        String cAppletFile = "";
        
        try
        {
          // Recuperar fichero tags.properties
          Properties oPropTags = new Properties();
          // The resource is looked up relative to this class's package. If it is absent the stream
          // is null, load throws, and the catch below leaves cAppletFile empty.
          InputStream oIsTags = this.getClass().getResourceAsStream("tags.properties");
          try
          {
            oPropTags.load(oIsTags);
          }
          finally
          {
            if (oIsTags != null) oIsTags.close();
          }
          
          String cUrlServidor = urlServidor == null ? Base.getUrlServidor((HttpServletRequest) pageContext.getRequest()) : urlServidor;
          // If the key is missing, getProperty returns null and the text "null" is appended to the
          // server URL.
          cAppletFile = cUrlServidor + oPropTags.getProperty("urlAppletFile");
        }
        catch (Throwable t)
        {
          // Every Throwable is only printed, so the field still renders, with an empty or partial
          // applet URL.
          t.printStackTrace();
        }
        
        // idFile
        cIdFile = idFile == null ? id + "_file" : idFile;
        // Etiqueta onchange
        cOnchange =
          " onchange='window.frames." + id + "_frame.location=\"jar:"
                              + cAppletFile
                              + "?campoFile=" + cIdFile
                              + "&campoNombre=" + id + "\"";
        // A user onchange is appended after a semicolon inside the same single-quoted attribute;
        // for example, "validar()" gives "...campoNombre=x\"; validar()' ".
        cOnchange = cOnchange + (onchange == null ? "' " 
                                                  : "; " + onchange + "' ");
        // Campo oculto e iframe en el que se cargará el Java Applet 
        cValueOculto = "      <input type='hidden' id='" + id + "' name='" + id + "' />" + Base.getNL() +
                       "      <iframe id='" + id + "_frame' class='oculto' name='" + id + "_frame' src=''>" + Base.getNL() +
                       "      </iframe>" + Base.getNL();
      }
    }
    
    // The hidden input and iframe, when built, follow the file input on the next lines.
    cCadena =
      "      <input type='file' class='" + cClass + cAlinea + "' " +
                 "name='" + cIdFile + "' id='" + cIdFile + "' " +
                 "size='" + size + "' " +
                 cStyle + cReadonly + cTabindex + cOnchange + cEventos +
                 " />" + Base.getNL() +
                 cValueOculto;
    
    return cCadena;
  }
  
  // ===========================================================================
  // Setters
  // ===========================================================================
  /**
   * Establecer el tamanyo del file.
   * @param _size
   */
  public void setSize(int _size) { size = _size; }
  /**
   * Establecer el identificador.
   * @param _idFile
   */
  public void setIdFile(String _idFile) { idFile = _idFile; }
  /**
   * Obtener el path real del fichero.
   * @param _obtenerPath
   */
  public void setObtenerPath(boolean _obtenerPath) { obtenerPath = _obtenerPath; }
  /**
   * Establecer el evento onchage.
   * @param _onchange
   */
  public void setOnchange(String _onchange) { onchange = _onchange; }
  /**
   * Establecer la URL del servidor.
   * @param _urlServidor
   */
  public void setUrlServidor(String _urlServidor) { urlServidor = _urlServidor; }
}

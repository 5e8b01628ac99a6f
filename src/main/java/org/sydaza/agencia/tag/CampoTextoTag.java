package org.sydaza.agencia.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.sydaza.agencia.apoyo.Propiedad;
import org.sydaza.agencia.infra.Base;
import org.sydaza.agencia.util.Cadenas;

/**
 * Etiqueta pintarCampoInputTEXT.<br>
 * Pinta un input de tipo text.
 *
 */
public class CampoTextoTag extends TagSupport
{
  private static final long serialVersionUID = -6582346095142604207L;
  protected String labelTexto = null;
  protected String labelClass = "celdaEtiqueta";
  protected String labelStyle = null;
  /**
   * 0 means unset, so the enclosing group's alignment is used.
   */
  protected char   labelAlinea = 0;
  protected String labelAncho = null;
  protected String inputClass = "celdaInput";
  protected String inputStyle = null;
  protected char   inputAlinea = 'I';
  protected String inputAncho = null;
  protected boolean inputPassword = false;
  protected boolean inputLiteral = false;
  /**
   * -1 writes no maxlength attribute; 0 and above are written.
   */
  protected int maxlength = -1;
  protected String value = null;
  protected boolean protegido = false;
  protected String readonly = null;
  protected char accesskey = 0;
  protected int tabindex = 0;
  protected String idDenominacion = null;
  protected String denominacion = null;
  protected String denominacionClass = "denominacion";
  protected String denominacionStyle = null;
  protected boolean incluirFila = true;
  protected String eventos = null;
  
  /**
   * Constructor.<br>
   */
  public CampoTextoTag() { }
  
  /**
   * Output order is the row opening, label, input, denominacion and row closing. The label's for=
   * refers to the input id written after it.
   */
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
    catch (IOException e)
    {
      throw new JspException(e.getMessage());
    }
    
    // TagSupport returns SKIP_BODY, so any body of this tag is ignored.
    return super.doStartTag();
  }
  
  // ===========================================================================
  // Funciones protected 
  // ===========================================================================
  protected CamposGrupoTag grupoCampos()
  {
    // Looks for the nearest CamposGrupoTag ancestor at any depth. A null result means labels use
    // only their own attributes and built-in fallbacks.
    CamposGrupoTag oGrupoCampos =
      (CamposGrupoTag) findAncestorWithClass(this, CamposGrupoTag.class);
    
    if (oGrupoCampos == null)
    {
      try
      {
        oGrupoCampos = (CamposGrupoTag) getParent();
      }
      catch (ClassCastException e)
      {
        oGrupoCampos = null;
      }
    }
    
    return oGrupoCampos;
  }
  
  /**
   * Each label setting is taken from this tag's attribute first, then from the enclosing group,
   * then from a fixed fallback.
   */
  protected String pintarLabel(CamposGrupoTag _grupoCampos)
  {
    // Atributo: alineacion
    String cAlinea = etiquetaAlineacion(_grupoCampos);
    
    // Atributo: ancho
    String cAncho = etiquetalAncho(_grupoCampos);
    
    // Atributo: style
    String cStyle = cAncho.concat(etiquetaStyle(_grupoCampos));
    
    // Atributo: accesskey
    String cAccesskey = etiquetaAccesskey();
    
    // Atributo: texto
    String cTextoLabel = etiquetaTexto(cAccesskey);
    
    if (inputLiteral)
    {
      // Matches the margin-top 0.2em that pintarInput gives a literal input, so label and text
      // line up.
      cStyle = "margin-top: 0.2em;".concat(cStyle);
    }
    
    String cCadena =
      Cadenas.concatenar(new String[] {
          "      ",
          "<label for='", id,
          "' class='", labelClass, cAlinea,
          "' style='", cStyle, "'", cAccesskey, ">",
          cTextoLabel,
          "</label>"
      });
    
    return cCadena;
  }
  
  protected String pintarInput()
  {
    String cCadena = "";
    // Atributos
    String cInputType = inputPassword ? "password" : "text";
    String cClass = inputClass;
    String cStyle = "";
    String cMaxlength = "";
    String cValue = "";
    String cAlinea = Base.getAlineacion(inputAlinea);
    String cEventos = "";
    String cReadonly = "";
    String cTabindex = "";
    boolean bProtegido = protegido;
    String cAncho = inputAncho;
    
    // A literal is shown as borderless read-only text with the denominacion class. This marks the
    // input as protegido, so the block below also adds the "protegido" class and readonly.
    if (inputLiteral)
    {
      cClass = denominacionClass;
      bProtegido = true;
      cStyle = "border: none; width: auto; margin-left: 0; margin-top: 0.2em;";
    }

    // Atributo: protegido
    if (bProtegido)
    {
      cClass = "protegido " + cClass;
      cReadonly = "readonly='readonly' ";
    }
    
    // Atributo: style
    if (inputStyle != null) cStyle = cStyle.concat(inputStyle);

    // Atributo: ancho
    if ((cAncho == null) && (cStyle.indexOf("width") == -1)) cAncho = "10em";
    // The 10em default is applied only when neither inputAncho nor the style mentions a width, and
    // it is kept for this render only. For example, inputStyle "color:red" gives "color:red; width:
    // 10em;".
    if (cAncho != null)
    {
      // Complementar el literal decidiendo si colocar o no ";" en función de
      // que el style tenga o no otro atributo
      cStyle = cStyle.concat("".equals(cStyle) ? "" : "; ");
      cStyle = cStyle.concat("width: ").concat(cAncho).concat(";");
    }
    // The style attribute is omitted entirely when nothing was collected.
    if (cStyle.length() > 0) cStyle = "style='".concat(cStyle).concat("' ");

    // Atributo: maxlength
    if (maxlength >= 0) cMaxlength = "maxlength='".concat(String.valueOf(maxlength)).concat("' ");
    
    // Atributo: value
    if (value != null)
    {
      // Evitar que se rompa el value='' con comillas y otros caracteres.
      String cVal = Cadenas.sustiTexto(value, "'", "&apos;");
      // Quotes become entities so the value cannot end the single-quoted value attribute early.
      cVal = Cadenas.sustiTexto(cVal, "\"", "&quot;");
      cValue = "value='".concat(cVal).concat("' ");
    }
    
    // Atributo: readonly
    if (readonly != null)
    {
      // An explicit readonly attribute overrides protegido and inputLiteral: "true" or "readonly"
      // forces it, "false" removes it, and other values leave it unchanged.
      if ("readonly".equalsIgnoreCase(readonly) || "true".equalsIgnoreCase(readonly))
      {
        cReadonly = "readonly='readonly' ";
      }
      if ("false".equalsIgnoreCase(readonly))
      {
        cReadonly = "";
      }
    }

    // Atributo: tabindex
    if (tabindex > 0) cTabindex = "tabindex='".concat(String.valueOf(tabindex)).concat("' ");
    
    // Atributo: eventos
    if (eventos != null) { cEventos = eventos; }
    
    cCadena =
      Cadenas.concatenar(new String[] {
          "      ",
          "<input type='", cInputType,
          "' class='", cClass, cAlinea, "' ",
          "name='", id, "' id='", id, "' ",
          cStyle, cMaxlength, cValue, cReadonly, cTabindex, cEventos,
          " />"
      });
    
    return cCadena;
  }
  
  protected String pintarDenominacion()
  {
    String cCadena = "";
    // The id attribute is written only when idDenominacion is given.
    String cId = (idDenominacion == null) ? "" : " id='".concat(idDenominacion).concat("'");
    
    // Without denominacion this returns an empty string, and doStartTag still prints an empty line
    // for it.
    if (denominacion != null)
    {
      String cStyle = " style='border: none; width: auto;";
      String cDen = denominacion;
      
      cCadena = "      <input type='text' readonly='readonly'".concat(cId).concat(" class='").concat(denominacionClass).concat("'"); // Con o sin id.
      if (denominacionStyle != null) cStyle = cStyle.concat(" ").concat(denominacionStyle);
      cStyle = cStyle.concat("'");
      
      // Evitar que se rompa el value='' con comillas y otros caracteres.
      cDen = Cadenas.sustiTexto(cDen, "'", "&apos;");
      cDen = Cadenas.sustiTexto(cDen, "\"", "&quot;");
      
      cCadena = cCadena.concat(cStyle).concat(" value='").concat(cDen).concat("'/>");
    }
    
    return cCadena;
  }
  
  // ===========================================================================
  // Funciones private 
  // ===========================================================================
  private String etiquetaAlineacion(CamposGrupoTag _grupoCampos)
  {
    String cAlinea = Base.getAlineacion(labelAlinea);
    
    // An empty result, whether from this tag or the group, falls back to " derecha" so a label
    // outside any group still gets a class.
    if ((labelAlinea == 0) && (_grupoCampos != null))
      cAlinea = Base.getAlineacion(_grupoCampos.getLabelAlinea());
    
    // Para que funcione con un label solo
    if ("".equals(cAlinea)) cAlinea = " derecha";

    return cAlinea;
  }
  
  private String etiquetalAncho(CamposGrupoTag _grupoCampos)
  {
    String cAncho = labelAncho;

    // Only null defers to the group, whose default is 10em. An empty string means no width and
    // does not defer.
    if ((cAncho == null) && (_grupoCampos != null))
      cAncho = _grupoCampos.getLabelAncho();
    
    if (cAncho != null && !"".equals(cAncho))
    {
      cAncho = "width: ".concat(cAncho).concat(";");
    }
    else
    {
      cAncho = "";
    }

    return cAncho;
  }

  private String etiquetaStyle(CamposGrupoTag _grupoCampos)
  {
    String cStyle = labelStyle;
    
    if ((cStyle == null) && (_grupoCampos != null))
      cStyle = _grupoCampos.getLabelStyle();
    
    // Same rule as the width: null defers to the group, and empty means no style.
    if (cStyle != null && !"".equals(cStyle))
      cStyle = cStyle.concat(";");
    else
      cStyle = "";
    
    return cStyle;
  }

  private String etiquetaAccesskey()
  {
    // 0 means no accesskey. Otherwise the attribute carries its own leading space.
    String cAccesskey = accesskey == 0 ? "" : " accesskey='".concat(String.valueOf(accesskey)).concat("'");
    
    return cAccesskey;
  }
  
  private String etiquetaTexto(String _accesskey)
  {
    String cTextoLabel = labelTexto;
    
    if (labelTexto == null)
      cTextoLabel = "";
    
    if (accesskey != 0)
    {
      int nPos = cTextoLabel.indexOf(accesskey);
      
      if (nPos > -1)
      {
        cTextoLabel = cTextoLabel.substring(0, nPos).concat("<span style='text-decoration:underline;'>")
                                 .concat(cTextoLabel.substring(nPos, nPos + 1))
                                 .concat("</span>")
                                 .concat(cTextoLabel.substring(nPos + 1));
      }
    }
    
    return cTextoLabel;
  }
  
  // ==========================================================================
  // Setters
  // ===========================================================================
  /**
   * Establecer el literal del label.
   * @param _labelTexto
   */
  public void setLabelTexto(String _labelTexto)
  {
    // Non-null texts are translated through Propiedad.traduce using the page context.
    labelTexto = _labelTexto == null ? _labelTexto : Propiedad.traduce(_labelTexto, pageContext);
  }
  /**
   * Establecer la clase a aplicar en el style del label.
   * @param _labelClass
   */
  public void setLabelClass(String _labelClass) { labelClass = _labelClass; }
  /**
   * Establecer la alineacion del label.
   * @param _labelAlinea (D: Derecha, I: Izquierda y C: Central)
   */
  public void setLabelAlinea(char _labelAlinea) { labelAlinea = _labelAlinea; }
  /**
   * Establecer el ancho del label.
   * @param _labelAncho
   */
  public void setLabelAncho(String _labelAncho) { labelAncho = _labelAncho; }
  /**
   * Establecer el style a aplicar en el label.
   * @param _labelStyle
   */
  public void setLabelStyle(String _labelStyle) { labelStyle = _labelStyle; }
  /**
   * Establecer la clase a aplicard en el style del input.
   * @param _inputClass
   */
  public void setInputClass(String _inputClass) { inputClass = _inputClass; }
  /**
   * Establecer el style a aplicar en el input.
   * @param _inputStyle
   */
  public void setInputStyle(String _inputStyle) { inputStyle = _inputStyle; }
  /**
   * Establecer la alineacion del input.
   * @param _inputAlinea (D: Derecha, I: Izquierda y C: Central)
   */
  public void setInputAlinea(char _inputAlinea) { inputAlinea = _inputAlinea; }
  /**
   * Establecer el ancho del input.
   * @param _inputAncho
   */
  public void setInputAncho(String _inputAncho) { inputAncho = _inputAncho; }
  /**
   * Establecer el tipo passwod al input.
   * @param _inputPassword
   */
  public void setInputPassword(boolean _inputPassword) { inputPassword = _inputPassword; }
  /**
   * Establecer el uso del input como un literal para los casos en los que no 
   * tiene sentido usar un campo de texto y mostrar meramente un valor
   * literal.
   * @param _inputLiteral
   */
  public void setInputLiteral(boolean _inputLiteral) { inputLiteral = _inputLiteral; }
  /**
   * Establecer el numero maximo de caracteres del input.
   * @param _maxlength
   */
  public void setMaxlength(int _maxlength) { maxlength = _maxlength; }
  /**
   * Establecer el valor del input.
   * @param _value
   */
  public void setValue(String _value)
  {
    // Non-null values are translated like the label text before they are escaped in pintarInput.
    value = _value == null ? _value : Propiedad.traduce(_value, pageContext);
  }
  /**
   * Establecer si el input es protegido o no.
   * @param _protegido
   */
  public void setProtegido(boolean _protegido) { protegido = _protegido; }
  /**
   * Establecer si el input es readonly o no.
   * @param _readonly (true:readonly, false:No readonly, otro valor:Segun valor actual)
   */
  public void setReadonly(String _readonly) { readonly = _readonly.toLowerCase(); }
  /**
   * Establecer la acceskey del label.
   * @param _accesskey
   */
  public void setAccesskey(char _accesskey) { accesskey = _accesskey; }
  /**
   * Establecer el orden de tabulacion.
   * @param _tabindex
   */
  public void setTabindex(int _tabindex) { tabindex = _tabindex; }
  /**
   * Establecer el identificador de la denominacion.
   * @param _idDenominacion
   */
  public void setIdDenominacion(String _idDenominacion) { idDenominacion = _idDenominacion; }
  /**
   * Establecer la denominacion.
   * @param _denominacion
   */
  public void setDenominacion(String _denominacion) { denominacion = _denominacion; }
  /**
   * Establecer la clase a aplicar en el style de la denominacion.
   * @param _denominacionClass
   */
  public void setDenominacionClass(String _denominacionClass) { denominacionClass = _denominacionClass; }
  /**
   * Establecer el style a aplicar en la denominacion.
   * @param _denominacionStyle
   */
  public void setDenominacionStyle(String _denominacionStyle) { denominacionStyle = _denominacionStyle; }
  /**
   * Incluir los elementos del campo de texto en una Fila.
   * @param _incluirFila (true:Incluir en una Fila, false:No incluir en una fila)
   */
  public void setIncluirFila(boolean _incluirFila) { incluirFila = _incluirFila; }
  /**
   * Agregar eventos al INPUT text
   * @param _eventos onclick,... etc.
   */
  public void setEventos(String _eventos) { eventos = _eventos; }
}

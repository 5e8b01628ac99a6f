package org.sydaza.agencia.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

import org.sydaza.agencia.apoyo.Propiedad;

/**
 * Etiqueta camposGrupo.<br>
 *
 */
public class CamposGrupoTag extends BodyTagSupport
{
  private static final long serialVersionUID = 4421179218799882243L;
  /**
   * Only the exact, case-sensitive "FIELDSET" draws a fieldset; any other value draws a ficha div.
   */
  private String tipo = "FIELDSET";
  private String grupoClass = null;
  private String grupoStyle = null;
  private String grupoBorder = null;
  private String grupoAncho = "auto";
  private String grupoPadding = "0";
  private String tituloTexto = null;
  private String tituloClass = null;
  private String tituloStyle = null;
  private String tituloAlto = "auto";
  /**
   * These are the defaults that children use when they leave label alignment, width or style
   * unset. An empty labelStyle makes children write no label style.
   */
  private char labelAlinea = 'D';
  private String labelAncho = "10em";
  private String labelStyle = "";
  /**
   * Set by dibujarFieldset or dibujarFicha and used again in doEndTag, so doStartTag must run
   * first.
   */
  private JspWriter out = null;

  /**
   * Constructor.<br>
   */
  public CamposGrupoTag() { }

  /**
   * Class defaults depend on tipo and are filled only when not set. The returned BodyTagSupport
   * value, EVAL_BODY_BUFFERED, makes child tags write into bodyContent.
   */
  public int doStartTag() throws JspException
  {
    boolean bGrupoClassDefecto = (grupoClass == null);
    boolean bTituloClassDefecto = (tituloClass == null);
    if (tipo.equals("FIELDSET"))
    {
      if (grupoClass == null) grupoClass = "grupoCamposFieldset";
      if (tituloClass == null) tituloClass = "grupoCamposTituloFieldset";
      dibujarFieldset();
    }
    else
    {
      if (grupoClass == null) grupoClass = "grupoCamposFicha";
      if (tituloClass == null) tituloClass = "grupoCamposTituloFicha";
      dibujarFicha();
    }
    if (bGrupoClassDefecto) grupoClass = null;
    if (bTituloClassDefecto) tituloClass = null;

    return super.doStartTag();
  }

  public int doEndTag() throws JspTagException
  {
    try
    {
      if (bodyContent != null)
      {
        // Buffered child output is emitted trimmed between the group opening and closing. With no
        // body, only the closing tags are written.
        out.println(bodyContent.getString().trim());
      }
      if (tipo.equals("FIELDSET"))
      {
        // Closes the inner div and the fieldset opened in dibujarFieldset, in reverse order.
        out.println("    </div>");
        out.println("  </fieldset>");
      }
      else
      {
        out.println("    </div>");
        out.println("  </div>");
      }
    }
    catch (Exception e)
    {
      throw new JspTagException("IO Error: ".concat(String.valueOf(e.getMessage())));
    }
    
    return Tag.EVAL_PAGE;
  }

  // ==========================================================================
  // Metodos privados
  // ==========================================================================
  /**
   * Dibujar en pantalla un FIELDSET.
   * @throws JspException
   */
  private void dibujarFieldset() throws JspException
  {
    try
    {
      // With an id, the group gets it and the title gets id + "Titulo"; without one, neither has
      // an id.
      String cId = (id == null) ? "" 
                                : "id='".concat(id).concat("' "); 
      String cIdTitulo = (id == null) ? "" 
                                      : "id='".concat(id).concat("Titulo' ");
      String cBorder = null;
      String cStyle = null;
      String cCadena = null;
      
      out = pageContext.getOut();
  
      cBorder = grupoBorder != null ? "border: ".concat(grupoBorder).concat("; ") : "";
      // For example, grupoBorder "1px solid" with the default width gives "border: 1px solid;
      // width: auto;", followed by grupoStyle if set.
      cStyle = cBorder.concat("width: ").concat(grupoAncho).concat(";");
      if (grupoStyle != null) cStyle = cStyle.concat(" ").concat(grupoStyle);
  
      cCadena = "  <fieldset class='".concat(grupoClass).concat("' ") +
                           cId.concat("style='").concat(cStyle) + "'>";
  
      out.println();
      out.println(cCadena);
      if (tituloTexto != null)
      {
        cCadena = "    <legend ".concat(cIdTitulo).concat(" class='").concat(tituloClass) + 
                            "' style='margin-left: 0.5em;'>".concat(tituloTexto).concat("</legend>");
  
        out.println(cCadena);
      }
      // The inner div's margin takes grupoPadding (default "0"). It is closed in doEndTag.
      cCadena = "    <div style='margin: ".concat(grupoPadding).concat("'>");
  
      out.println();
      out.println(cCadena);
    }
    catch (IOException e)
    {
      throw new JspException(e.getMessage());
    }
  }
  
  /**
   * Dibujar en pantalla una FICHA.
   * @throws JspException
   */
  private void dibujarFicha() throws JspException
  {
    try
    {
      String cId = (id == null) ? "" 
                                : "id='".concat(id).concat("' "); 
      String cIdTitulo = (id == null) ? "" 
                                      : "id='".concat(id).concat("Titulo' ");
      String cBorder = null;
      String cStyle = null;
      String cCadena = null;
      
      out = pageContext.getOut();
  
      cBorder = grupoBorder != null ? "border: ".concat(grupoBorder).concat("; ") : "";
      cStyle = cBorder.concat("width: ").concat(grupoAncho).concat(";");
      if (grupoStyle != null) cStyle = cStyle.concat(" ").concat(grupoStyle);
  
      cCadena = "  <div class='".concat(grupoClass).concat("' ") +
                           cId.concat("style='").concat(cStyle) + "'>";
  
      out.println();
      out.println(cCadena);
      if (tituloTexto != null)
      {
        // The ficha title repeats the group border value as its bottom border.
        cBorder = grupoBorder != null ? "border-bottom: ".concat(grupoBorder).concat("; ") : "";
        cStyle = cBorder.concat("height: ").concat(tituloAlto).concat("; width: 100%;");
        if (tituloStyle != null) cStyle = cStyle.concat(" ").concat(tituloStyle);
        
        cCadena = "    <div ".concat(cIdTitulo).concat(" class='").concat(tituloClass) + 
                            "' style='".concat(cStyle).concat("'>")
                            + tituloTexto
                            + "</div>";
  
        out.println(cCadena);
      }
      // Unlike the fieldset, the ficha's inner div uses padding and takes the full width.
      cStyle = "padding: ".concat(grupoPadding).concat("; width: 100%;");
      cCadena = "    <div style='".concat(cStyle).concat("'>");
  
      out.println();
      out.println(cCadena);
    }
    catch (IOException e)
    {
      throw new JspException(e.getMessage());
    }
  }

  // ===========================================================================
  // Getters
  // ===========================================================================
  /**
   * Obtener la alineacion por defecto a aplicar a los labels del grupo de
   * campos.
   * @return
   */
  protected char getLabelAlinea() { return labelAlinea; }
  /**
   * Obtener el ancho por defecto a aplicar a los labels del grupo de campos.
   * @return
   */
  protected String getLabelAncho() { return labelAncho; }
  /**
   * Obtener el style por defecto a aplicar a los labels del grupo de campos.
   * @return
   */
  protected String getLabelStyle() { return labelStyle; }

  // ===========================================================================
  // Setters
  // ===========================================================================
  /**
   * Establecer si se va a dibujar un fieldset o una ficha.<br>
   * Por defecto FIELDSET.
   * @param _tipo (FIELDSET: Fieldset, cualquier otro valor: Ficha)
   */
  public void setTipo(String _tipo) { tipo = _tipo; }
  /**
   * Establecer la clase a aplicar en el style del grupo de campos.
   * @param _grupoClass
   */
  public void setGrupoClass(String _grupoClass) { grupoClass = _grupoClass; }
  /**
   * Establecer la borde a aplicar en el style del grupo de campos.
   * @param _grupoBorder
   */
  public void setGrupoBorder(String _grupoBorder) { grupoBorder = _grupoBorder; }
  /**
   * Establecer el ancho a aplicar en el style del grupo de campos.
   * @param _grupoAncho
   */
  public void setGrupoAncho(String _grupoAncho) { grupoAncho = _grupoAncho; }
  /**
   * Establecer el padding a aplicar en el style del grupo de campos.
   * @param _grupoPadding
   */
  public void setGrupoPadding(String _grupoPadding) { grupoPadding = _grupoPadding; }
  /**
   * Establecer el style a aplicar en el grupo de campos.
   * @param _grupoStyle
   */
  public void setGrupoStyle(String _grupoStyle) { grupoStyle = _grupoStyle; }
  /**
   * Establecer el titulo del grupo de campos.
   * @param _tituloTexto
   */
  public void setTituloTexto(String _tituloTexto)
  {
    // Translated through Propiedad.traduce with no null check, unlike the setters in
    // CampoTextoTag.
    tituloTexto = Propiedad.traduce(_tituloTexto, pageContext);
  }
  /**
   * Establecer la clase a aplicar en el style del titulo del grupo de campos.
   * @param _tituloClass
   */
  public void setTituloClass(String _tituloClass) { tituloClass = _tituloClass; }
  /**
   * Establecer el style a aplicar en el titulo del grupo de campos.
   * @param _tituloStyle
   */
  public void setTituloStyle(String _tituloStyle) { tituloStyle = _tituloStyle; }
  /**
   * Establecer el alto a aplicar en el style del titulo del grupo de campos.
   * @param _tituloAlto
   */
  public void setTituloAlto(String _tituloAlto) { tituloAlto = _tituloAlto; }
  /**
   * Establecer el ancho a aplicar en el label.<br>
   * Por defecto 10 em.
   * @param _labelAncho
   */
  public void setLabelAncho(String _labelAncho) { labelAncho = _labelAncho; }
  /**
   * Establecer la alineacion a aplicar a los labels del grupo de campos.<br>
   * Por defecto 'D'.
   * @param _labelAlinea (D: Derecha, I: Izquierda y C: Central)
   */
  public void setLabelAlinea(char _labelAlinea) { labelAlinea = _labelAlinea; }
  /**
   * Establecer el style a aplicar a los labels del grupo de campos.
   * @param _labelStyle
   */
  public void setLabelStyle(String _labelStyle) { labelStyle = _labelStyle; }
}

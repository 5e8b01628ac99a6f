/*
 * Writes one inline JavaScript block into the JSP page, in one of two modes. Search mode applies
 * when the page's DatosSfl reports a search, or when the modoBuscar attribute says so. It emits
 * datosBuscar, which copies its arguments into fields of the opener window, can call an opener
 * function, and closes the popup. Otherwise it emits a function that opens a sized and positioned
 * window, using sizes resolved by posicionVentana. All text is gathered in one buffer and printed
 * at once.
 */
package org.sydaza.agencia.tag;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.sydaza.agencia.infra.Base;
import org.sydaza.agencia.infra.DatosSfl;
import org.sydaza.agencia.infra.DatosVentana;
import org.sydaza.agencia.infra.Pagina;
import org.sydaza.agencia.util.Cadenas;

// ======================================================================
/**
 * Marca para imprimir el script de apertura de ventanas o, en modo buscar,
 * la función que devuelve los datos buscados a la ventana que la abrió.
 */
public class ScriptAbrirVentanaTag extends TagSupport {
  private static final long serialVersionUID = -3814103126131440011L;

  // --------------------
  private DatosVentana datosVentana = null;
  /**
   * Name given to the generated window-opening function; search mode ignores it.
   */
  private String nombreFuncion = "abrirVentana";
  /**
   * When set, the generated code keeps the window.open handle in the JavaScript variable of this
   * name; when null the handle is only focused and then dropped.
   */
  private String nombreObjeto = null;
  /**
   * Null leaves the mode to DatosSfl, "true" forces search mode, and any other non-null value
   * forces opener mode.
   */
  private String modoBuscar = null;

  /**
   * Feature list for window.open; the generated code appends a comma plus width, height, top and
   * left.
   */
  private String propiedadesVentana = "toolbar=no,directories=no,menubar=no,status=no,scrollbars=yes,resizable=yes";
  /**
   * The value "0" means "not given": posicionVentana then uses the DatosVentana value if one was
   * set. Values are inserted verbatim into the script, so they must be valid JavaScript
   * expressions.
   */
  private String width = "0";
  private String height = "0";
  private String top = "0";
  private String left = "0";
  /**
   * Resolved values, filled by posicionVentana on each opener-mode call and null before the first
   * call.
   */
  private String cWidth = null;
  private String cHeight = null;
  private String cTop = null;
  private String cLeft = null;

  // ======================================================================
  @Override
  public int doStartTag() throws JspException {
    JspWriter out = pageContext.getOut();
    StringBuffer cLineas = new StringBuffer(16);
    String cMargen = Base.getTAB();
    String cPosicion = null;
    Pagina oPagina = null;
    DatosSfl oDatosSfl = null;
    String cCadena = null;

    try {
      oPagina = PaginaTag.getPagina(pageContext);
      oDatosSfl = oPagina.getDatosSfl();

      // Search mode needs a DatosSfl on the page that reports isBuscar; a page without one starts
      // in opener mode.
      boolean lBuscar = oDatosSfl != null && oDatosSfl.isBuscar() ? true : false;

      cLineas.append(Base.getNL());
      cLineas.append(cMargen.concat("<script type='text/javascript'>").concat(Base.getNL()));

      // An explicit attribute overrides whatever DatosSfl decided.
      if (modoBuscar != null) {
        lBuscar = "true".equals(modoBuscar) ? true : false;
      }

      if (lBuscar) {
        // Name of the opener's callback, taken from the request parameter _devolverBuscar.
        String cNombreFuncionDevolver = Pagina.getValor((HttpServletRequest) pageContext.getRequest(), "_devolverBuscar", null);
        // Solo se admite un nombre de función JavaScript válido, ya que se inserta en el script
        if (cNombreFuncionDevolver != null
            && !cNombreFuncionDevolver.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*")) {
          // A rejected name such as "f();x" only drops the callback call, while "form.refrescar"
          // would pass; the page still renders.
          cNombreFuncionDevolver = null;
        }
        // A missing list yields zero parameters, so datosBuscar copies nothing and only runs the
        // callback and closes.
        String[] aCamposBuscar = oDatosSfl != null && oDatosSfl.getListaBuscar() != null ? oDatosSfl.getListaBuscar() : new String[0];
        int nCamposBuscar = aCamposBuscar.length;

        cLineas.append(Base.getTAB(2)
            .concat("//------------------------")
            .concat(Base.getNL()));

        cLineas.append(Base.getTAB(2)
            .concat("function datosBuscar("));

        // With two fields the header becomes "function datosBuscar(datoBuscado0, datoBuscado1) {",
        // so argument i pairs with aCamposBuscar[i].
        for (int i = 0; i < nCamposBuscar; i++) {
          if (i > 0) cLineas.append(", ");
          cLineas.append("datoBuscado".concat(Integer.toString(i)));
        }
        cLineas.append(") {");

        cLineas.append(Base.getNL()
            .concat(Base.getTAB(3))
            .concat("var oOpener = window.opener;"));

        cLineas.append(Base.getNL()
            .concat(Base.getTAB(3))
            .concat("var cValorActual;"));

        cLineas.append(Base.getNL(2)
            .concat(Base.getTAB(3))
            .concat("if (oOpener != null) {"));

        // For each field, the opener element whose id matches is updated according to its tag.
        // TEXTAREA gets both value and innerHTML, LABEL and SPAN get innerHTML, and INPUT gets
        // value. onchange fires only when the content changed, and its errors are swallowed.
        for (int i = 0; i < nCamposBuscar; i++) {
          cCadena = Cadenas.concatenar(new String[] {
            Base.getNL(), Base.getTAB(4), "var oObj = oOpener.document.getElementById('", aCamposBuscar[i], "');", Base.getNL(),
            Base.getTAB(4), "if (oObj.tagName == 'TEXTAREA') {", Base.getNL(),
            Base.getTAB(5), "var cValueActual = oObj.value;", Base.getNL(),
            Base.getTAB(5), "cValorActual = oObj.innerHTML;", Base.getNL(),
            Base.getTAB(5), "oObj.value = datoBuscado", String.valueOf(i), ";", Base.getNL(),
            Base.getTAB(5), "oObj.innerHTML = datoBuscado", String.valueOf(i), ";", Base.getNL(),
            Base.getTAB(5), "if (cValueActual != datoBuscado", String.valueOf(i), " || cValorActual != datoBuscado", String.valueOf(i), ") {", Base.getNL(),
            Base.getTAB(6), "try {oObj.onchange();} catch(err) {}", Base.getNL(),
            Base.getTAB(5), "}", Base.getNL(),
            Base.getTAB(4), "}", Base.getNL(),
            Base.getTAB(4), "if (oObj.tagName == 'LABEL' || oObj.tagName == 'SPAN') {", Base.getNL(),
            Base.getTAB(5), "cValorActual = oObj.innerHTML;", Base.getNL(),
            Base.getTAB(5), "oObj.innerHTML = datoBuscado", String.valueOf(i), ";", Base.getNL(),
            Base.getTAB(5), "if (cValorActual != datoBuscado", String.valueOf(i), ") {", Base.getNL(),
            Base.getTAB(6), "try {oObj.onchange();} catch(err) {}", Base.getNL(),
            Base.getTAB(5), "}", Base.getNL(),
            Base.getTAB(4), "}", Base.getNL(),
            Base.getTAB(4), "if (oObj.tagName == 'INPUT') {", Base.getNL(),
            Base.getTAB(5), "cValorActual = oObj.value;", Base.getNL(),
            Base.getTAB(5), "oObj.value = datoBuscado", String.valueOf(i), ";", Base.getNL(),
            Base.getTAB(5), "if (cValorActual != datoBuscado", String.valueOf(i), ") {", Base.getNL(),
            Base.getTAB(6), "try {oObj.onchange();} catch(err) {}", Base.getNL(),
            Base.getTAB(5), "}", Base.getNL(),
            Base.getTAB(4), "}",
            });

          cLineas.append(cCadena);
        }

        // The callback sits after the field loop inside the opener check, so it runs only when an
        // opener exists and already sees the copied values.
        if (cNombreFuncionDevolver != null) {
          cCadena = Cadenas.concatenar(new String[] {
            Base.getNL(2), Base.getTAB(4), "try {", Base.getNL(),
            Base.getTAB(5), "oOpener.", cNombreFuncionDevolver, "();", Base.getNL(),
            Base.getTAB(4), "} catch(err) {}",
            });

          cLineas.append(cCadena);
        }

        cLineas.append(Base.getNL()
            .concat(Base.getTAB(3))
            .concat("}"));

        // Placed outside the opener check, so the popup closes even when it has no opener.
        cLineas.append(Base.getNL()
            .concat(Base.getTAB(3))
            .concat("window.close();"));

        cLineas.append(Base.getNL()
            .concat(Base.getTAB(2))
            .concat("}")
            .concat(Base.getNL()));
      } else {
        // Opener mode: the generated function takes the URL, the target name and a position code.
        cLineas.append(cMargen
            .concat("  //------------------------")
            .concat(Base.getNL()));

        cLineas.append(cMargen
            .concat("  function ")
            .concat(nombreFuncion)
            .concat("(_href, _target, posicion) {")
            .concat(Base.getNL()));

        cLineas.append(cMargen
            .concat("    var cPropVen;")
            .concat(Base.getNL()));

        cLineas.append(cMargen
            .concat("    var nAltoScreen = screen.height;")
            .concat(Base.getNL()));

        cLineas.append(cMargen
            .concat("    var nAnchoScreen = screen.width;")
            .concat(Base.getNL()));

        cLineas.append(cMargen
            .concat("    var nTop = 0;")
            .concat(Base.getNL()));

        cLineas.append(cMargen
            .concat("    var nLeft = 0;")
            .concat(Base.getNL()));

        cLineas.append(cMargen
            .concat("    var nHeight = 0;")
            .concat(Base.getNL()));

        cLineas.append(cMargen
            .concat("    var nWidth;")
            .concat(Base.getNL())
            .concat(Base.getNL()));

        // Must run before the concatenations below, because String.concat throws
        // NullPointerException on the still-null c* fields.
        posicionVentana();

        // Multiplying by 1 forces numeric values in JavaScript, for example when a size arrives as
        // a string.
        cLineas.append(cMargen
            .concat("    nWidth = 1 * ")
            .concat(cWidth)
            .concat(";")
            .concat(Base.getNL()));

        cLineas.append(cMargen
            .concat("    nHeight = 1 * ")
            .concat(cHeight)
            .concat(";")
            .concat(Base.getNL()));

        cLineas.append(cMargen
            .concat("    nLeft = 1 * ")
            .concat(cLeft)
            .concat(";")
            .concat(Base.getNL()));

        cLineas.append(cMargen
            .concat("    nTop = 1 * ")
            .concat(cTop)
            .concat(";")
            .concat(Base.getNL()));

        // Code 'C' centres the window; a 1920x1080 screen with 800x600 gives nTop 240 and nLeft
        // 560.
        cLineas.append(cMargen
            .concat("    if (posicion == 'C') {")
            .concat(Base.getNL()));

        cLineas.append(cMargen
            .concat("      nHeight = ")
            .concat(cHeight)
            .concat(";")
            .concat(Base.getNL()));

        cLineas.append(cMargen
            .concat("      nTop = (nAltoScreen - nHeight) / 2;")
            .concat(Base.getNL()));

        cLineas.append(cMargen
            .concat("      nLeft = (nAnchoScreen - ")
            .concat(cWidth)
            .concat(") / 2;")
            .concat(Base.getNL()));

        cLineas.append(cMargen
            .concat("    }")
            .concat(Base.getNL()));

        // Code 'D' docks the window to the right edge; any other code keeps the sizes assigned
        // above.
        cLineas.append(cMargen
            .concat("    if (posicion == 'D') {")
            .concat(Base.getNL()));

        // A resolved top of "0" becomes 100 for the docked window.
        String cArriba = "0".equals(cTop) ? "100" : cTop;
        // This tests the raw height attribute, not cHeight, so a "0" attribute gives full height
        // minus the top and bottom margins even when DatosVentana supplied a height; with nTop 100
        // on a 1080 screen that is 880.
        String cAlto = "0".equals(height) ? "nAltoScreen - (2 * nTop)" : cHeight;
        cLineas.append(cMargen
            .concat("      nTop = ")
            .concat(cArriba)
            .concat(";")
            .concat(Base.getNL()));

        cLineas.append(cMargen
            .concat("      nHeight = ")
            .concat(cAlto)
            .concat(";")
            .concat(Base.getNL()));

        // The 20 pixels leave a gap at the right edge; an 800-wide window on a 1920 screen gets
        // nLeft 1100.
        cLineas.append(cMargen
            .concat("      nLeft = nAnchoScreen - ")
            .concat(cWidth)
            .concat(" - 20;")
            .concat(Base.getNL()));

        cLineas.append(cMargen
            .concat("    }")
            .concat(Base.getNL()));

        // This JavaScript expression is evaluated in the browser, giving for example
        // "...resizable=yes,width=800,height=600,top=240,left=560".
        cPosicion = "'width=' + nWidth + ',height=' + nHeight + ',top=' + nTop + ',left=' + nLeft;"
            .concat(Base.getNL());

        cLineas.append(cMargen
            .concat("    cPropVen = '")
            .concat(propiedadesVentana)
            .concat(",';")
            .concat(Base.getNL()));

        cLineas.append(cMargen
            .concat("    cPropVen += ")
            .concat(cPosicion)
            .concat(Base.getNL()));

        if (nombreObjeto == null) {
          cLineas.append(cMargen
              .concat("    window.open(_href, _target, cPropVen).focus();")
              .concat(Base.getNL()));
        } else {
          // Storing the handle lets other page script reach the opened window later.
          cLineas.append(cMargen
              .concat("    ")
              .concat(nombreObjeto)
              .concat(" = window.open(_href, _target, cPropVen);")
              .concat(Base.getNL()));
          cLineas.append(cMargen
              .concat("    ")
              .concat(nombreObjeto)
              .concat(".focus();")
              .concat(Base.getNL()));
        }

        // Returning false lets an onclick handler that returns this call cancel the link's own
        // navigation.
        cLineas.append(cMargen
            .concat("    return false;")
            .concat(Base.getNL()));

        cLineas.append(cMargen
            .concat("  }")
            .concat(Base.getNL()));
      }

      cLineas.append(cMargen
          .concat("</script>")
          .concat(Base.getNL()));

      // The whole block is written in one call, so a failure while building it writes nothing.
      out.println(cLineas);
    } catch (Exception e) {
      // Any failure, including a missing page from PaginaTag, surfaces as a JspException that
      // carries only the original message.
      throw new JspException(e.getMessage());
    }

    // TagSupport returns SKIP_BODY here, so the tag body is never evaluated.
    return super.doStartTag();
  }

  // ======================================================================
  private void posicionVentana() {
    cWidth = "0";
    cHeight = "0";
    cTop = "0";
    cLeft = "0";

    // Each dimension falls back to DatosVentana separately, and only when its attribute is exactly
    // "0" and DatosVentana is set; width "0" with a DatosVentana width of "700" gives "700", while
    // width "500" stays "500".
    cWidth = "0".equals(width) && datosVentana != null ? datosVentana.getWidth() : width;
    cHeight = "0".equals(height) && datosVentana != null ? datosVentana.getHeight() : height;
    cTop = "0".equals(top) && datosVentana != null ? datosVentana.getTop() : top;
    cLeft = "0".equals(left) && datosVentana != null ? datosVentana.getLeft() : left;
  }

  // ======================================================================
  public void setDatosVentana(DatosVentana _datosVentana) {
    // Optional source of default sizes; while it stays null, "0" attributes remain "0".
    datosVentana = _datosVentana;
  }

  // ======================================================================
  public void setNombreFuncion(String _nombreFuncion) {
    // Also becomes the JavaScript function name, so it must be a valid identifier.
    nombreFuncion = _nombreFuncion;
  }

  // ======================================================================
  public void setNombreObjeto(String _nombreObjeto) {
    nombreObjeto = _nombreObjeto;
  }

  // ======================================================================
  public void setModoBuscar(String _modoBuscar) {
    // Set from the tag attribute before doStartTag and read only there.
    modoBuscar = _modoBuscar;
  }

  // ======================================================================
  public void setHeight(String _height) {
    // Setting "0" hands this dimension back to the DatosVentana fallback and, for 'D', turns on
    // the full-height rule.
    height = _height;
  }

  // ======================================================================
  public void setLeft(String _left) {
    left = _left;
  }

  // ======================================================================
  public void setTop(String _top) {
    top = _top;
  }

  // ======================================================================
  public void setWidth(String _width) {
    width = _width;
  }
}

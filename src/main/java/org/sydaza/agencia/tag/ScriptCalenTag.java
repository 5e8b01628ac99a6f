/*
 * Writes one inline script block to the page that runs a popup calendar whose HTML is built on the
 * server and fetched with AJAX. doStartTag collects the text from private builders, and each
 * builder returns one JavaScript function with a banner above it. The tag attributes (AJAX URL,
 * callback name, absolute and relative offsets) are spliced into that JavaScript as raw text. In
 * the browser, calenCargar positions the element 'calenMarco' and requests the calendar,
 * calenMostrar injects and shows the reply, and calenDiaPulsado sends the clicked day and time
 * back so calenDevolver can deliver the formatted value. The generated functions share the page
 * variables cCalenCampo, cCalenFormato and lCalenMostrarHora, so calenCargar has to run before
 * calenHoy, calenCambiaFecha or calenDiaPulsado read them.
 */
package org.sydaza.agencia.tag;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.sydaza.agencia.infra.Base;

/**
 * Genera un calendario con AJAX.
 * El HTML con el calendario se genera en el servidor.
 * Se puede mostrar o no la hora.
 * La hora se cambia con las flechas de cambio.
 *
 * Usar:
 *    1) javascript:calenCargar('calenCampo', this)
 *    2) javascript:calenCargar('calenCampo', this, 'dd-MM-yyyy', false, 10, 0)
 */

public class ScriptCalenTag extends TagSupport
{
  private static final long serialVersionUID = -3794525568335388563L;
  
  /**
   * Base URL of the calendar endpoint. Every request appends parameters starting with '&', so the
   * value must already contain its query part. It is needed: String.concat throws
   * NullPointerException on null, and doStartTag catches only IOException.
   */
  private String urlAjax = null;
  /**
   * Name of a page JavaScript function called as name(value, fieldId) when a day is chosen. When
   * null, the value is written straight into the field instead.
   */
  private String nombreFuncionDevolver = null;
  /**
   * JavaScript expression for the calendar's vertical position, used verbatim in place of the
   * image-based default.
   */
  private String top = null;
  private String left = null;
  /**
   * Extra offset added to the top expression, with a sign prefix taken into account so that "-3"
   * is not turned into "+-3".
   */
  private String topRelativo = null;
  private String leftRelativo = null;
  
  /**
   * Line terminator appended to every generated line.
   */
  private static final String FINLINEA = Base.getNL(); 
  
  
  /**
   * Builds the whole script in one buffer and prints it once, so no partial script reaches the
   * page unless the final write fails. TagSupport's doStartTag returns SKIP_BODY, so any tag body
   * is ignored.
   */
  public int doStartTag() throws JspException  { 
    JspWriter out = pageContext.getOut();
    StringBuffer cHTML = new StringBuffer();
    // Indentation prefixed to every generated JavaScript line.
    String cMargen = "    ";  
    
    try { 
      cHTML.append( Base.getNL() );
      cHTML.append( "  <script type='text/javascript'>".concat( FINLINEA ) );
      cHTML.append( cMargen.concat( FINLINEA ) );
      
      cHTML.append( cMargen.concat( "//-----------------------------------" ).concat( FINLINEA ) );
      cHTML.append( cMargen.concat( "//    Calendario con Ajax" ).concat( FINLINEA ) );
      cHTML.append( cMargen.concat( "//-----------------------------------" ).concat( FINLINEA ) );
      // Id of the field the calendar is editing, set by calenCargar and read later by
      // calenDevolver.
      cHTML.append( cMargen.concat( "var cCalenCampo;" ).concat( FINLINEA ) );
      // Output format sent with the chosen date. calenCargar overwrites it on every call.
      cHTML.append( cMargen.concat( "var cCalenFormato = 'dd-MM-yyyy';" ).concat( FINLINEA ) );
      cHTML.append( cMargen.concat( "var lCalenMostrarHora;" ).concat( FINLINEA ) );
      cHTML.append( cMargen.concat( FINLINEA ) );
      
      cHTML.append( getHTMLcabeceraFuncion( "Cargar calendario con Ajax", cMargen ) );
      cHTML.append( getHTMLcalenCargar( cMargen ) );
      
      cHTML.append( getHTMLcabeceraFuncion( "Cargar calendario de HOY", cMargen ) );
      cHTML.append( getHTMLcalenHoy( cMargen ) );
      
      cHTML.append( getHTMLcabeceraFuncion( "Cambia el calendario según el mes y el año modificado", cMargen ) );
      cHTML.append( getHTMLcalenCambiaFecha( cMargen ) );

      cHTML.append( getHTMLcabeceraFuncion( "Muestra el calendario generado con AJAX", cMargen ) );
      cHTML.append( getHTMLcalenMostrar( cMargen ) );
      
      cHTML.append( getHTMLcabeceraFuncion( "Muestra u oculta el calendario", cMargen ) );
      cHTML.append( getHTMLcalenVer( cMargen ) );

      cHTML.append( getHTMLcabeceraFuncion( "Cambia la hora al pulsar las flechas de cambio", cMargen ) );
      cHTML.append( getHTMLcalenCambiarHora( cMargen ) );
      
      cHTML.append( getHTMLcabeceraFuncion( "Lee la posición X", cMargen ) );
      cHTML.append( getHTMLgetLeft( cMargen ) );
      
      cHTML.append( getHTMLcabeceraFuncion( "Lee la posición Y", cMargen ) );
      cHTML.append( getHTMLgetTop( cMargen ) );

      cHTML.append( getHTMLcabeceraFuncion( "Recibe la fecha del día pulsado", cMargen ) );
      cHTML.append( getHTMLcalenDiaPulsado( cMargen ) );

      cHTML.append( getHTMLcabeceraFuncion( "Recibe la fecha del día pulsado", cMargen ) );
      cHTML.append( getHTMLcalenDevolver( cMargen ) );
      
      cHTML.append( "  </script>".concat( FINLINEA ) );

      // println writes the buffer's text followed by a newline.
      out.println( cHTML );
      
    } catch( IOException e ) {
      // Only the message of the I/O error is carried into the JspException.
      throw new JspException( e.getMessage() );
    } // try - catch 
    
    return super.doStartTag(); 
  } // doStartTag
  
  
  /**
   * Returns a three-line JavaScript comment banner with the title between two rule lines, each
   * line indented by the margin.
   */
  private String getHTMLcabeceraFuncion( String _titulo, String _margen ) {
    StringBuffer cHTML = new StringBuffer( 16 );
    
    cHTML.append( _margen.concat( "//-----------------------------------" ).concat( FINLINEA ) );
    cHTML.append( _margen.concat( "//    " ).concat( _titulo ).concat( FINLINEA ) );
    cHTML.append( _margen.concat( "//-----------------------------------" ).concat( FINLINEA ) );
 
    return cHTML.toString();
  } // getHTMLcabeceraFuncion
  
  
  /**
   * Emits calenCargar(cCampo, oImg, cFormato, lMostrarHora, _topRelativo, _leftRelativo). Its
   * position expressions combine the tag attributes with runtime offsets. Example: top null and
   * topRelativo "5" emits "oCalen.style.top = (getTop(oImg)+5 + _topRelativo) + 'px';"; with
   * topRelativo "-3" it emits "getTop(oImg)-3 + _topRelativo".
   */
  private String getHTMLcalenCargar( String _margen ) {
    StringBuffer cHTML = new StringBuffer( 16 );
    // Default placement is at the clicked image's page top and 20 px to the right of its left
    // edge.
    String cTop = (top == null) ? "getTop(oImg)" : top;
    String cLeft = (left == null) ? "getLeft(oImg)+20" : left;
    
    // Corrige TOP y LEFT con los desplazamientos relativos
    if ( topRelativo != null ) {
      // trim is used only for the sign test; the untrimmed text is what gets concatenated.
      if ( topRelativo.trim().startsWith( "-" )) {
        cTop = cTop.concat( topRelativo );
      } else {
        cTop = cTop.concat( "+" ).concat( topRelativo );
      } // if
    } // if
    
    if ( leftRelativo != null ) {
      if ( leftRelativo.trim().startsWith( "-" )) {
        cLeft = cLeft.concat( leftRelativo );
      } else {
        cLeft = cLeft.concat( "+" ).concat( leftRelativo );
      } // if
    } // if
    
    // The runtime offsets are always added. The generated code sets them to 0 when they are null,
    // and an omitted argument is undefined, which also equals null, so short calls get 0 too.
    cTop = cTop.concat( " + _topRelativo" );
    cLeft = cLeft.concat( " + _leftRelativo" );
    
    cHTML.append( _margen.concat( "function calenCargar(cCampo, oImg, cFormato, lMostrarHora, _topRelativo, _leftRelativo) {" ).concat( FINLINEA ) );
    cHTML.append( _margen.concat( "  var oCampo = document.getElementById(cCampo);" ).concat( FINLINEA ) );
    // Without a field id the current date sent is empty.
    cHTML.append( _margen.concat( "  var cFecha = (cCampo == null) ? '' : oCampo.value;" ).concat( FINLINEA ) );
    cHTML.append( _margen.concat( "  var oCalen = document.getElementById('calenMarco');" ).concat( FINLINEA ) );
    cHTML.append( _margen.concat( "  if (_topRelativo == null) _topRelativo = 0;" ).concat( FINLINEA ) );
    cHTML.append( _margen.concat( "  if (_leftRelativo == null) _leftRelativo = 0;" ).concat( FINLINEA ) );
    
    cHTML.append( _margen.concat( "" ).concat( FINLINEA ) );
    cHTML.append( _margen.concat( "  cCalenCampo = cCampo;" ).concat( FINLINEA ) );
    cHTML.append( _margen.concat( "  cCalenFormato = (cFormato == null) ? 'dd-MM-yyyy' : cFormato;" ).concat( FINLINEA ) );
    cHTML.append( _margen.concat( "  lCalenMostrarHora = lMostrarHora;" ).concat( FINLINEA ) );
    
    cHTML.append( _margen.concat( "  oCalen.style.top = (".concat( cTop ).concat( ") + 'px';" ).concat( FINLINEA ) ) );
    cHTML.append( _margen.concat( "  oCalen.style.left = (".concat( cLeft ).concat( ") + 'px';" ).concat( FINLINEA ) ) );
    
    // Requests urlAjax plus "&fecha=<field value>&mostrarHora=<flag>", and calenMostrar handles
    // the reply.
    cHTML.append( _margen.concat( "  new oAjax.Cargador('" ).concat( urlAjax ).concat( "&fecha=' + cFecha + '&mostrarHora=' + lMostrarHora, calenMostrar);" ).concat( FINLINEA) );
    cHTML.append( _margen.concat( "}" ).concat( FINLINEA) );
    
    cHTML.append( _margen.concat( "" ).concat( FINLINEA ) );
    
    return cHTML.toString();
  } // getHTMLcalenCargar


  /**
   * Emits calenHoy, which requests the calendar without a fecha parameter. It reuses the time flag
   * stored by the last calenCargar.
   */
  private String getHTMLcalenHoy( String _margen ) {
    StringBuffer cHTML = new StringBuffer( 16 );
    
    cHTML.append( _margen.concat( "function calenHoy() {" ).concat( FINLINEA ) );
    cHTML.append( _margen.concat( "  new oAjax.Cargador('" ).concat( urlAjax ).concat( "&mostrarHora=' + lCalenMostrarHora, calenMostrar);" ).concat( FINLINEA) );
    cHTML.append( _margen.concat( "}" ).concat( FINLINEA) );
    
    cHTML.append( _margen.concat( "" ).concat( FINLINEA ) );
    
    return cHTML.toString();
  } // getHTMLcalenHoy
  
  
  /**
   * Emits calenCambiaFecha, which reloads the calendar for the month and year chosen in the
   * 'calenMes' and 'calenAnyo' selects.
   */
  private String getHTMLcalenCambiaFecha( String _margen ) {
    StringBuffer cHTML = new StringBuffer( 16 );
    
    cHTML.append( _margen.concat( "function calenCambiaFecha() {" ).concat( FINLINEA ) );
    cHTML.append( _margen.concat( "  var cMM = document.getElementById('calenMes').value;" ).concat( FINLINEA ) );
    cHTML.append( _margen.concat( "  var cAA = document.getElementById('calenAnyo').value;" ).concat( FINLINEA) );
    cHTML.append( _margen.concat( "" ).concat( FINLINEA) );
    
    // The '-' and '+' year options page the year list by 17 from the option at index 9. Example:
    // if that option is 2010, '-' requests 1993 and '+' requests 2027.
    cHTML.append( _margen.concat( "  if (cAA == '-') {" ).concat( FINLINEA) );
    cHTML.append( _margen.concat( "    cAA = document.getElementById('calenAnyo').options[9].value - 17;" ).concat( FINLINEA) );
    cHTML.append( _margen.concat( "  }" ).concat( FINLINEA) );

    cHTML.append( _margen.concat( "  else if (cAA == '+') {" ).concat( FINLINEA) );
    // Multiplying by 1 makes the option's string value numeric, so + adds instead of
    // concatenating. The '-' branch converts already through subtraction.
    cHTML.append( _margen.concat( "    cAA = (document.getElementById('calenAnyo').options[9].value * 1) + 17;" ).concat( FINLINEA) );
    cHTML.append( _margen.concat( "  }" ).concat( FINLINEA) );
    
    // fecha is sent empty here, leaving mm and aa to choose the month shown.
    cHTML.append( _margen.concat( "  new oAjax.Cargador('" ).concat( urlAjax ).concat( "&fecha=&mm=' + cMM + '&aa=' + cAA + '&mostrarHora=' + lCalenMostrarHora, calenMostrar);" ).concat( FINLINEA) );
    cHTML.append( _margen.concat( "}" ).concat( FINLINEA) );
    
    cHTML.append( _margen.concat( "" ).concat( FINLINEA ) );
    
    return cHTML.toString();
  } // getHTMLcalenCambiaFecha
  
  
  /**
   * Emits calenMostrar, the AJAX callback. It reads the reply from this.req.responseXML, places
   * the text of the first Contenido element into 'calenMarco' as HTML and then shows the calendar.
   */
  private String getHTMLcalenMostrar( String _margen ) {
    StringBuffer cHTML = new StringBuffer( 16 );
    
    cHTML.append( _margen.concat( "function calenMostrar() {" ).concat( FINLINEA ) );
    cHTML.append( _margen.concat( "  var documento_xml = this.req.responseXML.documentElement;" ).concat( FINLINEA ) );
    cHTML.append( _margen.concat( "  var denominaciones = documento_xml.getElementsByTagName('Contenido');" ).concat( FINLINEA) );
    cHTML.append( _margen.concat( "  var cHTML  = documento_xml.getElementsByTagName('Contenido')[0].firstChild.nodeValue;" ).concat(FINLINEA) );
    
    cHTML.append( _margen.concat( "" ).concat( FINLINEA) );
    cHTML.append( _margen.concat( "  document.getElementById('calenMarco').innerHTML = cHTML;" ).concat(FINLINEA) );
    cHTML.append( _margen.concat( "  calenVer(true);" ).concat(FINLINEA) );
    cHTML.append( _margen.concat( "}" ).concat(FINLINEA) );

    cHTML.append( _margen.concat( "" ).concat( FINLINEA ) );
    
    return cHTML.toString();
  } // getHTMLcalenMostrar
  
  
  /**
   * Emits calenVer, which shows the calendar frame for a truthy argument and hides it otherwise.
   */
  private String getHTMLcalenVer( String _margen ) {
    StringBuffer cHTML = new StringBuffer( 16 );
    
    cHTML.append( _margen.concat( "function calenVer(lVer) {" ).concat( FINLINEA ) );
    cHTML.append( _margen.concat( "  document.getElementById('calenMarco').style.display = (lVer) ? 'block' : 'none';" ).concat( FINLINEA) );
    cHTML.append( _margen.concat( "}" ).concat( FINLINEA) );
    
    cHTML.append( _margen.concat( "" ).concat( FINLINEA ) );
    
    return cHTML.toString();
  } // getHTMLcalenVer
  
  
  /**
   * Emits calenCambiarHora, which steps a time field by one and wraps around. Example: 'calenHora'
   * at 23 plus one gives 24, which is over 23, so it becomes 0. 'calenMinuto' at 0 minus one gives
   * -1, which becomes 59. Any id other than 'calenHora' uses the 0–59 range.
   */
  private String getHTMLcalenCambiarHora( String _margen ) {
    StringBuffer cHTML = new StringBuffer( 16 );
    
    cHTML.append( _margen.concat( "function calenCambiarHora(_campo, _signo) {" ).concat( FINLINEA ) );
    cHTML.append( _margen.concat( "  var oCampo = document.getElementById(_campo);" ).concat( FINLINEA ) );
    // Multiplying by 1 turns the field's text into a number before the step.
    cHTML.append( _margen.concat( "  var nValor = 1 * oCampo.value;" ).concat( FINLINEA) );
    cHTML.append( _margen.concat( "  nValor += (_signo == '+') ? 1 : -1;" ).concat( FINLINEA) );
    
    cHTML.append( _margen.concat( "  if (nValor < 0) {" ).concat( FINLINEA) );
    cHTML.append( _margen.concat( "    nValor = (_campo == 'calenHora') ? 23 : 59;" ).concat( FINLINEA) );
    cHTML.append( _margen.concat( "  }" ).concat( FINLINEA) );

    cHTML.append( _margen.concat( "  if (nValor > 59) {" ).concat( FINLINEA) );
    cHTML.append( _margen.concat( "    nValor = 0;" ).concat( FINLINEA) );
    cHTML.append( _margen.concat( "  }" ).concat( FINLINEA) );
    
    cHTML.append( _margen.concat( "  if (_campo == 'calenHora' && nValor > 23) {" ).concat( FINLINEA) );
    cHTML.append( _margen.concat( "    nValor = 0;" ).concat( FINLINEA) );
    cHTML.append( _margen.concat( "  }" ).concat( FINLINEA) );
    
    cHTML.append( _margen.concat( "  oCampo.value = nValor;" ).concat( FINLINEA) );
    cHTML.append( _margen.concat( "}" ).concat( FINLINEA) );
    
    cHTML.append( _margen.concat( "" ).concat( FINLINEA ) );
    
    return cHTML.toString();
  } // getHTMLcalenCambiarHora
  
  
  /**
   * Emits getLeft, which adds offsetLeft up the offsetParent chain to get the element's horizontal
   * position in the document.
   */
  private String getHTMLgetLeft( String _margen ) {
    StringBuffer cHTML = new StringBuffer( 16 );
    
    cHTML.append( _margen.concat( "function getLeft(ele) {" ).concat(FINLINEA) );
    cHTML.append( _margen.concat( "  if (ele.offsetParent != null)" ).concat(FINLINEA) );
    cHTML.append( _margen.concat( "    return (ele.offsetLeft + getLeft(ele.offsetParent));" ).concat(FINLINEA) );
    cHTML.append( _margen.concat( "  else" ).concat(FINLINEA) );
    cHTML.append( _margen.concat( "    return (ele.offsetLeft);" ).concat(FINLINEA) );
    cHTML.append( _margen.concat( "}" ).concat(FINLINEA) );
    
    cHTML.append( _margen.concat( "" ).concat( FINLINEA ) );
    
    return cHTML.toString();
  } // getHTMLgetLeft
  
  
  /**
   * Emits getTop, the vertical counterpart of getLeft, which adds offsetTop along the same chain.
   */
  private String getHTMLgetTop( String _margen ) {
    StringBuffer cHTML = new StringBuffer( 16 );
    
    cHTML.append( _margen.concat( "function getTop(ele) {" ).concat(FINLINEA) );
    cHTML.append( _margen.concat( "  if (ele.offsetParent != null)" ).concat(FINLINEA) );
    cHTML.append( _margen.concat( "    return (ele.offsetTop + getTop(ele.offsetParent));" ).concat(FINLINEA) );
    cHTML.append( _margen.concat( "  else" ).concat(FINLINEA) );
    cHTML.append( _margen.concat( "    return (ele.offsetTop);" ).concat(FINLINEA) );
    cHTML.append( _margen.concat( "}" ).concat(FINLINEA) );

    return cHTML.toString();
  } // getHTMLgetTop
  

  /**
   * Emits calenDiaPulsado(cDMA). It appends the hour, minute and second fields as " h:m:s" to the
   * clicked day and asks the server to format the result with cCalenFormato, with calenDevolver
   * handling the reply. It reads those three elements unconditionally, so they must exist when a
   * day is clicked.
   */
  private String getHTMLcalenDiaPulsado( String _margen ) {
    StringBuffer cHTML = new StringBuffer( 16 );
    
    cHTML.append( _margen.concat( "//-----------------------------------" ).concat( FINLINEA ) );
    cHTML.append( _margen.concat( "// Recibe la fecha del día pulsado" ).concat( FINLINEA ) );
    cHTML.append( _margen.concat( "function calenDiaPulsado(cDMA) {" ).concat( FINLINEA ) );
    cHTML.append( _margen.concat( "  var cHora = document.getElementById('calenHora').value;" ).concat( FINLINEA ) );
    cHTML.append( _margen.concat( "  var cMinuto = document.getElementById('calenMinuto').value;" ).concat( FINLINEA ) );
    cHTML.append( _margen.concat( "  var cSegundo = document.getElementById('calenSegundo').value;" ).concat( FINLINEA ) );
    cHTML.append( _margen.concat( "  var cFecha = cDMA + ' ' + cHora + ':' + cMinuto + ':' + cSegundo;" ).concat( FINLINEA ) );
    cHTML.append( _margen.concat( "  new oAjax.Cargador('" ).concat( urlAjax ).concat( "&fecha=' + cFecha + '&formato=' + cCalenFormato, calenDevolver);" ).concat( FINLINEA ) );
    cHTML.append( _margen.concat( "}" ).concat( FINLINEA ) );
    
    cHTML.append( _margen.concat( "" ).concat( FINLINEA ) );
    
    return cHTML.toString();
  } // getHTMLcalenDiaPulsado
  
  
  /**
   * Emits calenDevolver, which takes the formatted value from the first Contenido element,
   * delivers it and then hides the calendar.
   */
  private String getHTMLcalenDevolver( String _margen ) {
    StringBuffer cHTML = new StringBuffer( 16 );
    
    cHTML.append( _margen.concat( "function calenDevolver() {" ).concat( FINLINEA ) );
    cHTML.append( _margen.concat( "  var documento_xml = this.req.responseXML.documentElement;" ).concat( FINLINEA ) );
    cHTML.append( _margen.concat( "  var denominaciones = documento_xml.getElementsByTagName('Contenido');" ).concat( FINLINEA ) );
    cHTML.append( _margen.concat( "  var cValor = documento_xml.getElementsByTagName('Contenido')[0].firstChild.nodeValue;" ).concat( FINLINEA ) );
    cHTML.append( _margen.concat( "" ).concat( FINLINEA ) );
    
    if ( nombreFuncionDevolver == null ) {
      cHTML.append( _margen.concat( "  document.getElementById(cCalenCampo).value = cValor;" ).concat( FINLINEA) );
    } else {
      // The configured name is inserted verbatim as a function call receiving the value and the
      // field id.
      cHTML.append( _margen.concat( new StringBuilder( "  " ).append( nombreFuncionDevolver ).append( "(cValor, cCalenCampo);" ).toString() ).concat( FINLINEA) );
    } // if
    
    cHTML.append( _margen.concat( "  calenVer(false);" ).concat( FINLINEA ) );
    cHTML.append( _margen.concat( "}" ).concat( FINLINEA ) );
    
    cHTML.append( _margen.concat( "" ).concat( FINLINEA ) );
    return cHTML.toString();
  } // getHTMLcalenDevolver  


  /**
   * Set by the JSP container from the tag attribute before doStartTag. Four builders use it, so it
   * must not be null.
   */
  public void setUrlAjax( String _urlAjax ) {
    urlAjax = _urlAjax;
  } // setUrlAjax

  
  /**
   * Optional. When left null, the chosen value goes directly into the field.
   */
  public void setNombreFuncionDevolver( String _nombreFuncionDevolver ) {
    nombreFuncionDevolver = _nombreFuncionDevolver;
  } // setNombreFuncionDevolver
  
  
  /**
   * Optional. Any JavaScript expression is accepted: "100" gives a fixed 100 px, to which the
   * relative offsets are still added.
   */
  public void setTop( String _top ) {
    top = _top;
  } // setTop
  
  
  public void setLeft( String _left ) {
    left = _left;
  } // setLeft
  
  
  /**
   * Optional. A plain number or signed number is expected, because it is concatenated after the
   * top expression.
   */
  public void setTopRelativo( String _topRelativo ) {
    topRelativo = _topRelativo;
  } // setTopRelativo
  
  
  public void setLeftRelativo( String _leftRelativo ) {
    leftRelativo = _leftRelativo;
  } // setLeftRelativo

} // ScriptCalenTag

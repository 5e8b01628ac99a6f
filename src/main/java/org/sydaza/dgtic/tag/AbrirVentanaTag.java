package org.sydaza.dgtic.tag;

import Saicar.Infra.SesionVirtual;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.sydaza.agencia.apoyo.Propiedad;
import org.sydaza.agencia.infra.Base;
import org.sydaza.agencia.infra.DatosSfl;
import org.sydaza.agencia.infra.Pagina;
import org.sydaza.agencia.tag.PaginaTag;
import org.sydaza.agencia.util.Cadenas;

public class AbrirVentanaTag extends BodyTagSupport {

    /**
     Descrip.: Llamada a una ventana.
     Si la página está en modo 'buscar' ({@link DatosSfl#isBuscar()}) y hay {@link #devolver},
     se pinta un &lt;span&gt; que llama a la función JS datosBuscar.<br>
     Si no, se pinta un enlace con la url codificada.
     {@link #pagina} es obligatoria, si no se ha definido {@link #funcionURL}.<br>
     Variables JS: hay que definir la siguiente función o definir en la propiedad {@link #nombreFuncion} la que  se quiere usar:
    <pre>
    &lt;script type="text/javascript" language="javascript"&gt;

        function abrirVentana(cPagina, idVentana, cPosicion){
            var cAnchoVen=((cPosicion=='C')?'700':'1024');
            var cAltoVen=((cPosicion=='C')?'420':'768');
            var cLeft=((cPosicion=='I')?'0':((cPosicion=='D')?'500':'100'));
            var cTop=((cPosicion=='I')?'120':((cPosicion=='D')?'120':'10'));
            var cVentana=window.open(cPagina, idVentana, 'scrollbars=yes,menubar=no, addressbar=no,status=yes,screenX='+ cLeft+',screenY='+ cTop+',width='+cAnchoVen+',height='+cAltoVen);
            cVentana.focus();
            return true;
        }

    &lt;/script&gt;
    </pre>
     Parametros:
     <ul>
     <li>El title del enlace es {@link #titleEnlace} seguido del literal en {@link #textoNuevaVentana}</li>
     <li>En el {@link #pagina} estará la página de la ventana emergente.</li>
     <li>Los parámetros a añadir a la petición hay que meterlos en {@link #parametros}</li>
     <li>El texto de la ventana en {@link #tituloVentana}</li>
     <li>Id de la ventana nueva en {@link #idVentana}</li>
     </ul>

     @see MultiRegDatosTag
     */

    private static final long serialVersionUID = 8208072151928460648L;

    // propiedades

    /** id de la ventana emergente,<br> puede ser de MultiRegDatosTag#getIdVentanaEnlace() */
    private String idVentana = null;
    /** página para la ventana emergente, <br>puede ser:<br> de MultiRegDatosTag#getPaginaEnlace()<br>
	Si {@link #funcionURL} existe, la página se pierde.
     */
    private String pagina = null;
    /** modo con el que se lanza la ventana,<br> puede ser de MultiRegDatosTag#getModoEnlace() */
    private String modo = null;
    /** _idClave del dato que carga la ventana. */
    private String idClave = null;
    /** campos a devolver en el 'buscar', separados por | */
    private String devolver = null;
    /** parámetros a añadir a la petición (empezar con &) */
    private String parametros = null;
    /** ventana buscar (valor del parámetro _buscar) */
    private String buscar = null;
    /** texto de la ventana,<br> puede ser:<br> de MultiRegDatosTag#getTituloVentanaEnlace() */
    private String tituloVentana = null;
    /** title del href del enlace,<br> puede ser:<br> de MultiRegDatosTag#getTitleEnlace() */
    private String titleEnlace = null;

    /** literal para los enlaces a una nueva ventana.
	Por defecto lleva:<br><pre> (se abre en ventana nueva)</pre> */
    private String textoNuevaVentana = " (se abre en ventana nueva)";

    /** posición de la ventana emergente:<br>
	I = izquierda, D = derecha, C = centro */
    private String posicion = "C"; 

    /** clase del &lt;span&gt; o del enlace (por defecto "datoSFL") */
    private String className = null;
    /** Una clase adicional. */
    private String classAdd   = null;

    /** Nombre de una función JS a llamar para abrir la ventana */
    private String nombreFuncion = null;
    /** Nombre de una función JS cuyo resultado se añade a la url al llamar a {@link #nombreFuncion} */
    private String funcionParas = null;
    /** url completa para la nueva ventana: es mejor no usar. */
    private String funcionURL = null;

    // variables de trabajo internas
	private JspWriter out = null;
    private boolean lBuscar;
    private String textoStart;
    private String textoEnd;
	private String cNombreFuncion;
	private String cFuncionParas;
	private String cPagina;
    private String cModo;
    private String cTituloVentana;
    private String cTitleEnlace;
    private String cIdVentana;

    @Override
    public int doStartTag() throws JspException {
        ServletRequest request = pageContext.getRequest();
        ServletResponse response = pageContext.getResponse();
        StringBuffer cLineas = new StringBuffer(16);
        String  cMargen = Base.getTAB();
        Pagina  oPagina = null;
        DatosSfl oDatosSfl = null;
        String cClase = (className==null)? "datoSFL" :className;

        // With classAdd "x" the class becomes "datoSFL x".
        if (classAdd!=null) cClase = cClase.concat(" ").concat(classAdd);
        // Every working value is reset here from the attributes, so nothing from a previous use of
        // this handler carries over.
        lBuscar = false;
        textoStart="";
        textoEnd="";
        cNombreFuncion = (nombreFuncion==null)? "abrirVentana" : nombreFuncion;
        cPagina = pagina;
        cModo = modo;
        cTituloVentana = tituloVentana;
        cTitleEnlace = titleEnlace;
        cIdVentana = idVentana;
        try {
            out = pageContext.getOut();
            oPagina = PaginaTag.getPagina(pageContext);
            oDatosSfl = oPagina.getDatosSfl();
            // Search mode needs both a page in 'buscar' and devolver. Without devolver, a normal
            // link is drawn even in search mode.
            lBuscar = ((oDatosSfl != null) && oDatosSfl.isBuscar()) && (devolver != null);

            cLineas.append (Base.getNL() );
            if (lBuscar) { // es un buscar: llama a la función datosBuscar
                // Turns the '|' list into JS string arguments. For example, devolver "a|b|c"
                // becomes a", "b", "c, so the span calls datosBuscar("a", "b", "c").
                String cDevolver = Cadenas.sustiTexto(devolver, "|", "\", \"");
                String cWindowOpen = "datosBuscar(\"".concat(cDevolver).concat("\")");
                // This local hides the field. The span title uses only the tag's own titleEnlace,
                // never the MultiRegDatosTag value.
                String cTitleEnlace = (titleEnlace==null)? "": titleEnlace;
                cLineas.append(Cadenas.concatenar(
                                new String[]{cMargen
                                        ,"<span class='",cClase
                                        ,"' title='",cTitleEnlace,"'"
                                        ," onclick='",cWindowOpen,"'"
                                        ,">"
                                })
                );
            } else { // es un enlace

                // se leen los valores de tagMR si existe
                MultiRegDatosTag oMRDatos = (MultiRegDatosTag)findAncestorWithClass(this, MultiRegDatosTag.class);
                // Tag attributes win. The enclosing MultiRegDatosTag only fills values still left
                // null.
                if (oMRDatos != null) {
                    if (cPagina==null) 
                        cPagina = oMRDatos.getPaginaEnlace();
                    if (cModo == null)
                        cModo = oMRDatos.getModoEnlace();
                    if (cTituloVentana == null)
                        cTituloVentana = oMRDatos.getTituloVentanaEnlace();
                    if (this.cTitleEnlace == null)
                        this.cTitleEnlace = oMRDatos.getTitleEnlace();
                }

                // montamos la URL
                String cURL;
                if (funcionURL == null) {
                    if (cPagina == null) throw new JspException("Falta el parámetro 'pagina para el enlace'");
                    cURL = SesionVirtual.encodeURL((HttpServletRequest)request, (HttpServletResponse)response, cPagina);
                    // Values are joined without encoding. With idClave "7" and modo "M" the tail
                    // is &_idClave=7&modo=M, and _idOrigen is then always added.
                    if (idClave != null) cURL = cURL.concat("&").concat("_idClave").concat("=").concat(idClave);
                    if (cModo != null) cURL = cURL.concat("&").concat("modo").concat("=").concat(cModo);
                    if (buscar != null) cURL = cURL.concat("&").concat("_buscar").concat("=").concat(buscar);
                    if (cTituloVentana != null) cURL = cURL.concat("&").concat("titVen").concat("=").concat(cTituloVentana);
                    cURL = cURL.concat("&").concat("_idOrigen").concat("=").concat(oPagina.getId());
                    // Appended as is, so it must begin with & to start a new parameter.
                    if (parametros != null) cURL = cURL.concat(parametros);
                } else {
                    // A full url is used exactly as given. pagina, idClave, modo, buscar,
                    // tituloVentana, parametros and _idOrigen are not added.
                    cURL = funcionURL;
                }// if Función o no función

                /* Ahora la ventana */
                if (cIdVentana == null){
                    if (oMRDatos != null) cIdVentana = oMRDatos.getIdVentanaEnlace();
                    if (cIdVentana==null) throw new JspException("Falta el parámetro 'idVentana'");
                }

                // se termina de componer el resto de los literales
                if (this.cTitleEnlace==null) this.cTitleEnlace = "";

                // The call sits outside the closing quote of the url. With funcionParas "f", the
                // result of f() is added to the url at click time.
                cFuncionParas = (funcionParas==null)? "" : " + ".concat(funcionParas).concat("()"); 
                // Builds, for example, return abrirVentana("url" + f(), "win", "C");. The
                // function's result is returned from onclick, so a false result stops the browser
                // from following href.
                String cWindowOpen = Cadenas.concatenar(
                                new String[]{ "return ", cNombreFuncion
                                ,"(\"", cURL , "\"", cFuncionParas
                                ,", \"", cIdVentana ,"\", \"", posicion ,"\");"

                                }
                );
                
                String cIdName = (id==null)? "": "id='".concat(id).concat("' ");


                // Attribute values sit inside single quotes and JS strings inside double quotes,
                // so no value may contain either quote.
                cLineas.append(Cadenas.concatenar(
                                new String[]{
                                        cMargen, Base.getTAB() ,
                                        "<a ",cIdName ,"href='", cURL ,"'"
                                        ," target='", cIdVentana,"'"
                                        ," class='",cClase, "'"
                                        ," onclick='",cWindowOpen ,"'"
                                        ," title='", this.cTitleEnlace , textoNuevaVentana, "'"
                                        ,">"
                                })
                );
            } // if buscar
            // Kept so subclasses can read the opening markup through getTextoStart.
            textoStart = cLineas.toString();
            out.println(cLineas);
        }
        catch (Exception e) { throw new JspException(e.getMessage());}
        // BodyTagSupport returns EVAL_BODY_BUFFERED. The body is held until doEndTag writes it
        // between the opening and closing markup.
        return super.doStartTag();
    }


    /**
     * Pintar el resto de la cadena
     */
    public int doEndTag() throws JspTagException {
        try {
            // se saca el contenido del body
            if (bodyContent != null) bodyContent.writeOut(bodyContent.getEnclosingWriter());

            // The closing element must match the one opened in doStartTag, so it follows the same
            // lBuscar.
            if (lBuscar) textoEnd = textoEnd.concat("</span>");
            else         textoEnd = textoEnd.concat("</a>");
            textoEnd = textoEnd.concat(Base.getNL());
            out.println(textoEnd);

        } catch (Exception e) {
            // The exception is left in the request as "oExcepcion", and only its message is
            // rethrown.
            pageContext.getRequest().setAttribute("oExcepcion", e);
            throw new JspTagException(e.getMessage());
        }
        return EVAL_PAGE;
    }

    protected String getTextoStart() { return textoStart; }
    protected String getTextoEnd() { return textoEnd; }


    public void setIdVentana(String _idVentana) { idVentana = _idVentana;}
    public void setPagina(String _pagina){ pagina = _pagina; }
    public void setModo(String _modo) { modo = _modo; }
    public void setIdClave(String _idClave) { idClave = _idClave; }
    public void setBuscar(String _buscar) { buscar = _buscar; }
    /**
     * The container sets pageContext before calling attribute setters, so translation here can use
     * it.
     */
    public void setTituloVentana(String _tituloVentana) { tituloVentana = Propiedad.traduce(_tituloVentana, pageContext); }
    public void setDevolver(String _devolver) { devolver = _devolver; }
    public void setParametros(String _parametros) { parametros = _parametros; }
    public void setTitleEnlace(String _titleEnlace) { titleEnlace = Propiedad.traduce(_titleEnlace, pageContext); }
    public void setTextoNuevaVentana(String _textoNuevaVentana){textoNuevaVentana=Propiedad.traduce(_textoNuevaVentana, pageContext);}
    public void setPosicion(String _posicion) { posicion = _posicion; }
    public void setClassName (String _className){ className = _className; }
    public void setClassAdd (String _classAdd){ classAdd = _classAdd; }
    public void setNombreFuncion(String _nombreFuncion) { nombreFuncion = _nombreFuncion; }
    public void setFuncionParas(String _funcionParas) { funcionParas = _funcionParas; }
    public void setFuncionURL(String _funcionURL) { funcionURL = _funcionURL; }
}

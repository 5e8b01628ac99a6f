package org.sydaza.dgtic.tag;

import Saicar.Infra.Navegador;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

import org.sydaza.agencia.apoyo.Propiedad;
import org.sydaza.agencia.infra.Base;
import org.sydaza.agencia.util.Cadenas;

/**
 * Clase base para un campo de formulario.
 */

@SuppressWarnings("deprecation")
public abstract class CampoAbstracta extends BodyTagSupport {

	private static final long serialVersionUID = -64237514466816217L;
	
	/** Tipo 'type' del 'input' */
	protected String					tipo						= "text";
	
	/** Indica si ha de incluirse el campo en una fila (div) */
	protected boolean					incluirFila					= true;
	
	/** Id de la fila */
	protected String					filaId						= null;
	
	/** Clase CSS para la fila. */
	protected String					filaClass					= "campoFila";
	
	/** Segunda clase CSS para la fila (ha de concatenarse a la anterior) */
	protected String					filaClassAdd				= null;
	
	/** Id de la etiqueta */
  protected String          etiId                     = null;
  
	/** Tipo de etiqueta */
	protected String					etiTipo						= null;
	
	/** Id del campo al que está asociada la etiqueta */
	protected String					etiIdFor					= null;
	
	/** Clase CSS para la etiqueta */
	protected String					etiClass					= "campoEti";
	
	/** Segunda clase CSS para la etiqueta (ha de concatenarse a la anterior) */
	protected String					etiClassAdd					= null;
	
	/** Texto de la etiqueta */
	protected String					etiTexto					= null;
	
	/** Valor del 'title' de la etiqueta */
	protected String					etiTitle					= null;
	
	/** Propiedades adicionales de la etiqueta. P.ej. "style='color:red'", etc. */
	protected String					etiMasProp					= null;
	
	/** Manejadores de eventos para la etiqueta. P.ej. "onclick='alert(\"hola\");'" */
	protected String					etiEventos					= null;
	
	/** Nombre del campo (input) */
	protected String					name						= null;
	
	/** Clase CSS para el campo */
	protected String					className					= "campoInput";
	
	/** Segunda clase CSS para el campo (ha de concatenarse a la anterior) */
	protected String					classAdd					= null;
	
	/** Longitud máxima para el campo */
	protected int						maxlength					= -1;
	
	/** Tamaño del campo. Ver la propiedad 'size' de HTML */
	protected String					size						= null;
	
	/** Contenido del campo */
	protected String					value						= null;
	
	/** Indica si el contenido del campo puede modificarse. Valores: "readonly" o "true" -> true. "false" -> false */
	protected String					readonly					= null;
	
	/** Indica si el campo es obligatorio o no. Valores: "required" o "true" -> true. "false" -> false */
	protected String					required					= null;
	
	/** Contenido del atributo 'placeholder' del campo ('input') */
	protected String					placeholder					= null;
	
	/** Valor del 'title' del campo */
	protected String					title						= null;
	
	/** Propiedades adicionales del campo. P.ej. "style='color:red'", etc. */
	protected String					masProp						= null;
	
	/** Manejadores de eventos para el campo. P.ej. "onclick='alert(\"hola\");'" */
	protected String					eventos						= null;
	
	/** Orden de tabulación (cuando se pulsa la tecla del tabulador) */
	protected int						tabindex					= 0;
	
	/** Id para la denotación (etiqueta que aparece tras el campo) */
	protected String					denId						= null;
	
	/** Tipo de etiqueta para la denotación */
	protected String					denTipo						= null;
	
	/** Id del campo al que está asociada la etiqueta */
	protected String					denIdFor					= null;
	
	/** Clase CSS para la denotación */
	protected String					denClass					= "campoDen";
	
	/** Segunda clase CSS para la denotación (ha de concatenarse a la anterior) */
	protected String					denClassAdd					= null;
	
	/** Texto de la denotación */
	protected String					denTexto					= null;
	
	/** Valor del 'title' de la denotación */
	protected String					denTitle					= null;
	
	/** Propiedades adicionales de la denotación. P.ej. "style='color:red'", etc. */
	protected String					denMasProp					= null;
	
	/** Manejadores de eventos para la denotación. P.ej. "onclick='alert(\"hola\");'" */
	protected String					denEventos					= null;
	
	/** Dirección URL completa para la ubicación del applet que selecciona ficheros (jar) */
	protected String 					urlApplet 					= null;
	
	/** Indica si para la selección de ficheros ha de considerarse solo directorios (no ficheros) */
	protected boolean					soloDirectorios				= false;
	
	/** Lista de extensiones de fichero admitidas para la selección */
	protected String					extensiones					= "";
	
	/** Id para el botón de 'Examinar' del selector de ficheros (tipo 'selecFic') */
	protected String					examinarId					= null;
	
	/** Clase CSS para el botón de 'Examinar' del selector de ficheros (tipo 'selecFic') */
	protected String					examinarClass				= "botonBuscar";
	
	/** Segunda clase CSS para el botón de 'Examinar' del selector de ficheros (ha de concatenarse a la anterior) */
	protected String					examinarClassAdd			= null;
	
	/** Valor del 'title' del botón de 'Examinar' del selector de ficheros (tipo 'selecFic') */
	protected String					examinarTitle				= null;
	
	/** Cuerpo del botón de 'Examinar' del selector de ficheros (tipo 'selecFic') */
	protected String					examinarCuerpo				= null;
	
	/** Texto adicional con el código para el 'onclick' del botón de 'Examinar' del selector de ficheros (tipo 'selecFic') */
	protected String					examinarEjecutarAdd			= null;
	
	
	
	/**
	 * Constructor de la clase.
	 * 
	 */
	public CampoAbstracta() {
		
		
		
	}

	/**
	 * BodyTagSupport returns EVAL_BODY_BUFFERED, so the tag body is buffered into bodyContent and
	 * subclasses read it at the end tag.
	 */
	@Override
	public int doStartTag() throws JspException {
	  
	  
		
		return super.doStartTag();
		
		
	}

	/**
	 * Pinta una etiqueta.
	 * 
	 * @param _id - Id del elemento
	 * @param _tipoEtiqueta - Tipo de etiqueta (p.ej. span, label, etc.)
	 * @param _idFor - Id del campo al que está asociada la etiqueta
	 * @param _class - Clase de 'style' para la etiqueta
	 * @param _classAdd - Segunda clase de 'style' para la etiqueta
	 * @param _texto - Texto de la etiqueta
	 * @param _title - Valor del 'title' de la etiqueta
	 * @param _masProp - Propiedades adicionales de la etiqueta. P.ej. "style='color:red'", etc.
	 * @param _eventos - Manejadores de eventos para la etiqueta. P.ej. "onclick='alert(\"hola\");'"
	 * @return String
	 */
	protected String pintarLabel(String _id, String _tipoEtiqueta, String _idFor, String _class, String _classAdd, String _texto,
			String _title, String _masProp, String _eventos) {
		
		String		cCadena						= "";
		
		
		
		String		cId							= _id == null ? "" : " id='".concat(_id).concat("'");
		// A null tag type means label.
		String		cTipoEtiqueta				= _tipoEtiqueta == null ? "label" : _tipoEtiqueta;
		String		cIdFor						= _idFor == null ? "" : " for='".concat(_idFor).concat("'");
		
		// The 'for' attribute is dropped for span, since only a label is tied to a field.
		if (cTipoEtiqueta.equalsIgnoreCase("span")) {
			
			cIdFor						= "";
			
		}
		
		String		cClass						= getClass(_class, _classAdd);
		String		cTitle						= _title == null ? "" : " title='".concat(_title).concat("'");
		String		cMasProp					= _masProp == null ? "" : " ".concat(_masProp);
		String		cEventos					= _eventos == null ? "" : " ".concat(_eventos);
		
		
		
		String		cTexto						= _texto;
		
		if (cTexto != null) {
			
			cTexto 							= Cadenas.sustiTexto(cTexto, "'", "&apos;");
			cTexto 							= Cadenas.sustiTexto(cTexto, "\"", "&quot;");
			
		}
		
		
		
		// Nothing is produced unless there is a text, and the method then returns an empty string.
		// Attribute order is for, id, class, title, extra properties, events. For example, ("e1",
		// "label", "n1", "campoEti", null, "Nombre", null, null, null) gives TAB + "<label
		// for='n1' id='e1' class='campoEti' >Nombre</label>".
		if (_texto != null) {
			
			cCadena 					= Cadenas.concatenar(new String[] {
					Base.getTAB(), "<", cTipoEtiqueta, cIdFor, cId, cClass, cTitle, cMasProp, cEventos, " >", _texto, "</",
					cTipoEtiqueta, ">"
				});
			
		}
		
		
		return cCadena;
		
		
	}
	
	protected String pintarInput() {
		
		
		
		String        cCadena                   = "";
		
		
		
		String        cInputType                = tipo;
		// With no name set, the input's name falls back to the tag id.
		String        cName                     = name == null ? id : name;
		String        cClass                    = getClass(className, classAdd);
		// The default of -1, or any negative value, omits maxlength, while 0 is written as
		// maxlength='0'.
		String        cMaxlength                = maxlength < 0 ? "" : " maxlength='".concat(String.valueOf(maxlength))
		    .concat("'");
		String        cSize                     = size == null ? "" : " size='".concat(size).concat("'");
		
		String        cValue                    = "";
		String        cTitle                    = title == null ? "" : " title='".concat(title).concat("'");
		String        cPlaceholder              = placeholder == null ? "" : " placeholder='".concat(placeholder)
		    .concat("'");
		String        cReadonly                 = "";
		String        cRequired                 = "";
		String        cTabindex                 = "";
		String        cMasProp                  = masProp == null ? "" : " ".concat(masProp);
		String        cEventos                  = eventos == null ? "" : " ".concat(eventos);
		
		
		
		if (value != null) {
			
			cValue                              = Cadenas.sustiTexto(value, "'", "&apos;");
			cValue                              = Cadenas.sustiTexto(cValue, "\u00b4", "&apos;");
			cValue                              = Cadenas.sustiTexto(cValue, "\"", "&quot;");
			cValue                              = " value='".concat(cValue).concat("'");
			
		}
		
		
		
		// Only "readonly" or "true", in any case, produce the attribute. Any other non-null value,
		// not just "false", produces nothing.
		if (readonly != null) {
			
			if ("readonly".equalsIgnoreCase(readonly) || "true".equalsIgnoreCase(readonly)) {
				
				cReadonly           = " readonly='readonly' ";
				
			}
			
			if ("false".equalsIgnoreCase(readonly)) {
				
				cReadonly           = "";
				
			}
			
		}
		
		
		
		// Same rule as readonly: "required" or "true" add the attribute, and anything else adds
		// nothing.
		if (required != null) {
			
			if ("required".equalsIgnoreCase(required) || "true".equalsIgnoreCase(required)) {
				
				cRequired           = " required ";
				
			}
			
			if ("false".equalsIgnoreCase(required)) {
				
				cRequired           = "";
				
			}
			
		}
		
		
		
		// tabindex is written only when positive, so the default 0 and negative values are
		// omitted.
		if (tabindex > 0) {
			
			cTabindex                         = " tabindex='".concat(String.valueOf(tabindex)).concat("'");
			
		}
		
		
		
		// cInputType must be replaced before the input string is built. The selector button is
		// appended after the input further down.
		if ("selecFic".equals(tipo)) {
			
			// Si el tipo es 'selecFic', en realidad es un 'text' acompañado de un botón que abre el applet 'fselFic'
			
			cInputType                        = "text";
			
			
		}
		
		
		cCadena                             = Cadenas.concatenar(new String[] { Base.getTAB(), "<input type='",
		                                                                            cInputType, "' id='", id, "'",
		                                                                            " name='", cName, "'", cClass,
		                                                                            cMaxlength, cSize, cValue, cTitle,
		                                                                            cPlaceholder, cReadonly, cRequired,
		                                                                            cTabindex, cMasProp, cEventos,
		                                                                            " />" });
		
		
		if ("selecFic".equals(tipo)) {
			
			// Si el tipo es 'selecFic', genera el código para el botón que abre el applet 'fselFic'
			
			cCadena                           = cCadena.concat(getHtmlSelecFic());
			
		}
		
		
		return cCadena;
		
		
	}
	
	/**
	 * Returns the class attribute with a leading space, ready to concatenate. For example,
	 * ("campoInput", "ancho") gives " class='campoInput ancho'". _class must not be null.
	 */
	protected String getClass(String _class, String _classAdd) {
		
		
		
		String        cClass                    = _class;
		
		
		
		if (_classAdd != null) {
			
			cClass                              = cClass.concat(" ").concat(_classAdd);
			
		}
		
		cClass                              = " class='".concat(cClass).concat("'");
		
		
		return cClass;
		
		
	}
	
  /**
   * Emits the file-selector applet and its helper script only once per page, then always the
   * 'Examinar' button. The button calls the applet's seleccionar with the field id,
   * soloDirectorios, the field's current value and extensiones. For example, id "fichero" with no
   * examinarId gives a button with id "ficheroExaminar".
   */
  private String getHtmlSelecFic() {
    
    
    
    String        cCadena                   = "";
    
    
    
    String        cIdApplet               = "appletSelecFic";
    String        cAttrSelecFic             = "APPLET_SELEC-FIC";
    String        cPackage                  = "org.sydaza.dgtic.applet.SelectorFichero";
    String        cJar                      = "fselFic.jar";
    
    // El applet solo se incluye una vez por página
    Boolean       lHayApplet                = pageContext.getAttribute(cAttrSelecFic, PageContext.PAGE_SCOPE) != null;
    
    
    String        cExaminarId               = examinarId == null ? id.concat("Examinar") : examinarId;
    String        cExaminarClass            = getClass(examinarClass, examinarClassAdd);
    String        cExaminarTitle            = examinarTitle == null ? "" : " title='".concat(examinarTitle).concat("'");
    String        cExaminarCuerpo           = examinarCuerpo;
    
    
    
		if (!lHayApplet) {
			
			Properties	oPropTags						= new Properties();

			// The URL comes from urlApplet if it was set, otherwise from "urlAppletSelecFic" in
			// tags.properties. That file is looked up relative to the package of the runtime
			// class. If loading throws IOException, the fixed fallback URL is used.
			String cUrlApplet = urlApplet;

			try {
				
				if (cUrlApplet == null) {

					try (InputStream oIs = this.getClass().getResourceAsStream("tags.properties")) {
						oPropTags.load(oIs);
					}

					cUrlApplet = oPropTags.getProperty("urlAppletSelecFic");
					
				}

			} catch (IOException _io) {
				
				oPropTags = null;
				
				cUrlApplet = "https://applets.example/applet";
				
			}

			Navegador oNav = new Navegador((HttpServletRequest) pageContext.getRequest());

			// When the browser type is 4, the server's own URL plus "/applet" replaces whatever
			// URL was chosen above, even an explicit urlApplet. If building it fails, the stack
			// trace is printed and the earlier URL is kept.
			if (oNav.getTipo() == 4) {
				
				try {

					cUrlApplet = new StringBuilder(String.valueOf(
						Base.getUrlServidor((HttpServletRequest) pageContext.getRequest()))).append("/applet").toString();

				} catch (Exception ex) {

					ex.printStackTrace();

				}
				
			}
			
			// rellenaSelecFic writes into the field only when the value is not empty, so an empty
			// result leaves the current content unchanged.
			cCadena = Cadenas.concatenar(new String[] { 
					Base.getNL(), Base.getTAB(),
					"<applet id='", cIdApplet, "' name='", cIdApplet, "'", Base.getNL(),
					Base.getTAB(2), " codebase='", cUrlApplet, "'", Base.getNL(),
					Base.getTAB(2), " code='", cPackage, "'", Base.getNL(),
					Base.getTAB(2), " archive='", cJar, "'", Base.getNL(),
					Base.getTAB(2), " width='0' height='0'", Base.getNL(),
					Base.getTAB(2), " MAYSCRIPT", Base.getNL(), Base.getTAB(), ">", Base.getNL(),
					Base.getTAB(2), "<param name='cache_version' VALUE='1.0.0.1'>", Base.getNL(),
					Base.getTAB(2), "Se ha producido un error al intentar ejecutar un Applet", Base.getNL(),
					Base.getTAB(), "</applet>", Base.getNL(),
					Base.getTAB(), "<script type=\"text/javascript\">", Base.getNL(),
					Base.getTAB(2), "function rellenaSelecFic(_campo, _valor) {", 
					Base.getNL(), 
					Base.getTAB(3),	"if (_valor != '') {", Base.getNL(),
					Base.getTAB(4), "document.getElementById(_campo).value = _valor;", Base.getNL(), 
					Base.getTAB(3), "}", Base.getNL(), 
					Base.getTAB(2), "}", Base.getNL(), 
					Base.getTAB(), "</script>"
				});

			// This has to run after the applet markup is built, so that later fields on the page
			// skip the block above.
			pageContext.setAttribute(cAttrSelecFic, Boolean.TRUE, PageContext.PAGE_SCOPE);
			
		}
		
		
		// The extra code goes after "; " inside the onclick, so it runs after seleccionar. The
		// onclick is single-quoted and id and extensiones sit inside double-quoted JavaScript
		// strings, so none of these values may contain quote characters without breaking the
		// markup.
		String cEjecutarAdd = examinarEjecutarAdd == null ? "" : "; ".concat(examinarEjecutarAdd);
		
		cCadena = Cadenas.concatenar(new String[] { 
				cCadena, Base.getNL(),
				Base.getTAB(), "<button type='button'", " id='", cExaminarId, "'", cExaminarClass, cExaminarTitle,   
				Base.getNL(), Base.getTAB(2), " onclick='document.", cIdApplet, ".seleccionar(", 
				"\"", id, "\", ", String.valueOf(soloDirectorios), ",", " document.getElementById(\"", id, "\").value, ", 
				"\"", extensiones, "\")", cEjecutarAdd, "'", 
				Base.getNL(), Base.getTAB(), ">", Base.getNL(), 
				Base.getTAB(2), cExaminarCuerpo, Base.getNL(), Base.getTAB(), "</button>"
			});
		
		
		return cCadena;
		
		
	}

	/* SETTERS */






	public void setTipo(String _tipo) {
		
		// "selecFic" renders a text input with a file-selector button. Any other value goes
		// straight into the type attribute.
		tipo = _tipo;
		
	}

	public void setIncluirFila(boolean _incluirFila) {

		incluirFila = _incluirFila;
		
	}

	public void setFilaId(String _filaId) {

		filaId = _filaId;
		
	}

	public void setFilaClass(String _filaClass) {

		filaClass = _filaClass;
		
	}

	public void setFilaClassAdd(String _filaClassAdd) {

		filaClassAdd = _filaClassAdd;
		
	}

	public void setEtiId(String _etiId) {

		etiId = _etiId;
		
	}

	public void setEtiTipo(String _tipoEtiqueta) {

		etiTipo = _tipoEtiqueta;
		
	}

	public void setEtiIdFor(String _etiIdFor) {

		etiIdFor = _etiIdFor;
		
	}

	public void setEtiClass(String _etiClass) {

		etiClass = _etiClass;
		
	}

	public void setEtiClassAdd(String _etiClassAdd) {

		etiClassAdd = _etiClassAdd;
		
	}

	public void setEtiTexto(String _etiTexto) {

		// Translated through pageContext at set time. The container supplies the page context
		// before calling attribute setters.
		etiTexto = Propiedad.traduce(_etiTexto, pageContext);
		
	}

	public void setEtiTitle(String _etiTitle) {

		etiTitle = Propiedad.traduce(_etiTitle, pageContext);
		
	}

	public void setEtiMasProp(String _etiMasProp) {

		etiMasProp = _etiMasProp;
		
	}

	public void setEtiEventos(String _etiEventos) {

		etiEventos = _etiEventos;
		
	}

	public void setName(String _name) {

		name = _name;
		
	}

	public void setClassName(String _className) {

		className = _className;
		
	}

	public void setClassAdd(String _classAdd) {

		classAdd = _classAdd;
		
	}

	public void setValue(String _value) {

		value = _value;
		
	}

	public void setMaxlength(int _maxlength) {

		maxlength = _maxlength;
		
	}

	public void setSize(String _size) {

		size = _size;
		
	}

	public void setReadonly(String _readonly) {

		readonly = _readonly;
		
	}

	public void setRequired(String _required) {

		required = _required;
		
	}

	public void setPlaceholder(String _placeholder) {

		// Translated when set, like etiTexto.
		placeholder = Propiedad.traduce(_placeholder, pageContext);
		
	}

	public void setTitle(String _title) {

		title = Propiedad.traduce(_title, pageContext);
		
	}

	public void setMasProp(String _masProp) {

		masProp = _masProp;
		
	}

	public void setEventos(String _eventos) {

		eventos = _eventos;
		
	}

	public void setTabindex(int _tabindex) {

		tabindex = _tabindex;
		
	}

	public void setDenId(String _denId) {

		denId = _denId;
		
	}

	public void setDenTipo(String _tipoEtiqueta) {

		denTipo = _tipoEtiqueta;
		
	}

	public void setDenIdFor(String _denIdFor) {

		denIdFor = _denIdFor;
		
	}

	public void setDenClass(String _denClass) {

		denClass = _denClass;
		
	}

	public void setDenClassAdd(String _denClassAdd) {

		denClassAdd = _denClassAdd;
		
	}

	public void setDenTexto(String _denTexto) {

		denTexto = Propiedad.traduce(_denTexto, pageContext);
		
	}

	public void setDenTitle(String _denTitle) {

		denTitle = _denTitle;
		
	}

	public void setDenMasProp(String _denMasProp) {

		denMasProp = _denMasProp;
		
	}

	public void setDenEventos(String _denEventos) {

		denEventos = _denEventos;
		
	}

	public void setUrlApplet(String _urlApplet) {

		urlApplet = _urlApplet;
		
	}

	public void setSoloDirectorios(boolean _soloDirectorios) {

		soloDirectorios = _soloDirectorios;
		
	}

	public void setExtensiones(String _extensiones) {
	
		extensiones = _extensiones;
		
	}

	public void setExaminarId(String _examinarId) {

		examinarId = _examinarId;
		
	}

	public void setExaminarClass(String _examinarClass) {

		examinarClass = _examinarClass;
		
	}

	public void setExaminarClassAdd(String _examinarClassAdd) {

		examinarClassAdd = _examinarClassAdd;
		
	}

	public void setExaminarTitle(String _examinarTitle) {

		examinarTitle = Propiedad.traduce(_examinarTitle, pageContext);
		
	}

	public void setExaminarCuerpo(String _examinarCuerpo) {

		examinarCuerpo = _examinarCuerpo;
		
	}

	public void setExaminarEjecutarAdd(String _examinarEjecutarAdd) {

		examinarEjecutarAdd = _examinarEjecutarAdd;
		
	}

  
}

/*
 * Builds a page's button bar. The constructor registers a fixed catalogue of standard buttons,
 * hidden and with translated texts, then turns some of them on from a model code and a
 * pipe-separated list of allowed actions. getHTMLBotones renders the visible buttons as HTML lines
 * in list order, filling in the bar-wide type, class and event markup where a button has none of
 * its own. Subclasses can add buttons through nuevoBoton and reorder them with the position
 * methods. Every button shares the request name btnPulsado, so getBotonPulsado reads back the
 * value of the button that was pressed.
 */
package org.sydaza.dgtic.tag;

import Saicar.Recursos.Transferencias.Transferencias;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.sydaza.agencia.apoyo.Propiedad;
import org.sydaza.agencia.infra.Base;
import org.sydaza.agencia.infra.DatosSfl;
import org.sydaza.agencia.infra.Pagina;

public class Botones {

	/**
	 * TIPO_DEFECTO on a button means "use the bar's tipoBotones". TIPO_USUARIO makes the button's
	 * text be written as it stands, with no button element.
	 */
	public static final int TIPO_DEFECTO = 0;
	public static final int TIPO_BOTON = 1;
	public static final int TIPO_SUBMIT = 2;
	public static final int TIPO_RESET = 3;
	public static final int TIPO_USUARIO = 9;

	/**
	 * An empty class on a button means "use the bar's classBoton". CLASS_SEPARA renders an empty
	 * separator span instead of a button.
	 */
	public static final String CLASS_DEFECTO = "";
	public static final String CLASS_BOTON = "botonesBOTON";
	public static final String CLASS_IMAGEN = "botonesIMAGEN";
	public static final String CLASS_TEXTO = "botonesTEXTO";
	public static final String CLASS_SEPARA = "botonesSEPARA";

	/**
	 * Model codes chosen in modelo; a code with no case there, such as MODELO_VACIO, leaves every
	 * standard button hidden.
	 */
	public static final int MODELO_VACIO = 0;

	public static final int MODELO_SFL1 = 20;
	public static final int MODELO_SFL2 = 21;

	public static final int MODELO_FICHA_1 = 31;

	public static final int MODELO_FICHA_ALTA = 35;
	public static final int MODELO_FICHA_BAJA = 36;
	public static final int MODELO_FICHA_MODI = 37;
	public static final int MODELO_FICHA_CONS = 38;

	public static final int MODELO_ACEPTAR1 = 50;
	public static final int MODELO_ACEPTAR2 = 51;
	public static final int MODELO_FILTRAR = 52;
	public static final int MODELO_SITUAR = 53;
	public static final int MODELO_ORDENAR = 54;

	public static final int MODELO_CAB1 = 60;
	public static final int MODELO_CAB2 = 61;

	public static final int MODELO_PIE1 = 70;
	public static final int MODELO_PIE2 = 71; // con info

	/**
	 * Button ids are the keys of botonesHT and are also written as the HTML id attribute.
	 */
	public static final String BTN_VACIO = "btnVacio";
	public static final String BTN_SALIR = "btnSalir";
	public static final String BTN_CANCELAR = "btnCancelar";
	public static final String BTN_ACEPTAR = "btnAceptar";
	public static final String BTN_ALTA = "btnAlta";
	public static final String BTN_MODIFICAR = "btnModificar";
	public static final String BTN_BAJA = "btnBaja";
	public static final String BTN_LIMPIAR = "btnLimpiar";
	public static final String BTN_REFRESCAR = "btnRefrescar";
	public static final String BTN_PRIMERO = "btnPrimero";
	public static final String BTN_ANTERIOR = "btnAnterior";
	public static final String BTN_SIGUIENTE = "btnSiguiente";
	public static final String BTN_ULTIMO = "btnUltimo";
	public static final String BTN_FILTRO = "btnFiltro";
	public static final String BTN_FILTRO_ACTIVO = "btnFiltroActivo";
	public static final String BTN_FILTRAR = "btnFiltrar";
	public static final String BTN_INFO = "btnInfo";
	public static final String BTN_SITUAR = "btnSituar";
	public static final String BTN_SITUARSE = "btnSituarse";
	public static final String BTN_ORDEN = "btnOrden";
	public static final String BTN_ORDENAR = "btnOrdenar";
	public static final String BTN_ANULAR = "btnAnular";
	public static final String BTN_PROCESAR = "btnProcesar";
	public static final String BTN_IMPRIMIR = "btnImprimir";
	public static final String BTN_CONECTAR = "btnConectar";
	public static final String BTN_MARCAR = "btnMarcar";
	public static final String BTN_DESMARCAR = "btnDesmarcar";
	public static final String BTN_DUPLICAR = "btnDuplicar";
	
	/**
	 * Type used for any button whose own type is TIPO_DEFECTO, and set directly on both filter
	 * buttons.
	 */
	private int tipoBotones = TIPO_DEFECTO;

	private String classBoton = CLASS_DEFECTO;

	/**
	 * Event markup written for any button that has no events of its own; null means none.
	 */
	private String eventos = null;
	
	/**
	 * Pipe-separated action letters, for example "A|M", tested by isAccion.
	 */
	private String acciones = "";

	/**
	 * Both collections hold the same Boton objects: the hashtable serves lookup by id, and the
	 * list fixes rendering order.
	 */
	private Hashtable<String, Boton> botonesHT = new Hashtable<String, Boton>(16);

	private ArrayList<Boton> botonesLista = new ArrayList<Boton>(16);

	private Pagina oPagina = null;
	private DatosSfl oDatosSfl = null;

	private PageContext oPageContext = null;

	/**
	 * listaBotones must run before modelo, because modelo only looks up registered buttons.
	 * oDatosSfl must be set first too, since montaBotonFiltro reads it.
	 */
	protected Botones(int _modelo, int _tipoBotones, String _classBoton,
			String _eventos, String _acciones, Pagina _pagina,
			PageContext _pageContext) {
		tipoBotones = _tipoBotones;
		classBoton = _classBoton;
		eventos = _eventos;
		acciones = _acciones;
		oPagina = _pagina;
		oDatosSfl = oPagina == null ? null : oPagina.getDatosSfl();
		oPageContext = _pageContext;

		listaBotones();
		modelo(_modelo);
	}

	/**
	 * Registration order is the default rendering order, whatever order modelo later shows the
	 * buttons in.
	 */
	private void listaBotones() {
		botonEstandar(BTN_SALIR, TIPO_DEFECTO, CLASS_DEFECTO, null,
				"&GENBTN0001", "Salir", "&GENBTN1001", "Cerrar ventana");
		botonEstandar(BTN_ACEPTAR, TIPO_DEFECTO, CLASS_DEFECTO, null,
				"&GENBTN0003", "Aceptar", "&GENBTN1003", "Aceptar");
		botonEstandar(BTN_FILTRAR, TIPO_DEFECTO, CLASS_DEFECTO, null,
				"&GENBTN0021", "Filtrar", "&GENBTN1021",
				"Aceptar datos para filtrar");
		botonEstandar(BTN_SITUARSE, TIPO_DEFECTO, CLASS_DEFECTO, null,
				"&GENBTN0022", "Situarse", "&GENBTN1022",
				"Aceptar datos para situarse");
		botonEstandar(BTN_ORDENAR, TIPO_DEFECTO, CLASS_DEFECTO, null,
				"&GENBTN0027", "Ordenar", "&GENBTN1027", "Ordenar la lista");

		botonEstandar(BTN_ALTA, TIPO_DEFECTO, CLASS_DEFECTO, null,
				"&GENBTN0004", "Alta", "&GENBTN1004", "Nuevo registro");
		botonEstandar(BTN_MODIFICAR, TIPO_DEFECTO, CLASS_DEFECTO, null,
				"&GENBTN0005", "Modificar", "&GENBTN1005", "Modificar");
		botonEstandar(BTN_BAJA, TIPO_DEFECTO, CLASS_DEFECTO, null,
				"&GENBTN0006", "Suprimir", "&GENBTN1006", "Eliminar registro");
		botonEstandar(BTN_DUPLICAR, TIPO_DEFECTO, CLASS_DEFECTO, null,
				"&GENBTN0025", "Duplicar", "&GENBTN1025", "Duplicar");
		// Limpiar is the only standard button registered with a fixed type (reset), so tipoBotones
		// does not change it.
		botonEstandar(BTN_LIMPIAR, TIPO_RESET, CLASS_DEFECTO, null,
				"&GENBTN0007", "Limpiar", "&GENBTN1007", "Limpiar datos");
		botonEstandar(BTN_REFRESCAR, TIPO_DEFECTO, CLASS_DEFECTO, null,
				"&GENBTN0008", "Refrescar", "&GENBTN1008", "Refrescar datos");
		botonEstandar(BTN_CANCELAR, TIPO_DEFECTO, CLASS_DEFECTO, null,
				"&GENBTN0002", "Cancelar", "&GENBTN1002", "Cancelar");

		botonEstandar(BTN_PRIMERO, TIPO_DEFECTO, CLASS_DEFECTO, null,
				"&GENBTN0009", "Primero", "&GENBTN1009",
				"Ir al primer registro");
		botonEstandar(BTN_ANTERIOR, TIPO_DEFECTO, CLASS_DEFECTO, null,
				"&GENBTN0010", "Anterior", "&GENBTN1010",
				"Registros anteriores");
		botonEstandar(BTN_SIGUIENTE, TIPO_DEFECTO, CLASS_DEFECTO, null,
				"&GENBTN0011", "Siguiente", "&GENBTN1011",
				"Registros siguientes");
		botonEstandar(BTN_ULTIMO, TIPO_DEFECTO, CLASS_DEFECTO, null,
				"&GENBTN0012", "Último", "&GENBTN1012", "Ir al último registro");

		botonEstandar(BTN_FILTRO, TIPO_DEFECTO, CLASS_DEFECTO, null,
				"&GENBTN0013", "Filtro", "&GENBTN1013", "Filtrar datos");
		botonEstandar(BTN_FILTRO_ACTIVO, TIPO_DEFECTO, CLASS_DEFECTO, null,
				"&GENBTN0014", "Filtro *", "&GENBTN1014",
				"Filtrar datos (filtro activo)");
		botonEstandar(BTN_SITUAR, TIPO_DEFECTO, CLASS_DEFECTO, null,
				"&GENBTN0016", "Situar", "&GENBTN1016", "Situar");
		botonEstandar(BTN_ORDEN, TIPO_DEFECTO, CLASS_DEFECTO, null,
				"&GENBTN0026", "Orden", "&GENBTN1026",
				"Cambiar la ordenación de la lista");

		botonEstandar(BTN_IMPRIMIR, TIPO_DEFECTO, CLASS_DEFECTO, null,
				"&GENBTN0019", "Imprimir", "&GENBTN1019", "Imprimir");
		botonEstandar(BTN_INFO, TIPO_DEFECTO, CLASS_DEFECTO, null,
				"&GENBTN0015", "Información", "&GENBTN1015",
				"Obtener información");

		botonEstandar(BTN_MARCAR, TIPO_DEFECTO, CLASS_DEFECTO, null,
				"&GENBTN0023", "Marcar todos", "&GENBTN1023", "Marcar todos");
		botonEstandar(BTN_DESMARCAR, TIPO_DEFECTO, CLASS_DEFECTO, null,
				"&GENBTN0024", "Desmarcar todos", "&GENBTN1024",
				"Desmarcar todos");

	}

	/**
	 * nuevoBoton makes every button visible, so standard buttons are hidden again here and stay
	 * hidden until modelo calls setGen.
	 */
	private Boton botonEstandar(String _id, int _tipo, String _class,
			String _value, String _texto, String _textoAlt, String _title,
			String _titleAlt) {
		String cTexto = traduce(_texto, _textoAlt);
		String cTitle = traduce(_title, _titleAlt);
		Boton oBoton = nuevoBoton(_id, _tipo, _class, _value, cTexto, cTitle);
		oBoton.setVisible(false);
		return oBoton;
	}

	/**
	 * Adds the button to the lookup table and to the end of the rendering list. Unlike the
	 * standard buttons, it stays visible.
	 */
	protected Boton nuevoBoton(String _id, int _tipo, String _class,
			String _value, String _texto, String _title) {
		Boton oBoton = new Boton(_id);

		oBoton.setType(_tipo);
		oBoton.setClase(_class);
		oBoton.setValue(_value);
		oBoton.setTexto(_texto);
		oBoton.setTitle(_title);
		oBoton.setVisible(true);
		
		botonesHT.put(_id, oBoton);
		botonesLista.add(oBoton);
		
		return oBoton;
	}

	private void modelo(int _modelo) {
		Boton oBoton = null;

		isAccion("A");
		
		switch (_modelo) {
			// Falls through: MODELO_ACEPTAR2 shows Limpiar and then everything MODELO_ACEPTAR1
			// shows.
			case MODELO_ACEPTAR2 :
				setGen(BTN_LIMPIAR);
			case MODELO_ACEPTAR1 :
				setGen(BTN_ACEPTAR);
				setGen(BTN_CANCELAR);
				break;
			case MODELO_FILTRAR:
				setGen(BTN_FILTRAR);
				setGen(BTN_CANCELAR);
				break;
			case MODELO_SITUAR:
				setGen(BTN_SITUARSE);
				setGen(BTN_CANCELAR);
				break;
			case MODELO_ORDENAR:
				setGen(BTN_ORDENAR);
				setGen(BTN_CANCELAR);
				break;
			case MODELO_SFL1:
				setGen(BTN_ALTA);
				setGen(BTN_REFRESCAR);
				montaBotonFiltro();
				setGen(BTN_ORDEN);
				break;
			case MODELO_SFL2:
				setGen(BTN_REFRESCAR);
				break;
			case MODELO_CAB1:
				setGen(BTN_SALIR);
				setGen(BTN_ALTA);
				break;
			case MODELO_CAB2:
				setGen(BTN_SALIR);
				setGen(BTN_ALTA);
				setGen(BTN_REFRESCAR);
				setGen(BTN_PRIMERO);
				setGen(BTN_ANTERIOR);
				setGen(BTN_SIGUIENTE);
				setGen(BTN_ULTIMO);
				montaBotonFiltro();
				break;
			// Example: acciones "A|M" shows Alta, Limpiar, Modificar, Refrescar and Cancelar.
			case MODELO_FICHA_1:
				if (isAccion("A")) {
					setGen(BTN_ALTA);
					setGen(BTN_LIMPIAR);
				}
				if (isAccion("M")) {
					setGen(BTN_MODIFICAR);
					setGen(BTN_REFRESCAR);
				}
				if (isAccion("B")) {
					setGen(BTN_BAJA);
					setGen(BTN_REFRESCAR);
				}
				// Aceptar appears only when consulting is the sole action; in every other case,
				// including empty acciones, Cancelar appears instead.
				if (isAccion("C")
						&& !(isAccion("A")) && !(isAccion("M"))
						&& !(isAccion("B"))){
					setGen(BTN_ACEPTAR);		
				}
				else
				setGen(BTN_CANCELAR);				
				break;
			case MODELO_FICHA_ALTA:
				oBoton = setGen(BTN_ALTA);
				oBoton.setTexto(traduce("&GENBTN0004", "Alta"));
				oBoton.setTitle(traduce("&GENBTN1004", "Nuevo registro"));
				setGen(BTN_LIMPIAR);
				setGen(BTN_CANCELAR);
				break;
			case MODELO_FICHA_BAJA:
				oBoton = setGen(BTN_BAJA);
				oBoton.setTexto(traduce("&GENBTN0006", "Suprimir"));
				oBoton.setTitle(traduce("&GENBTN1006", "Eliminar registro"));			
				setGen(BTN_CANCELAR);
				break;
			case MODELO_FICHA_MODI:
				// The title is set again here with the fallback "Modificar datos" instead of the
				// catalogue's "Modificar".
				oBoton = setGen(BTN_MODIFICAR);
				oBoton.setTexto(traduce("&GENBTN0005", "Modificar"));
				oBoton.setTitle(traduce("&GENBTN1005", "Modificar datos"));		
				setGen(BTN_REFRESCAR);
				setGen(BTN_CANCELAR);
				break;
			case MODELO_FICHA_CONS :
				setGen(BTN_ACEPTAR);
				break;
			// Falls through to MODELO_PIE1. Info is shown first, but it still renders last because
			// it was registered after Cancelar.
			case MODELO_PIE2:
				setGen(BTN_INFO);
			case MODELO_PIE1:
				setGen(BTN_ALTA);
				setGen(BTN_LIMPIAR);
				setGen(BTN_MODIFICAR);
				setGen(BTN_BAJA);
				setGen(BTN_REFRESCAR);
				setGen(BTN_CANCELAR);
				break;
		}
	}

	/**
	 * The id must be one registered in listaBotones, otherwise the lookup gives null.
	 */
	private Boton setGen(String _id) {
		Boton oBoton = getBoton(_id);
		oBoton.setVisible(true);

		return oBoton;
	}

	/**
	 * Exactly one of the two filter buttons ends up visible: the active one when the list data has
	 * a filter, otherwise the plain one.
	 */
	private void montaBotonFiltro() {
		Boton oBoton = null;

		if (oDatosSfl != null && oDatosSfl.getFiltro() != null) {
			oBoton = getBoton(BTN_FILTRO_ACTIVO);
			oBoton.setVisible(true);
			oBoton.setType(tipoBotones);
		}
		oBoton = getBoton(BTN_FILTRO);
		// Reads the active button's visibility after the step above, so a missing filter leaves
		// the plain Filtro button shown.
		oBoton.setVisible(!getBoton(BTN_FILTRO_ACTIVO).isVisible());
		oBoton.setType(tipoBotones);
	}

	protected Boton getBoton(String _id) {
		return (Boton)botonesHT.get(_id);
	}

	/**
	 * Zero-based index in the full list, hidden buttons included; -1 for an unknown id.
	 */
	protected int getPosicionBoton(String _id) {
		return botonesLista.indexOf(botonesHT.get(_id));
	}
	protected int getPosicionBoton(Boton _boton) {
		return botonesLista.indexOf(_boton);
	}

	/**
	 * Returns a 1-based position counted over visible buttons only. For example, the third visible
	 * button gives 3. The result is -1 when the button is not registered or not visible.
	 */
	protected int getPosicionVisibleBoton(String _id) {
		Boton oBoton = null;
		// Starts at -1 so the first visible button counts as 0 inside the loop.
		int nPos = -1;
		boolean lEncontrado = false;

		for (Iterator<Boton> it = botonesLista.iterator(); it.hasNext();) {
			oBoton = it.next();
			if (oBoton.isVisible()) {
				nPos++;
				if (_id.equals(oBoton.getId())) {
					lEncontrado = true;
					break;
				}
			}
		}
		if (lEncontrado) {
			nPos++;
		} else {
			nPos = -1;
		}

		return nPos;
	}
	protected void nuevaPosicionBoton(String _nombre, int nNuevaPos) {
		Boton oBoton = botonesHT.get(_nombre);
		nuevaPosicionBoton(oBoton, nNuevaPos);
	}
	/**
	 * A null or unlisted button is ignored. The index is clamped to 0..size-1. Example: with 5
	 * buttons and position 9, the button is removed and re-added at 4, which is the end of the 4
	 * remaining.
	 */
	protected void nuevaPosicionBoton(Boton oBoton, int nNuevaPos) {
		if (oBoton == null || botonesLista.indexOf(oBoton) == -1) {
			return;
		}
		if (nNuevaPos < 0) {
			nNuevaPos = 0;
		}
		if (nNuevaPos >= botonesLista.size()) {
			nNuevaPos = botonesLista.size() - 1;
		}
		botonesLista.remove(oBoton);
		botonesLista.add(nNuevaPos, oBoton);
	}

	/**
	 * Works on a copy and only replaces botonesLista when the move succeeds. A hidden or unknown
	 * id changes nothing.
	 */
	protected void nuevaPosicionVisibleBoton(String _id, int nNuevaPos) {
		ArrayList<Boton> oLista = (ArrayList<Boton>) botonesLista.clone();
		
		Boton oBoton = null;
		Boton oBotonAux = null;
		int nPos = -1;
		
		if (nNuevaPos < 0) {
			nNuevaPos = 0;
		}
		// nNuevaPos is a 1-based visible position, the same numbering that getPosicionVisibleBoton
		// returns.
		if (nNuevaPos > oLista.size()) {
			nNuevaPos = oLista.size();
		}
		
		for (int i = 0; i < oLista.size() ; i++) {
			oBotonAux = oLista.get(i);
			if (oBotonAux.isVisible()) {
				if (_id.equals(oBotonAux.getId())) {
					nPos = i;
					break;
				}
			}			
		}
		if (nPos > -1) {
			oBoton = oLista.remove(nPos);
			nPos = 0;
			// Counts visible buttons and inserts just before the one at the target count, so
			// hidden buttons ahead of it stay ahead. Example: visible A, B, C and C moved to 2:
			// after removal A counts 1 and B counts 2, giving A, C, B.
			for (int i = 0; i < oLista.size(); i++) {
				oBotonAux = oLista.get(i);
				if (oBotonAux.isVisible()) {
					nPos++;
					if (nPos >= nNuevaPos) {
						oLista.add(i, oBoton);
						botonesLista = (ArrayList<Boton>)oLista.clone();
						return;
					}
				}
			}
			// Past the last visible button: the button goes last.
			oLista.add(oBoton);
			botonesLista = oLista;
		}
	}

	/**
	 * oBoton must not be null, since its id is read at once.
	 */
	public void nuevaPosicionVisibleBoton(Boton oBoton, int nNuevaPos) {
		nuevaPosicionVisibleBoton(oBoton.getId(), nNuevaPos);
	}
	
	/**
	 * Each string is one HTML line prefixed with a two-space margin. Only the separator line
	 * carries its own line break, so the caller joins the lines.
	 */
	protected List<String> getHTMLBotones() {
		ArrayList<String> aLineas = new ArrayList<String>(16);

		String cMargen = "  ";
		for (Iterator<Boton> it = botonesLista.iterator(); it.hasNext();) {
			Boton oBoton = it.next();
			if (oBoton.isVisible()) {
				String cId = oBoton.getId();
				
				// Every button shares this name, so the submitted value tells getBotonPulsado
				// which button was pressed.
				String cName = "btnPulsado";
				int nType = oBoton.getType();
				String cClase = oBoton.getClase();
				String cTexto = oBoton.getTexto();
				String cTitle = oBoton.getTitle();
				String cMasProp = oBoton.getMasProp();
				String cEventos = oBoton.getEventos();
				String cValue = oBoton.getValue();

				if (cEventos == null && eventos != null) {
					cEventos = eventos;
				}
				// Situar gets " *" appended when the list data holds situar values, marking
				// positioning as active.
				if (oDatosSfl != null
						&& BTN_SITUAR.equals(oBoton.getId())) {
					cTexto = oDatosSfl.getSituar() == null
							|| oDatosSfl.getSituar().size() == 0 ? cTexto : cTexto.concat(" *");
				}

				// Defaults are resolved before the checks below, so a bar whose tipoBotones is
				// TIPO_USUARIO prints plain text for every button left at the default type.
				if (nType == TIPO_DEFECTO) {
					nType = tipoBotones;
				}
				if (CLASS_DEFECTO.equals(cClase)) {
					 cClase = classBoton;
				}
				if (nType == TIPO_USUARIO) {
					aLineas.add(cMargen.concat(cTexto));
					continue;
				}
				if (CLASS_SEPARA.equals(cClase)) {
					aLineas.add(cMargen.concat("<span class='")
							.concat(CLASS_SEPARA)
							.concat("'></span>")
							.concat(Base.getNL()));
					continue;
				}

				// Any type without a case here, including a resolved TIPO_DEFECTO, renders as
				// submit.
				String cType = "submit";
				switch (nType) {
					case TIPO_BOTON:
						cType = "button";
						break;
					case TIPO_SUBMIT:
						cType = "submit";
						break;
					case TIPO_RESET:
						cType = "reset";
						break;
					case TIPO_DEFECTO:
						break;
				}
				aLineas.add(cMargen
						.concat("<button type='")
						.concat(cType)
						.concat("'"));
				aLineas.add(cMargen
						.concat("        id='")
						.concat(cId)
						.concat("'"));
				aLineas.add(cMargen
						.concat("        name='")
						.concat(cName)
						.concat("'"));
				aLineas.add(cMargen
						.concat("        value='")
						.concat(cValue)
						.concat("'"));
				aLineas.add(cMargen
						.concat("        title='")
						.concat(cTitle)
						.concat("'"));
				// A disabled button gets both the attribute and an extra " disabled" class, so
				// styles can target it.
				if (oBoton.isDisabled()) {
					aLineas
						.add(cMargen
							.concat("       disabled='disabled'"));
					cClase = cClase.concat(" disabled");
				}
				aLineas.add(cMargen
						.concat("        class='")
						.concat(cClase)
						.concat("'"));
				if (cMasProp != null) {
					aLineas.add(cMargen
								.concat("        ")
								.concat(cMasProp));
				}

				if (cEventos != null) {
					aLineas.add(cMargen
								.concat("        ")
								.concat(cEventos));
				}
				aLineas.add(cMargen
						.concat(">"));
				aLineas.add(cMargen
						.concat(cMargen)
						.concat(cTexto));
				aLineas.add(cMargen
						.concat("</button>"));
			}
		}

		return aLineas;
	}

	/**
	 * Returns the fallback text when Propiedad.traduce gives back the key without its leading "&".
	 * Example: "&GENBTN0001" returned as "GENBTN0001" yields "Salir". A null fallback keeps the
	 * returned text.
	 */
	private String traduce(String _cadena, String _textoAlternativo) {
		String cLiteral = null;
		
		cLiteral = Propiedad.traduce(_cadena, oPageContext);
		if ("&".concat(cLiteral).equals(_cadena)) {
			// no se ha traducido
			cLiteral = _textoAlternativo == null ? cLiteral : _textoAlternativo;
		}
		
		return cLiteral;
	}
	
	private boolean isAccion(String _accion) {
		boolean lResul = false;
		
		if (acciones != null && _accion != null) {
			// Wrapping both sides in pipes matches whole entries only: "|A|M|" contains "|M|", but
			// "|AB|" does not contain "|A|". Null acciones yields false.
			String cAcciones = "|".concat(acciones).concat("|");
			lResul = cAcciones.indexOf("|".concat(_accion).concat("|")) != -1;  
		}
		
		return lResul;
	}

	/**
	 * Reads the btnPulsado value, with "" as the default, from an HTTP request or from a
	 * Transferencias object.
	 */
	public static String getBotonPulsado(HttpServletRequest _request) {
		return Pagina.getValor(_request, "btnPulsado", "");
	}
	public static String getBotonPulsado(Transferencias _trans) {
		return Pagina.getValor(_trans, "btnPulsado", "");
	}
}

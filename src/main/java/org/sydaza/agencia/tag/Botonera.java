package org.sydaza.agencia.tag;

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

/**
 *  Clase que implementa una botonera HTML.<br>
 *  Se utiliza una instancia de esta clase para cada botonera. <br>
 *  Los botones se mantienen en una tabla por identificador y en una lista ordenada.<br>
 *  Los botones sin tipo o modo propio toman el tipo y modo por defecto de la botonera.<br>
 *  Los literales se traducen mediante el fichero de internacionalización.<br><br>
 *
 *  Las clases que deriven de esta pueden añadir y recolocar botones.
 */

public class Botonera {

    /**
     * The values 1 to 3 are matched as literals in getHTMLBotones. 0 is replaced by the botonera
     * type when the HTML is written.
     */
    public static final int TIPO_DEFECTO         = 0;     // Valor por defecto en botones, se usa el tipo general de la botonera
    public static final int TIPO_BOTON           = 1;     // Boton
    public static final int TIPO_SUBMIT          = 2;     // Envio de la página al servidor
    public static final int TIPO_RESET           = 3;     // Reinicializar formulario
    public static final int TIPO_TEXTO           = 4;     // Hipervínculo

    public static final int TIPO_USUARIO         = 9;     // Texto libre de usuario

    /**
     * 0 is replaced by the botonera mode when the HTML is written. The values 1 to 3 choose the
     * default style class.
     */
    public static final int MODO_DEFECTO         = 0;     // Valor por defecto en botones, se usa el modo general de la botonera
    public static final int MODO_BOTON           = 1;     // Boton
    public static final int MODO_IMAGEN          = 2;     // Imagen
    public static final int MODO_TEXTO           = 3;     // Texto libre

    public static final int MODO_SEPARA          = 9;     // Espaciador entre botones

    public static final String CLASE_BOTON         = "botonBOTON";
    public static final String CLASE_IMAGEN        = "botonIMAGEN";
    public static final String CLASE_TEXTO         = "botonTEXTO";

    // modelos de botonera
    public static final int MODELO_VACIO         =   0;
    public static final int MODELO_SFL1          =  20; // Botonera de subfichero 1
    public static final int MODELO_SFL2          =  21; // Botonera de subfichero 2
    public static final int MODELO_FICHA_1       =  31; // Botonera simple de ficha
    public static final int MODELO_FICHA_ALTA    =  35; // Modelo de ficha de alta
    public static final int MODELO_FICHA_BAJA    =  36; // Modelo de ficha de baja
    public static final int MODELO_FICHA_MODI    =  37; // Modelo de ficha de modificación
    public static final int MODELO_FICHA_CONS    =  38; // Modelo de ficha consultar
    public static final int MODELO_ACEPTAR1      =  50; // Botonera con aceptar y cancelar
    public static final int MODELO_ACEPTAR2      =  51;
    public static final int MODELO_FILTRAR       =  52;
    public static final int MODELO_SITUAR        =  53;
    public static final int MODELO_CAB1          =  60; // Cabecera consulta 1
    public static final int MODELO_CAB2          =  61; // Cabecera consulta 2
    public static final int MODELO_PIE1          =  70; // Pie botonera 1
    public static final int MODELO_PIE2          =  71; // Pie botonera 2

    // Identificadores de botones por defecto del sistema
    public static final String BTN_VACIO       = "btnVacio";        // Vacío
    public static final String BTN_SALIR       = "btnSalir";        // Salir
    public static final String BTN_CANCELAR    = "btnCancelar";     // Cancelar
    public static final String BTN_ACEPTAR     = "btnAceptar";      // Aceptar

    public static final String BTN_ALTA        = "btnAlta";         // Alta
    public static final String BTN_MODIFICAR   = "btnModificar";    // Modificar
    public static final String BTN_BAJA        = "btnBaja";         // Baja
    public static final String BTN_LIMPIAR     = "btnLimpiar";      // Limpiar datos
    public static final String BTN_REFRESCAR   = "btnRefrescar";    // Refrescar datos
    public static final String BTN_PRIMERO     = "btnPrimero";      // Primero
    public static final String BTN_ANTERIOR    = "btnAnterior";     // Anterior
    public static final String BTN_SIGUIENTE   = "btnSiguiente";    // Siguiente
    public static final String BTN_ULTIMO      = "btnUltimo";       // Último
    public static final String BTN_FILTRO      = "btnFiltro";       // Muestra ventana de filtro
    public static final String BTN_FILTRO_ACTIVO = "btnFiltroActivo"; // Muestra ventana de filtro
    public static final String BTN_FILTRAR       = "btnFiltrar";    // Aceptar datos para filtrar
    public static final String BTN_INFO        = "btnInfo";         // Muestra informacion
    public static final String BTN_SITUAR      = "btnSituar";       // Muestra parametros de situar
    public static final String BTN_SITUARSE    = "btnSituarse";     // Aceptar datos para situarse
    public static final String BTN_ANULAR      = "btnAnular";       // Anular documento
    public static final String BTN_PROCESAR    = "btnProcesar";     // Procesar documento
    public static final String BTN_IMPRIMIR    = "btnImprimir";     // Imprimir
    public static final String BTN_CONECTAR    = "btnConectar";     // Conectar
    public static final String BTN_MARCAR      = "btnMarcar";       // Marcar todos los registros de un sfl
    public static final String BTN_DESMARCAR   = "btnDesmarcar";    // Desmarcar todos los registros de un sfl
    public static final String BTN_DUPLICAR    = "btnDuplicar";     // Duplicar un registro

    // Botones de la botonera
    private String id;
    private int tipoBotones;       // Por defecto
    private int modoBotones;       // Por defecto
    /**
     * Action codes separated by "|", for example "A|M|B". They are read by isAccion.
     */
    private String acciones;       // Acciones activas, separadas por '|'
    private String ejecutar;       // Acción a ejecutar por defecto en los botones

    // Información de la botonera
    private String classBotonera = null;     // Clase de estilo de la botonera
    private String rutaImagenes = "";        // Ruta de las imágenes de botón
    private Hashtable<String, Boton> botonesHT;// Botones disponibles
    private ArrayList<Boton> botonesLista;     // Lista de botones en el orden en que se pintan

    private ClassLoader cargador;             // Cargador de clases

    private Pagina oPagina = null;            // Página donde está la botonera
    private DatosSfl oDatosSfl = null;        // datos del subfichero de la página, si lo hay
    private PageContext oPageContext = null;  // Contexto de la página a la que pertenece

/**
 *  Constructor de la botonera.
 *  Se rellenan atributos propios a partir de los parámetros, se generan
 *  los botones estándar (ocultos) y se aplica el modelo indicado.
**/
    protected Botonera(
        String    _id,
        int       _modelo,           // Modelo de juego de botones
        int       _tipoBotones,      // Tipo por defecto para los botones
        int       _modoBotones,      // Modo por defecto para los botones
        String    _ejecutar,         // variable ejecutar por defecto
        String    _rutaImagenes,     // Ruta donde están las imágenes de los botones
        String    _acciones,
        ClassLoader _cargador,       // Cargador de clases
        Pagina    _pagina,           // Página donde está ubicada la botonera
        PageContext _pageContext     // Para los literales traducidos
        ) {
        id = _id;                   // Identificador de la botonera
        tipoBotones = _tipoBotones; // Por defecto
        modoBotones = _modoBotones; // Por defecto
        acciones = _acciones;
        ejecutar = _ejecutar;
        rutaImagenes = _rutaImagenes; // donde están las imágenes

        cargador = _cargador;
        oPagina = _pagina;          // Página donde se ubica la botonera
        // Taken once at construction. A null page leaves it null, which the filter and situar
        // checks treat as no filter and no situar values.
        oDatosSfl = (oPagina==null) ? (null) : (oPagina.getDatosSfl());
        oPageContext = _pageContext;

        // The table serves lookups by id and the list holds drawing order. nuevoBoton is the only
        // place that adds to either, so both hold the same buttons.
        botonesHT = new Hashtable<String, Boton>(16); // Tabla de botones por su id
        botonesLista = new ArrayList<Boton>(16);
        // Must run before modelo(): every case there fetches standard buttons by id and calls
        // methods on them with no null check, so applying a model to an empty table would throw
        // NullPointerException.
        listaBotones();     // Genera todos los botones típicos

        modelo(_modelo);
      } // fin constructor

    public void setClassBotonera(String _classBotonera) {
        classBotonera = _classBotonera;
    } // fin setClassBotonera

    public void setRutaImagenes(String _rutaImagenes) {
        rutaImagenes = _rutaImagenes;
    } // fin setRutaImagenes

    // Método privado que inicializa la lista general de botones
    private void listaBotones() {
        // Defino los botones de la pantalla.
        // Se definen los literales, mensajes, imagen, formato. No la acción.
        botonEstandar(BTN_SALIR,      TIPO_DEFECTO, MODO_DEFECTO, "&GENBTN0001", "Salir", "&GENBTN1001", "Cerrar ventana", "", "salir.gif");
        botonEstandar(BTN_ACEPTAR,    TIPO_DEFECTO, MODO_DEFECTO, "&GENBTN0003", "Aceptar", "&GENBTN1003", "Aceptar", "", "aceptar.gif");
        botonEstandar(BTN_FILTRAR,    TIPO_DEFECTO, MODO_DEFECTO, "&GENBTN0021", "Filtrar", "&GENBTN1021", "Aceptar datos para filtrar", "", "filtro.gif");
        botonEstandar(BTN_SITUARSE,   TIPO_DEFECTO, MODO_DEFECTO, "&GENBTN0022", "Situarse", "&GENBTN1022", "Aceptar datos para situarse", "", "");
        botonEstandar(BTN_ALTA,       TIPO_DEFECTO, MODO_DEFECTO, "&GENBTN0004", "Alta", "&GENBTN1004", "Nuevo registro", "", "alta.gif");
        botonEstandar(BTN_MODIFICAR,  TIPO_DEFECTO, MODO_DEFECTO, "&GENBTN0005", "Modificar", "&GENBTN1005", "Modificar", "", "modificar.gif");
        botonEstandar(BTN_BAJA,       TIPO_DEFECTO, MODO_DEFECTO, "&GENBTN0006", "Suprimir", "&GENBTN1006", "Eliminar registro", "", "baja.gif");
        botonEstandar(BTN_DUPLICAR,   TIPO_DEFECTO, MODO_DEFECTO, "&GENBTN0025", "Duplicar", "&GENBTN1025", "Duplicar", "", "");
        // Both start as reset buttons. Models that do not call setTipo on them keep that type.
        botonEstandar(BTN_LIMPIAR,    TIPO_RESET,   MODO_DEFECTO, "&GENBTN0007", "Limpiar", "&GENBTN1007", "Limpiar datos", "", "limpiar.gif");
        botonEstandar(BTN_REFRESCAR,  TIPO_RESET,   MODO_DEFECTO, "&GENBTN0008", "Refrescar", "&GENBTN1008", "Refrescar datos", "", "refrescar.gif");
        botonEstandar(BTN_CANCELAR,   TIPO_DEFECTO, MODO_DEFECTO, "&GENBTN0002", "Cancelar", "&GENBTN1002", "Cancelar", "", "cancelar.gif");
        botonEstandar(BTN_PRIMERO,    TIPO_DEFECTO, MODO_DEFECTO, "&GENBTN0009", "Primero", "&GENBTN1009", "Ir al primer registro", "", "primero.gif");
        botonEstandar(BTN_ANTERIOR,   TIPO_DEFECTO, MODO_DEFECTO, "&GENBTN0010", "Anterior", "&GENBTN1010", "Registros anteriores", "", "anterior.gif");
        botonEstandar(BTN_SIGUIENTE,  TIPO_DEFECTO, MODO_DEFECTO, "&GENBTN0011", "Siguiente", "&GENBTN1011", "Registros siguientes", "", "siguiente.gif");
        botonEstandar(BTN_ULTIMO,     TIPO_DEFECTO, MODO_DEFECTO, "&GENBTN0012", "\u00daltimo", "&GENBTN1012", "Ir al \u00faltimo registro", "", "ultimo.gif");
        botonEstandar(BTN_FILTRO,     TIPO_DEFECTO, MODO_DEFECTO, "&GENBTN0013", "Filtro", "&GENBTN1013", "Filtrar datos", "", "filtro.gif");
        botonEstandar(BTN_FILTRO_ACTIVO, TIPO_DEFECTO, MODO_DEFECTO, "&GENBTN0014", "Filtro *", "&GENBTN1014", "Filtrar datos (filtro activo)", "", "filtroActivo.gif");
        botonEstandar(BTN_SITUAR,     TIPO_DEFECTO, MODO_DEFECTO, "&GENBTN0016", "Situar", "&GENBTN1016", "Situar", "", "");
        botonEstandar(BTN_IMPRIMIR,   TIPO_DEFECTO, MODO_DEFECTO, "&GENBTN0019", "Imprimir", "&GENBTN1019", "Imprimir", "", "");
        botonEstandar(BTN_INFO,       TIPO_DEFECTO, MODO_DEFECTO, "&GENBTN0015", "Informaci\u00f3n", "&GENBTN1015", "Obtener informaci\u00f3n", "", "info.gif");
        botonEstandar(BTN_MARCAR,     TIPO_DEFECTO, MODO_DEFECTO, "&GENBTN0023", "Marcar todos", "&GENBTN1023", "Marcar todos", "", "");
        botonEstandar(BTN_DESMARCAR,  TIPO_DEFECTO, MODO_DEFECTO, "&GENBTN0024", "Desmarcar todos", "&GENBTN1024", "Desmarcar todos", "", "");
      } //  fin listaBotones

    // Método privado para generar un botón estandar
    private Boton botonEstandar(
        String _id,        // Identificador del botón HTML
        int _tipo,        // Tipo del botón HTML 1-Botón, 2-Submit, 3-Reset
        int _modo,        // Modo de botón 1-Botón, 2-Imagen, 3-Texto
        String _texto,     // Literal a pintar definido con el nemotécnico, si lo hay
        String _textoAlt,  // Literal en castellano
        String _title,     // Texto de title en Html definido con el nemotécnico, si lo hay
        String _titleAlt,  // Texto de title luego traducido al castellano
        String _value,    // Valor para la propiedad value, si está vacío se usa el texto
        String _imagen      // Imagen a pintar si el botón es de modo imagen
      ) {

        String cTexto = traduce(_texto, _textoAlt);         // traducir las cadenas de la propiedad fichero
        String cTitle = traduce(_title, _titleAlt);

        // Creamos instancia Boton
        Boton oBoton = nuevoBoton(_id, _tipo, _modo, cTexto, _value, cTitle, _imagen);
        // Overrides the visible=true set by nuevoBoton, so standard buttons stay hidden until
        // modelo or a subclass shows them.
        oBoton.setVisible(false);     // Por defecto ninguno es visible

        return oBoton;
      } // fin botonEstandar

    // Método privado que crea un botón HTML e incluirlo en la lista global de botones
    private Boton nuevoBoton(
        String _id,      // Identificador del botón HTML
        int _tipo,      // Tipo del botón HTML 1-Botón, 2-Submit, 3-Reset, 4-Hipervinculo
        int _modo,      // Modo de botón 1-Botón, 2-Imagen, 3-Texto
        String _texto,   // Texto del botón, aquí ya sea en castellano
        String _value,  // Valor para la propiedad "value"
        String _title,    // Texto de title en Html, aquí ya está en castellano
        String _imagen     // Imagen a pintar si el botón es de modo imagen
      ) {

        Boton oBoton = nuevoBoton(_id, _tipo, _modo, _texto, _value, _title);
        // The path is joined with "/". Example: "img" and "salir.gif" give "img/salir.gif", and an
        // empty image name gives "img/". rutaImagenes is read now, so setRutaImagenes after
        // construction affects only buttons created later.
        oBoton.setImagen(rutaImagenes + "/" + _imagen);
        String cAlt = oBoton.getAlt();
        // Only an empty alt is filled, and it receives the already translated text.
        if ("".equals(cAlt))           // Si no definen un texto alternativo
          oBoton.setAlt(_texto);       // Se pone el texto del botón

        return oBoton;
      } // fin nuevoBoton

    // Método para crear el botón y añadirlo a la lista y por identificador
    protected Boton nuevoBoton(String _id, int _tipo, int _modo, String _texto, String _value, String _title) {
        Boton oBoton = nuevoBoton(_id, _tipo, _modo, _texto); // Identificador del botón
        // A null or empty value falls back to the text. Example: value "" with text "Salir" gives
        // value "Salir".
        String cValue = ((_value==null) || ("".equals(_value))) ? (_texto) : (_value);
        oBoton.setValue(cValue);
        oBoton.setTitle(_title);

        return oBoton;
      } // fin nuevoBoton

    // Crea un botón y lo añade a la tabla por identificador y a la lista de la botonera.
    // Está protected para que las clases derivadas puedan añadir nuevos botones.
    // El método devuelve la referencia del botón.
    protected Boton nuevoBoton(
        String _id,       // Identificador del botón HTML en la botonera
        int _tipo,       // Tipo de botón HTML 1-Botón 2-Submit 3-Reset 4-Hipervinculo
        int _modo,       // Modo botón 1-Botón 2-Imagen 3-Texto
        String _texto    // Texto del botón
      ) {

        Boton oBoton = new Boton(_id);

        oBoton.setTipo(_tipo);
        oBoton.setModo(_modo);
        oBoton.setTexto(_texto);
        // The botonera's default ejecutar is copied into each button when it is created.
        oBoton.setEjecutar(ejecutar);
        // Buttons a subclass creates directly are visible at once; only botonEstandar hides its
        // own afterwards.
        oBoton.setVisible(true);

        // An id already present is replaced in the table, while the list keeps the earlier button
        // too. getBoton then reaches only the newer one, but both are drawn if visible.
        botonesHT.put(_id, oBoton);       // Lo incluimos como botón de la página en una tabla accesible por identificador
        botonesLista.add(oBoton);         // y en la lista de la botonera

        return oBoton;
    } //  fin nuevoBoton

    /**
     *  Genera la botonera con los botones asociados al modelo dado, usando
     *  como base los botones ya generados en la fabricación de la botonera.
     *
     * @param _modelo           tipo de botonera a generar
     */
    private void modelo(int _modelo) {
        Boton oBoton = null;
        // Read once for the PIE models: with "A", Alta and Limpiar are shown; without it,
        // Modificar, Baja and Refrescar are shown. The other models call isAccion directly.
        boolean lAlta = isAccion("A");   // Página con acción de alta
        // A model with no case, MODELO_VACIO included, leaves every standard button hidden.
        switch (_modelo) {
        case MODELO_SFL1:          // Botonera de subfichero
            oBoton = getBoton(BTN_ALTA);
            oBoton.setVisible(true);           // Se muestra
            oBoton.setTipo(tipoBotones);        // Ponemos el tipo
            oBoton.setAccion("A");   // Se genera con acción de nuevo registro
            oBoton = getBoton(BTN_REFRESCAR);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);        // Ponemos el tipo
            oBoton = getBoton(BTN_PRIMERO);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
            oBoton = getBoton(BTN_ANTERIOR);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
            oBoton = getBoton(BTN_SIGUIENTE);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
            montaBotonFiltro();
            oBoton = getBoton(BTN_SITUAR);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
            break;
        case MODELO_SFL2:          // Botonera de subfichero sin alta ni filtro
            oBoton = getBoton(BTN_REFRESCAR);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);        // Ponemos el tipo
            oBoton = getBoton(BTN_PRIMERO);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
            oBoton = getBoton(BTN_ANTERIOR);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
            oBoton = getBoton(BTN_SIGUIENTE);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
            break;
        case MODELO_FICHA_1:           // Botonera de ficha
            if (isAccion("A")) {  // Generamos alta
                oBoton = getBoton(BTN_ALTA);
                oBoton.setVisible(true);           // Se muestra
                oBoton.setTipo(tipoBotones);        // Ponemos el tipo
                // Limpiar and Refrescar get no setTipo in this model, so they keep TIPO_RESET from
                // listaBotones and render as reset inputs. Models that call setTipo on them
                // replace that.
                oBoton = getBoton(BTN_LIMPIAR);
                oBoton.setVisible(true);
            }
            if (isAccion("M")) {  // Generamos modificación
                oBoton= getBoton(BTN_MODIFICAR);
                oBoton.setVisible(true);
                oBoton.setTipo(tipoBotones);
                oBoton = getBoton(BTN_REFRESCAR);
                oBoton.setVisible(true);
            }
            if (isAccion("B")) {   // Generamos baja
                oBoton = getBoton(BTN_BAJA);
                oBoton.setVisible(true);
                oBoton.setTipo(tipoBotones);
                // With both M and B active, Refrescar is made visible twice. The button object is
                // the same, so it is still drawn once.
                oBoton = getBoton(BTN_REFRESCAR);
                oBoton.setVisible(true);
            }
            // Aceptar appears only when C is active and none of A, M, B are. Any of A, M, B, or no
            // actions at all, gives Cancelar instead. Example: "C" gives Aceptar, while "C|M" and
            // null both give Cancelar.
            if (isAccion("C") && !isAccion("A")
                 && !isAccion("M") && !isAccion("B")) {
                oBoton = getBoton(BTN_ACEPTAR);
                oBoton.setVisible(true);
                oBoton.setTipo(tipoBotones);
            }
            else {
                oBoton = getBoton(BTN_CANCELAR);
                oBoton.setVisible(true);
                oBoton.setTipo(tipoBotones);
            }
            break;
        case MODELO_FICHA_ALTA:        // Botonera de ficha de alta
            oBoton = getBoton(BTN_ACEPTAR);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
            // Only the label and title change; the id stays btnAceptar. The same keys as BTN_ALTA
            // are translated again here, with the same fallbacks.
            oBoton.setTexto(traduce("&GENBTN0004", "Alta"));
            oBoton.setTitle(traduce("&GENBTN1004", "Nuevo registro"));

            // No setTipo, so Limpiar stays a reset input.
            oBoton = getBoton(BTN_LIMPIAR);
            oBoton.setVisible(true);
            oBoton = getBoton(BTN_CANCELAR);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
            break;
        case MODELO_FICHA_BAJA:        // Botonera de ficha de baja
            oBoton = getBoton(BTN_ACEPTAR);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
            oBoton.setTexto(traduce("&GENBTN0006", "Suprimir"));
            oBoton.setTitle(traduce("&GENBTN1006", "Eliminar registro"));
            oBoton = getBoton(BTN_CANCELAR);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
            break;
        case MODELO_FICHA_MODI:        // Botonera de ficha de modificación
            oBoton = getBoton(BTN_ACEPTAR);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
            oBoton.setTexto(traduce("&GENBTN0005", "Modificar"));
            oBoton.setTitle(traduce("&GENBTN1005", "Modificar datos"));

            // No setTipo, so Refrescar stays a reset input.
            oBoton = getBoton(BTN_REFRESCAR);
            oBoton.setVisible(true);
            oBoton = getBoton(BTN_CANCELAR);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
            break;
        case MODELO_FICHA_CONS:        // Botonera de ficha de consulta
            oBoton = getBoton(BTN_ACEPTAR);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
            break;
        // Falls through into MODELO_ACEPTAR1 on purpose: this model is ACEPTAR1 plus Limpiar with
        // the botonera type.
        case MODELO_ACEPTAR2:          // Botonera con botón limpiar, aceptar y cancelar
            oBoton = getBoton(BTN_LIMPIAR);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
        case MODELO_ACEPTAR1:          // Botonera con botón de aceptar y cancelar
            oBoton = getBoton(BTN_ACEPTAR);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
            oBoton = getBoton(BTN_CANCELAR);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
            break;
        case MODELO_FILTRAR:           // Botonera con botón de filtrar y cancelar
            oBoton = getBoton(BTN_FILTRAR);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
            oBoton= getBoton(BTN_CANCELAR);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
            break;
        case MODELO_SITUAR:            // Botonera para la ventanita de situarse
            oBoton = getBoton(BTN_SITUARSE);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
            oBoton= getBoton(BTN_CANCELAR);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
            break;
        case MODELO_CAB1:              // Cabecera de página de consulta 1
            oBoton = getBoton(BTN_SALIR);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
            oBoton = getBoton(BTN_ALTA);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
            break;
        case MODELO_CAB2:              // Cabecera de página de consulta 2
            oBoton = getBoton(BTN_SALIR);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
            oBoton = getBoton(BTN_ALTA);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
            oBoton = getBoton(BTN_REFRESCAR);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
            oBoton = getBoton(BTN_PRIMERO);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
            oBoton = getBoton(BTN_ANTERIOR);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
            oBoton = getBoton(BTN_SIGUIENTE);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
            oBoton = getBoton(BTN_ULTIMO);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
            montaBotonFiltro();
            break;
        // Falls through into MODELO_PIE1 on purpose, adding Info ahead of the PIE1 set.
        case MODELO_PIE2:              // Pie de página con el botón de información
            oBoton = getBoton(BTN_INFO);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
        case MODELO_PIE1:              // Pie de página con alta y limpiar, o modificar, baja y refrescar, y cancelar
            oBoton = getBoton(BTN_ALTA);
            oBoton.setVisible(lAlta);
            oBoton.setTipo(tipoBotones);
            oBoton = getBoton(BTN_LIMPIAR);
            oBoton.setVisible(lAlta);
            oBoton.setTipo(tipoBotones);
            oBoton = getBoton(BTN_MODIFICAR);
            oBoton.setVisible(!lAlta);
            oBoton.setTipo(tipoBotones);
            oBoton = getBoton(BTN_BAJA);
            oBoton.setVisible(!lAlta);
            oBoton.setTipo(tipoBotones);
            oBoton = getBoton(BTN_REFRESCAR);
            oBoton.setVisible(!lAlta);
            oBoton.setTipo(tipoBotones);
            oBoton = getBoton(BTN_CANCELAR);
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
            break;
        }//  case  switch
    }       // fin modelo

    // Monta el botón de filtro y filtro * teniendo en cuenta el valor de filtro del subfichero
    private void montaBotonFiltro() {
        Boton oBoton = null;
        // Se tiene en cuenta el filtro del subfichero como activo o no para poner un botón u otro
        if (oDatosSfl != null && oDatosSfl.getFiltro() != null) { // Si hay filtro
            oBoton = getBoton(BTN_FILTRO_ACTIVO);    // se pone el botón de filtro activo
            oBoton.setVisible(true);
            oBoton.setTipo(tipoBotones);
        }   // end if
        oBoton = getBoton(BTN_FILTRO);
        // Reads Filtro activo's visibility after the step above may have shown it, so exactly one
        // of the two filter buttons is visible. This line must stay after the if.
        oBoton.setVisible(!getBoton(BTN_FILTRO_ACTIVO).isVisible());  // Excluyentes
        oBoton.setTipo(tipoBotones);
    }

    // Método protegido que recupera un objeto Boton para declararse como visible o no, etc
    // Las clases derivadas construyen los botones que necesiten con el método protegido
    protected Boton getBoton(String _id) {
        // Returns null for an id not created by nuevoBoton.
        return (Boton)botonesHT.get(_id);
    }

    //  obtiene la posición del botón en la botonera entre todos los botones
    //  si el botón no éxiste devuelve -1
    protected int getPosicionBoton(String _id) {
        // An unknown id gives null from the table, and indexOf(null) is -1 because the list only
        // ever receives non-null buttons.
        return (botonesLista.indexOf(botonesHT.get(_id)));
    } //  end getPosicionBoton

    //  obtiene la posición del botón en la botonera entre todos los botones
    //  si el botón no éxiste devuelve -1
    protected int getPosicionBoton(Boton _boton) {
        return (botonesLista.indexOf(_boton));
    } //  end getPosicionBoton

    //  obtiene la posición (base 1) del botón visible en la botonera entre todos los botones visibles
    //  si no hay botones visibles devuelve -1.
    protected int getPosicionVisibleBoton(String _id) {
        Boton oBoton = null;
        // Counts visible buttons up to and including the match, then turns the count into a
        // 1-based position. Example: with visible A, B, C, id B gives 2. An id not among the
        // visible buttons gives -1.
        int nPos = -1;
        boolean lEncontrado = false;
        for(int i = 0; i< botonesLista.size(); i++) {
            oBoton = (Boton)botonesLista.get(i);
            if (oBoton.isVisible()) {
                nPos++;
                if (_id.equals(oBoton.getId())) { // Lo encontramos
                    lEncontrado = true;
                    break;
                } //  end if
            } //  end if
        } //  end for
        nPos = (lEncontrado) ? (nPos + 1) : (-1);  // Base 1, o -1 si no está entre los visibles
        return nPos;
    } //  end getPosicionVisibleBoton

    //  obtiene la posición de un botón visible en la botonera entre todos los botones visibles
    private int getPosicionVisibleBoton(Boton _boton) {
        return (getPosicionVisibleBoton(_boton.getId()));
    } //  end getPosicionVisibleBoton

    //  crea una nueva posición para un botón en la botonera, si no existe se ignora
    //  si la nueva posición se sale de los límites se lleva a los extremos
    protected void nuevaPosicionBoton(String _nombre, int nNuevaPos) {
        Boton oBoton = (Boton)botonesHT.get(_nombre);
        nuevaPosicionBoton(oBoton, nNuevaPos);
    } //  end nuevaPosicionBoton

    //  crea una nueva posición para un botón en la botonera, si no existe se ignora
    //  si la nueva posición se sale de los límites se lleva a los extremos
    protected void nuevaPosicionBoton(Boton oBoton, int nNuevaPos) {
        if ( (oBoton == null) || (botonesLista.indexOf(oBoton) == -1) ) // Si no existe no hacemos nada
            return;

        // Clamps to the list bounds before moving. Example: with 5 buttons, 9 becomes 4 and -2
        // becomes 0. After the removal the list has 4 elements, so index 4 appends at the end.
        if (nNuevaPos < 0 )
            nNuevaPos = 0;  // Primera posición
        if (nNuevaPos >= botonesLista.size())
            nNuevaPos = botonesLista.size()-1;  // Último objeto Boton
        // Posición Ok
        botonesLista.remove(oBoton);           //borrar de posición existente
        botonesLista.add(nNuevaPos, oBoton);  // Meterlo en nueva posición
    } //  end nuevaPosicionBoton

    // Crea una nueva posición para un botón en la botonera, si no existe se ignora
    // Si la nueva posición se sale de los límites se lleva a los extremos
    // La contabilización se hace entre los botones visibles
    protected void nuevaPosicionVisibleBoton(String _id, int nNuevaPos) {
        // Works on a copy and writes it back only once the button is placed. An id that is missing
        // or hidden leaves botonesLista untouched.
        ArrayList oLista = (ArrayList)botonesLista.clone();
        Boton oBotonAux = null;
        Boton oBoton = null;
        int nPos = -1;
        if (nNuevaPos < 0 )                  // Primer botón visible es el 1
            nNuevaPos = 0;                    // pero lo codificamos como 0
        // Only caps large values. The placement itself is decided by the visible count loop below.
        if (nNuevaPos > oLista.size())       // Si nos pasamos lo salvamos
            nNuevaPos = oLista.size();      // Tras el último objeto Boton
        for(int i = 0; i< oLista.size(); i++) {     // Recorremos lista
            oBotonAux = (Boton)oLista.get(i);
            if (oBotonAux.isVisible() && _id.equals(oBotonAux.getId())) {
                nPos = i;      // Lo encontramos
                break;
            } //  end if
        } //  end for
        if (nPos > -1) {          // Si lo hemos encontrado
            oBoton = (Boton)oLista.remove(nPos);           // borrar de posición existente
            // Visible positions count from 1 here. The button goes just before the visible button
            // whose count reaches nNuevaPos, so 0 and 1 put it first.
            // Example: with visible A, B, C, moving C to 2 removes C, counts A as 1 and B as 2,
            // and inserts before B, giving A, C, B.
            nPos = 0;          // Posición en entradas visibles
            for(int i = 0; i< oLista.size(); i++) {     // Recorremos lista
                oBotonAux = (Boton)oLista.get(i);
                if (oBotonAux.isVisible()) {
                    nPos++;
                    // A position past the visible count is not matched here; the button is then
                    // appended at the end after the loop. Example: moving A to 5 in A, B, C gives
                    // B, C, A.
                    if (nPos >= nNuevaPos) { // Si estamos en la nueva posición
                        oLista.add(i, oBoton);          // Lo metemos al lado
                        botonesLista = (ArrayList)oLista.clone(); // Actualizamos el original
                        return;
                    } //  end if
                } //  end if
            } //  end for
            oLista.add(oBoton);                         // Al final de la lista
            botonesLista = (ArrayList)oLista.clone();   // Actualizamos el original
        } // end if
    } //  end nuevaPosicionVisibleBoton

    // Coloca un nuevo botón en la botonera en la posición indicada de entre todos los visibles
    public void nuevaPosicionVisibleBoton(Boton oBoton, int nNuevaPos) {
        nuevaPosicionVisibleBoton(oBoton.getId(), nNuevaPos);
    } //  end nuevaPosicionVisibleBoton

    /**
     *  Devuelve las líneas Html de los botones tal cual se deberían pintar.<br>
     *  Si el tipo o modo es por defecto se considera el general de la botonera.<br>
     *  Si la clase es de por defecto se considera la definida en la hoja de estilos,
     *  a partir del modo.<br><br>
     *
     *  Los tipos de botones se detallan a continuación:<br>
     *  0.- Defecto, tipo general de la botonera<br>
     *  1.- Button, botón<br>
     *  2.- Submit, envía<br>
     *  3.- Reset, reinicializa el formulario<br>
     *  4.- Link, vincula con otra página (imagen con vínculo)<br>
     *  9.- Texto, usuario<br><br>
     *
     *  Los modos posibles son:<br>
     *  0.- Defecto, modo general de la botonera<br>
     *  1.-Botón<br>
     *  2.-Imagen<br>
     *  3.-Texto<br>
     *  9.-Separador<br><br>
     *
     *  Se pone anchura si el botón la tiene definida.<br><br>
     *
     *  @return           array de líneas donde están los botones a pintar, se pone texto directo (formato ya definido)
     */
    protected List<Object> getHTMLBotones() {
        // Each entry is one output line, and a button spans several entries. A line break is added
        // only after separators and links.
        ArrayList<Object> aLineas = new ArrayList<Object>(0);
        Boton oBoton = null;
        String cMargen = "  ";                      // Blancos para tabular el código Html
        for (Iterator<Boton> botonLista=botonesLista.iterator(); botonLista.hasNext(); ) {
            oBoton = botonLista.next();
            if (oBoton.isVisible()) {          // Si se ha pedido verlo
                // Para que no hagan referencia directa al objeto, cojemos la información del objeto Boton
                String cId = oBoton.getId();
                // Every button shares this name, so a submitted form carries only the pressed
                // button, and getBotonPulsado reads this same name. The value written for it is
                // cTexto, the translated label, not getValue(). The value read back therefore
                // depends on the language and on relabelling such as MODELO_FICHA_ALTA's.
                String cName = "btnPulsado";   // se pone siempre el mismo nombre dado
                int nTipo = oBoton.getTipo();
                int nModo = oBoton.getModo();
                String cAncho = oBoton.getAncho();
                String cClase = oBoton.getClase();
                String cTexto = oBoton.getTexto();
                String cTitle = oBoton.getTitle();
                String cEjecutar = oBoton.getEjecutar();
                String cMasProp = oBoton.getMasProp();
                // Situar shows " *" when the subfile has at least one situar value. No subfile, or
                // a null or empty list, leaves the label as it is.
                if (oBoton.getId().equals(Botonera.BTN_SITUAR)) { // Si es el botón de situar.
                    cTexto = (oDatosSfl == null || oDatosSfl.getSituar() == null || oDatosSfl.getSituar().size() == 0) // Si tiene variable situarse
                           ? cTexto : cTexto + " *";    // se añade el asterisco
                } //  end if
                // Tipo 0 resolves to the botonera default. If that default is also 0, no case
                // below matches and the input is written as "submit".
                if (nTipo == (int)Botonera.TIPO_DEFECTO) { // Si es por defecto el tipo de botón
                    nTipo = tipoBotones;                 // cogemos el general
                } //  end if
                if (nModo == Botonera.MODO_DEFECTO) {  // Si es por defecto el modo
                    nModo = modoBotones;                 // cogemos el general
                } //  end if
                // User text is written as is, with no tag, attributes or newline. It is checked
                // before the mode, so the mode does not apply.
                if (nTipo == (int)Botonera.TIPO_USUARIO) {  // Si es texto directo de usuario
                    aLineas.add(cMargen + cTexto);
                } //  end if
                else {           // Tratamiento según tipo
                    cAncho = oBoton.getAncho();
                    if (cAncho == null) {
                        cAncho = "";
                    } //  end if
                    if (nModo == Botonera.MODO_SEPARA){  // Si No es imagen ni botón es un separador
                        // Separators draw an empty span whose left margin is the width, "0" when
                        // none is set. Example: ancho "10px" gives margin-left: 10px.
                        cAncho = ("".equals(cAncho)) ? ("0") : (cAncho); // Aquí por defecto el 0
                        aLineas.add(cMargen + "<span style='margin-left: " + cAncho + ";'></span>" + Base.getNL());
                    } //  end if
                    else {                                 // Es un botón
                      // Se coge el nombre del tipo HTML.
                      String cTipo = "submit";      // por defecto
                      // Types other than 1 to 3 keep "submit". TIPO_TEXTO is drawn as a link below
                      // and does not use cTipo.
                      switch (nTipo) {
                        case TIPO_BOTON: // Tipo de "Button"
                            cTipo = "button";
                            break;
                        case TIPO_SUBMIT: // Tipo de "Submit"
                            cTipo = "submit";
                            break;
                        case TIPO_RESET: // Tipo de "Reset"
                            cTipo = "reset";
                            break;
                      } //  end switch
                      // Clase por defecto según el modo del botón
                      if ( (cClase == null) || "".equals(cClase)) { // Si la clase está por defecto
                        // Según su modo se coge una clase por defecto
                        switch (nModo) {
                            case MODO_BOTON: // Tipo de "Button"
                                cClase = this.CLASE_BOTON;
                                break;
                            case MODO_IMAGEN: // Tipo de "Image"
                                cClase = this.CLASE_IMAGEN;
                                break;
                            case MODO_TEXTO: // Tipo de texto
                                cClase = this.CLASE_TEXTO;
                                break;
                        } //  end switch
                      } //  end if
                      // Salvaguardas
                      cTitle = (cTitle == null) ? ("") : (cTitle);  // Si está en nulo se pone vacío
                      cTexto = (cTexto == null) ? ("") : (cTexto);

                      // Sacamos las líneas.
                      // Si es tipo Texto (o texto con vínculo) se pone como link
                      if (nTipo == (int)TIPO_TEXTO) {
                        // An empty action becomes "#", and the button's accion is appended.
                        // Example: "#" with accion "A" gives "#&accion=A".
                        cEjecutar = ("".equals(cEjecutar)) ? ("#") : (cEjecutar);
                        String cAccion = oBoton.getAccion();
                        if ( !("".equals(cAccion)) ) {
                              cEjecutar = cEjecutar + "&accion=" + cAccion;
                        }      // end if
                        aLineas.add(cMargen + "<a href='" + cEjecutar + "'");
                        if (!"".equals(cMasProp))    // Si hay más propiedades se añaden
                            aLineas.add(cMargen + cMasProp);

                        aLineas.add(cMargen + '>');
                        // Por si es imagen o texto.
                        if (nModo == (int)MODO_IMAGEN) {
                            aLineas.add(cMargen + "  <img src='" + oBoton.getImagen() + "'" + " alt='" + oBoton.getAlt() + "'" + "/>");
                        } //  end if
                        else {                          // Si es texto
                            if (!"".equals(cTexto)) { // Para imágenes y textos
                                aLineas.add(cMargen + "  " + cTexto);
                            } //  end if
                        } //  end else
                        aLineas.add(cMargen + "</a>" + Base.getNL());
                      } //  end if
                      else {                       // Si no es link pos es botón completo
                        aLineas.add(cMargen + "<input type = '" + cTipo + "'");
                      aLineas.add(cMargen + "       id = '" + cId + "'");
                      aLineas.add(cMargen + "       name = '" + cName + "'");
                      // No lleva nemotécnico porque lo ha incluido ya antes y se quieren ver
                      // los literales traducidos, dependiendo del idioma elegido
                      aLineas.add(cMargen + "       value = '" + cTexto + "'");
                      aLineas.add(cMargen + "       title = '" + cTitle + "'");
                      if (oBoton.isDisabled()) {  // Si el botón está deshabilitado
                          aLineas.add(cMargen + "       disabled = 'disabled'");
                          // Disabled state is also added to the class for styling. Example:
                          // "botonBOTON disabled".
                          cClase = cClase + " disabled";   // se lleva a la clase para el estilo gráfico
                      } //  end if
                      aLineas.add(cMargen + "       class = '" + cClase + "'");
                      if (!"".equals(cAncho)) {
                        aLineas.add(cMargen + "       style = 'width: " + cAncho + ";'");
                      } //  end if
                      if (!"".equals(cEjecutar)) {
                        aLineas.add(cMargen + "       onclick = '" + cEjecutar + "'");
                      } //  end if
                      if (!"".equals(cMasProp)) {    // Si hay más propiedades se añaden
                        aLineas.add(cMargen + cMasProp);
                      } //  end if
                      aLineas.add(cMargen + "/>");
                      } //  end else
                    } //  end else
                } //  end else
              } //  end if oBoton - visible
            } //  end for
        return aLineas;
      } // fin getHTMLBotones

    // Devuelve el literal traducido de la clave que se indique del fichero de propiedades
    // correspondiente al idioma actual. Si la clave no existiera en el fichero se devuelve
    // el texto alternativo, si lo hay.
    private String traduce(String _cadena, String _textoAlternativo) {
        // Para recuperar la clave del fichero de internacionalización se usa el método
        // traduce de la clase Propiedad
        String cLiteral = Propiedad.traduce(_cadena, oPageContext);
        // A result equal to the key without its leading "&" counts as missing. Example: for
        // "&GENBTN0001", a result "GENBTN0001" is replaced by "Salir". A null alternative keeps
        // that result.
        if (("&".concat(cLiteral)).equals(_cadena)) {  // Si no existe lo que se pide se deja en castellano
            cLiteral = (_textoAlternativo == null) ?  (cLiteral) : (_textoAlternativo);
        } //  end if
        return cLiteral;
    }  // fin traduce


    // Determina si una de las acciones de variable está activa.
    private boolean isAccion(String _accion) {
        String cAcciones;
        boolean lResul = false;
        if ((acciones != null) && (_accion != null)) {
            // Wrapping both sides in "|" makes only whole codes match. Example: acciones "A|MB"
            // becomes "|A|MB|", which contains "|A|" but not "|M|". A null acciones or action
            // gives false.
            cAcciones = "|" + acciones + "|";
            lResul = (cAcciones.indexOf("|" + _accion + "|") != -1); // Acción puesta o no
        } // end if
        return lResul;
    } // fin isAccion


    /**
     *  Obtiene el botón pulsado en un formulario de la botonera.
     *  Si no se pulsa el botón, será vacío.
     */
    public static String getBotonPulsado(HttpServletRequest _request) {
        // Reads the shared name written by getHTMLBotones, and returns "" when no button was
        // pressed.
        return Pagina.getValor(_request, "btnPulsado", "");
    } //  end getBotonPulsado

    public static String getBotonPulsado(Transferencias _trans) {
        return Pagina.getValor(_trans, "btnPulsado", "");
    } //  end getBotonPulsado

} // finclase

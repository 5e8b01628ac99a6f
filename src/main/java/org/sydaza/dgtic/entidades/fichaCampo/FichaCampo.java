package org.sydaza.dgtic.entidades.fichaCampo;

import java.io.Serializable;

import org.sydaza.agencia.excepciones.ResultadoException;
import org.sydaza.agencia.infra.MensajeFormateado;

/**
 * Clase abstracta que contiene las características de un campo como su nombre,
 * su descripción, dimensión y validaciones para usar en ficheros de mantenimiento.
 */
abstract public class FichaCampo implements Cloneable, Serializable {

    /**
     * The patterns below have no anchors, so whether they must match the whole value depends on
     * the caller that applies them. \w means ASCII letters, digits and '_' only, which is why
     * ER_ALFANUM_EXT lists accented vowels, ñ and ü one by one. ER_NUM_DECIMAL takes a comma as
     * the decimal mark: "-12,5" and "7," match, but "12.5" does not. ER_FECHA and ER_HORA check
     * only digit counts, so "99-99-99" and "25:61:99" both match. ER_FECHA_HORA joins the two with
     * exactly one whitespace character.
     */
    private static final long serialVersionUID = -3651588865618429125L;
    /**
     * Expresión regular para una CADENA de caracteres solamente alfabéticos
     */
    static final public String ER_ALFA = "[a-zA-Z]+";
    /**
     * Expresión regular para una CADENA de caracteres alfanuméricos (letras, dígitos y '_')
     */
    static final public String ER_ALFANUM = "\\w+";
    /**
     * Expresión regular para una CADENA que puede contener letras, espacios, caracteres y números con
     * la opción de incluir acentos, ñ, paréntesis, comas, etc.
     */
    static final public String ER_ALFANUM_EXT = "(\\w|á|é|í|ó|ú|ñ|Ñ|ü|Ü|Á|É|Í|Ó|Ú|[()]|,|\\s|\\.|\\+|-)+";
    /**
     * Expresión regular para un número ENTERO
     */
    static final public String ER_NUM_ENTERO = "-?\\d+";
    /**
     * Expresión regular para un número DECIMAL
     */
    static final public String ER_NUM_DECIMAL = "-?\\d+,?\\d*";
    /**
     * Expresión regular para una FECHA
     */
    static final public String ER_FECHA = "(\\d{1,2})([/-])(\\d{1,2})([/-])(\\d{2}|\\d{4})";
    /**
     * Expresión regular para una HORA
     */
    static final public String ER_HORA = "(\\d{1,2})(:)(\\d{1,2})(:)(\\d{1,2})";
    /**
     * Expresión regular para una FECHA seguida de espacio seguida de una HORA
     */
    static final public String ER_FECHA_HORA = ER_FECHA.concat("\\s").concat(ER_HORA);
    /**
     * Tabla de la BD a la que pertenece
     */
    private String tabla = "";
    /**
     * Nombre del campo de la tabla
     */
    private String nombre = "";
    /**
     * Ancho para mostrar el campo en un listado
     */
    private int ancho = -1;
    /**
     * Literal descriptivo del campo
     */
    private String literal = "";
    /**
     * Indica si el campo es obligatorio
     */
    private boolean obligatorio = false;
    /**
     * Valor del campo
     */
    private Object valorCampo = null;
    /**
     * Incluye el formato para la visualización
     */
    private String formatoVer = null;
    /**
     * Valor inicial para cuando se da de alta. Puede ser null
     */
    private Object valorIni = null;
    /**
     * Valor mínimo. Puede ser null
     */
    private Object minimo = null;
    /**
     * Valor máximo. Puede ser null
     */
    private Object maximo = null;
    /**
     * Expresión regular para validar si tiene un formato válido
     */
    private String expresionRegular = null;
    /**
     * Excepciones encontradas durante el proceso de validación
     */
    private ResultadoException excepciones = null;
    /**
     * Mensaje de error a visualizar cuando no cumple con la ER
     */
    private MensajeFormateado mensajeErrorER = null;

    /**
     * Constructor sin expresión regular
     *
     * @param _tabla    Tabla de la BD a la que pertenece
     * @param _nombre   Nombre del campo de la tabla
     * @param _ancho    Ancho para mostrar el campo en un listado
     * @param _literal  Literal descriptivo del campo
     */
    protected FichaCampo(String _tabla, String _nombre, int _ancho, String _literal) {
        // These setters are public and not final, so a subclass override runs here, before the
        // subclass's own field initialisers. Values are stored as given. A null tabla is accepted
        // here, but getNombreConTabla then throws when it calls trim.
        setTabla(_tabla);
        setNombre(_nombre);
        setAncho(_ancho);
        setLiteral(_literal);
    }

    /**
     * Método abstracto para validar los datos que contiene
     *
     * @param _re    Excepciones encontradas durante el proceso de validación
     *
     * @return       Excepciones encontradas durante el proceso de validación
     */
    abstract public ResultadoException validar(ResultadoException _re);

    /**
     * Método base para validar los datos que contiene
     *
     * @param _re      Excepciones encontradas durante el proceso de validación
     * @param _valor   Valor a validar
     *
     * @return         Excepciones encontradas durante el proceso de validación
     */
    public ResultadoException validar(ResultadoException _re, Object _valor) {
        // The value is stored on the instance before validating, so it remains the field's current
        // value after the call. The one-argument validar reads it back from there.
        setValorCampo(_valor);
        return validar(_re);
    }

    /**
     * Nombre real en la BD de la tabla de estudio
     *
     * @return   Nombre real de la tabla de estudio
     */
    public String getTabla() {
        return this.tabla;
    }

    /**
     * Nombre del campo en la tabla de estudio
     */
    public String getNombre() {
        return this.nombre;
    }

    /**
     * Nombre del campo precedido de la tabla de estudio y con espacios
     *
     * @return   Nombre del campo precedido de la tabla y con espacios
     */
    public String getNombreConTabla() {
        // Only tabla is trimmed, and the result always starts with a space: tabla "CLIENTES " and
        // nombre "NIF" give " CLIENTES.NIF".
        return " ".concat(this.tabla.trim()).concat(".").concat(this.nombre);
    }

    /**
     * Ancho para visualización del campo en un listado
     */
    public int getAncho() {
        return this.ancho;
    }

    /**
     * Literal descriptivo del campo
     */
    public String getLiteral() {
        return this.literal;
    }

    /**
     * Formato para la visualización
     */
    public String getFormatoVer() {
        return this.formatoVer;
    }

    /**
     * ¿Es obligatorio el campo?
     *
     * @return   Es obligatorio el campo?
     */
    public boolean isObligatorio() {
        return this.obligatorio;
    }

    /**
     * Devuelve el valor del campo (protegido)
     *
     * @return   Valor del campo
     */
    protected Object getValorCampo() {
        // Subclasses override this getter with a narrower return type that casts the stored
        // object. A value of any other type makes that cast throw ClassCastException.
        return this.valorCampo;
    }

    /**
     * Devuelve el valor inicial del campo (protegido)
     *
     * @return   Valor inicial del campo
     */
    protected Object getValorIni() {
        return this.valorIni;
    }

    /**
     * Devuelve el valor mínimo permitido (protegido)
     *
     * @return   Valor mínimo permitido
     */
    protected Object getMinimo() {
        return this.minimo;
    }

    /**
     * Devuelve el valor máximo permitido (protegido)
     *
     * @return   Valor máximo permitido
     */
    protected Object getMaximo() {
        return this.maximo;
    }

    /**
     * Expresión regular para validar el formato del campo
     */
    public String getExpresionRegular() {
        return this.expresionRegular;
    }

    /**
     * Excepciones de validación
     */
    public ResultadoException getExcepciones() {
        return this.excepciones;
    }

    /**
     * Mensaje de error a visualizar cuando no cumple con la expresión regular
     *
     * @return   Mensaje de error a visualizar cuando no cumple con la expresión regular
     */
    public MensajeFormateado getMensajeErrorER() {
        return this.mensajeErrorER;
    }

    public void setTabla(String _tabla) {
        this.tabla = _tabla;
    }

    public void setNombre(String _nombre) {
        this.nombre = _nombre;
    }

    public void setAncho(int _ancho) {
        this.ancho = _ancho;
    }

    public void setLiteral(String _literal) {
        this.literal = _literal;
    }

    public void setFormatoVer(String _formatoVer) {
        this.formatoVer = _formatoVer;
    }

    public void setObligatorio(boolean _obligatorio) {
        this.obligatorio = _obligatorio;
    }

    protected void setValorCampo(Object _valorCampo) {
        this.valorCampo = _valorCampo;
    }

    protected void setValorIni(Object _valorIni) {
        this.valorIni = _valorIni;
    }

    protected void setMinimo(Object _minimo) {
        this.minimo = _minimo;
    }

    protected void setMaximo(Object _maximo) {
        this.maximo = _maximo;
    }

    public void setExpresionRegular(String _expresionRegular) {
        this.expresionRegular = _expresionRegular;
    }

    public void setMensajeErrorER(MensajeFormateado _mensajeErrorER) {
        this.mensajeErrorER = _mensajeErrorER;
    }

    protected void setPropiedades(String _formatoVer, Object _valorIni, boolean _isObli,
            Object _minimo, Object _maximo, String _expresionRegular) {

        // This short form passes null, so it clears any mensajeErrorER set earlier.
        setPropiedades(_formatoVer, _valorIni, _isObli, _minimo, _maximo, _expresionRegular, null);
    }

    protected void setPropiedades(String _formatoVer, Object _valorIni, boolean _isObli,
            Object _minimo, Object _maximo, String _expresionRegular, MensajeFormateado _mensajeErrorER) {

        // Every field is overwritten, nulls included. Calling this resets minimo, maximo,
        // expresionRegular and mensajeErrorER even when only one of them is meant to change.
        setFormatoVer(_formatoVer);
        setValorIni(_valorIni);
        setObligatorio(_isObli);
        setMinimo(_minimo);
        setMaximo(_maximo);
        setExpresionRegular(_expresionRegular);
        setMensajeErrorER(_mensajeErrorER);
    }
} // FichaCampo

package org.sydaza.dgtic.entidades.fichaCampo;

import java.math.BigDecimal;

import org.sydaza.agencia.excepciones.ErrorException;
import org.sydaza.agencia.excepciones.ResultadoException;
import org.sydaza.agencia.infra.MensajeFormateado;
import org.sydaza.agencia.tipos.Numero;
import org.sydaza.agencia.util.Cadenas;

/**
 * The value, initial value and bounds are held as Double. enteros and decimales stay at -1 until
 * set, and validar builds its default format message only when enteros is positive.
 */
public class FichaDouble extends FichaCampo {

    private static final long serialVersionUID = -1200202427261832191L;
    /**
     * Número de números enteros del campo Decimal
     */
    private int enteros = -1;
    /**
     * Número de decimales del campo Decimal
     */
    private int decimales = -1;

    /**
     * Constructor sin expresión regular
     *
     * @param _tabla     Nombre real de la tabla de estudio
     * @param _nombreBD  Nombre del campo en la tabla de estudio
     * @param _ancho     Ancho para visualización del campo en un listado
     * @param _literal   Literal descriptivo del campo
     */
    public FichaDouble(String _tabla, String _nombreBD, int _ancho, String _literal) {

        super(_tabla, _nombreBD, _ancho, _literal);
    }

    /**
     * Método para validar los datos que contiene
     *
     * @param _re    Excepciones encontradas durante el proceso de validación
     * @return       Excepciones encontradas durante el proceso de validación
     */
    @Override
    public ResultadoException validar(ResultadoException _re) {
        // The required check runs first. Bound and format checks run only when a value is present,
        // so an empty field yields at most the required-field error.
        ResultadoException oEx = _re;
        String cLiteral = getLiteral();
        Double oValorCampo = getValorCampo();
        String cValorCampo = (oValorCampo == null) ? null : oValorCampo.toString();
        if (isObligatorio()) {
            oEx = ValidarDatos.obligatorio(oEx, cLiteral, cValorCampo);
        }
        if (cValorCampo != null) {
            // Testing getMinimo first keeps a null getValorMin from being unboxed. The comparison
            // is numeric, on the unboxed doubles.
            if (getMinimo() != null && oValorCampo < getValorMin()) {
                oEx.addExcepcion(new ErrorException(new MensajeFormateado("GENMSG0015",
                        MensajeFormateado.dameArray(cLiteral, String.valueOf(getValorMin())))));
            }
            if (getMaximo() != null && oValorCampo > getValorMax()) {
                oEx.addExcepcion(new ErrorException(new MensajeFormateado("GENMSG0018",
                        MensajeFormateado.dameArray(cLiteral, String.valueOf(getValorMax())))));
            }
            // The pattern is matched against the plain digits, without E notation or trailing zeros:
            // 12345678.5 gives "12345678.5", 1.0E8 "100000000" and 12.0 "12".
            String cER = getExpresionRegular();
            if (cER != null && cER.trim().length() > 0) {
                MensajeFormateado oMensajeErrorER = getMensajeErrorER();
                if (oMensajeErrorER == null) {
                    // The default message is built only when none was configured and enteros is
                    // positive. It is kept local and never stored. A negative decimales is shown
                    // as "0": enteros 5 with decimales -1 gives the arguments (literal, "5", "0").
                    if (this.enteros > 0) {
                        String cEnteros = String.valueOf(getEnteros());
                        String cDecimales = (this.decimales < 0) ? "0" : String.valueOf(this.decimales);
                        oMensajeErrorER = new MensajeFormateado("GENMSG0045",
                                MensajeFormateado.dameArray(cLiteral, cEnteros, cDecimales));
                    }
                }
                oEx = ValidarDatos.formato(oEx, cLiteral, BigDecimal.valueOf(oValorCampo).stripTrailingZeros().toPlainString(), cER, oMensajeErrorER);
            }
        }

        return oEx;
    }

    /**
     * Método para validar un valor suministrado
     *
     * @param _re         Excepciones encontradas durante el proceso de validación
     * @param _valor      Valor a validar
     * @param _valorNulo  Valor que se trata como nulo
     * @return            Excepciones encontradas durante el proceso de validación
     */
    public ResultadoException validar(ResultadoException _re, Double _valor, Double _valorNulo) {
        // Both arguments are unboxed, so neither may be null, and the comparison is on primitive
        // values. A value equal to _valorNulo is stored as null and then counts as empty. With
        // doubles, 0.0 equals -0.0 and NaN never equals anything.
        double nValor = _valor;
        double nValorNulo = _valorNulo;
        setValorCampo((nValor == nValorNulo) ? null : _valor);

        return validar(_re);
    }

    @Override
    public Double getValorCampo() {
        return (Double) super.getValorCampo();
    }

    /**
     * Devuelve el valor inicial asignado para cuando se da de alta
     *
     * @return   Valor inicial
     */
    @Override
    public Double getValorIni() {
        return (Double) super.getValorIni();
    }

    /**
     * Devuelve el valor mínimo asignado
     */
    public Double getValorMin() {
        return (Double) super.getMinimo();
    }

    /**
     * Devuelve el valor máximo asignado
     */
    public Double getValorMax() {
        return (Double) super.getMaximo();
    }

    /**
     * Devuelve el número de números enteros del campo Decimal
     */
    public int getEnteros() {
        return this.enteros;
    }

    /**
     * Devuelve el número de decimales del campo Decimal
     */
    public int getDecimales() {
        return this.decimales;
    }

    public void setValorCampo(Double _valorCampo) {
        super.setValorCampo(_valorCampo);
    }

    public void setValorIni(Double _valorIni) {
        super.setValorIni(_valorIni);
    }

    public void setValorMin(Double _valorMin) {
        super.setMinimo(_valorMin);
    }

    public void setValorMax(Double _valorMax) {
        super.setMaximo(_valorMax);
    }

    public void setPropiedades(String _formatoVer, String _valorIni, boolean _isObli,
            Double _valorMin, Double _valorMax, String _expresionRegular) {

        setPropiedades(_formatoVer, _valorIni, _isObli, _valorMin, _valorMax, _expresionRegular, null);
    }

    public void setPropiedades(String _formatoVer, String _valorIni, boolean _isObli,
            Double _valorMin, Double _valorMax, String _expresionRegular, MensajeFormateado _mensajeErrorER) {

        // The initial value comes as text (Spanish format, as Numero reads it) and is kept as Double.
        super.setPropiedades(_formatoVer, (_valorIni == null) ? null : Double.valueOf(new Numero(_valorIni).doubleValor()), _isObli, _valorMin, _valorMax, _expresionRegular, _mensajeErrorER);
    }

    public void setPropiedades(String _formatoVer, String _valorIni, boolean _isObli,
            Double _valorMin, Double _valorMax, int _enteros, int _decimales) {

        setPropiedades(_formatoVer, _valorIni, _isObli, _valorMin, _valorMax, _enteros, _decimales, null);
    }

    public void setPropiedades(String _formatoVer, String _valorIni, boolean _isObli,
            Double _valorMin, Double _valorMax, int _enteros, int _decimales, MensajeFormateado _mensajeErrorER) {

        // The pattern is derived from the two counts and replaces any expression set before. It
        // reads the text that validar matches: digits without grouping and '.' before the decimals.
        // enteros and decimales are stored only after the base call.
        String cER = Cadenas.getERnumeroConcreto(_enteros, 0, _decimales, ".", false);
        super.setPropiedades(_formatoVer, (_valorIni == null) ? null : Double.valueOf(new Numero(_valorIni).doubleValor()), _isObli, _valorMin, _valorMax, cER, _mensajeErrorER);
        setEnteros(_enteros);
        setDecimales(_decimales);
    }

    /**
     * Asigna el número de números enteros del campo Decimal
     *
     * @param _enteros   Número de números enteros del campo Decimal
     */
    public void setEnteros(int _enteros) {
        this.enteros = _enteros;
    }

    /**
     * Asigna el número de decimales del campo Decimal
     *
     * @param _decimales   Número de decimales del campo Decimal
     */
    public void setDecimales(int _decimales) {
        this.decimales = _decimales;
    }
} // FichaDouble

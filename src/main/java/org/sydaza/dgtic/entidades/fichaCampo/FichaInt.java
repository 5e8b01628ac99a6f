package org.sydaza.dgtic.entidades.fichaCampo;

import org.sydaza.agencia.excepciones.ErrorException;
import org.sydaza.agencia.excepciones.ResultadoException;
import org.sydaza.agencia.infra.MensajeFormateado;

/**
 * Holds Integer values, with Integer bounds. Unlike FichaDouble, it builds no default format
 * message and passes no message to ValidarDatos.formato.
 */
public class FichaInt extends FichaCampo {

    private static final long serialVersionUID = -8867178226976237345L;

    /**
     * Constructor sin expresión regular ni valor mínimo ni máximo
     *
     * @param _tabla     Nombre real de la tabla de estudio
     * @param _nombreBD  Nombre del campo en la tabla de estudio
     * @param _ancho     Ancho para visualización del campo en un listado
     * @param _literal   Literal descriptivo del campo
     */
    public FichaInt(String _tabla, String _nombreBD, int _ancho, String _literal) {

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
        ResultadoException oEx = _re;
        String cLiteral = getLiteral();
        Integer oValorCampo = getValorCampo();
        // Integer.toString gives no grouping and no plus sign: -42 gives "-42", which is the text
        // the pattern is matched against.
        String cValorCampo = (oValorCampo == null) ? null : oValorCampo.toString();
        if (isObligatorio()) {
            oEx = ValidarDatos.obligatorio(oEx, cLiteral, cValorCampo);
        }
        if (cValorCampo != null) {
            // Testing getMinimo first keeps a null getValorMin from being unboxed. < and > unbox
            // both sides, so the comparison is numeric.
            if (getMinimo() != null && oValorCampo < getValorMin()) {
                oEx.addExcepcion(new ErrorException(new MensajeFormateado("GENMSG0015",
                        MensajeFormateado.dameArray(cLiteral, String.valueOf(getValorMin())))));
            }
            if (getMaximo() != null && oValorCampo > getValorMax()) {
                oEx.addExcepcion(new ErrorException(new MensajeFormateado("GENMSG0018",
                        MensajeFormateado.dameArray(cLiteral, String.valueOf(getValorMax())))));
            }
            String cER = getExpresionRegular();
            if (cER != null && cER.trim().length() > 0) {
                oEx = ValidarDatos.formato(oEx, cLiteral, cValorCampo, cER);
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
    public ResultadoException validar(ResultadoException _re, Integer _valor, Integer _valorNulo) {
        // Unboxing makes the comparison by value. == on two Integer objects would compare
        // references, which are shared only within the default cache of -128 to 127. Neither
        // argument may be null. A match stores null, and the field then counts as empty.
        int nValor = _valor;
        int nValorNulo = _valorNulo;
        setValorCampo((nValor == nValorNulo) ? null : _valor);

        return validar(_re);
    }

    /* (non-Javadoc)
     * @see org.sydaza.dgtic.entidades.fichaCampo.FichaCampo#getValorCampo()
     */
    @Override
	public Integer getValorCampo() {
        return (Integer) super.getValorCampo();
    }

    /**
     * Devuelve el valor inicial asignado para cuando se da de alta
     *
     * @return   Valor inicial
     */
    @Override
    public Integer getValorIni() {
        return (Integer) super.getValorIni();
    }

    /**
     * Devuelve el valor mínimo asignado
     */
    public Integer getValorMin() {
        return (Integer) super.getMinimo();
    }

    /**
     * Devuelve el valor máximo asignado
     */
    public Integer getValorMax() {
        return (Integer) super.getMaximo();
    }

    public void setValorCampo(Integer _valorCampo) {
        super.setValorCampo(_valorCampo);
    }

    public void setValorIni(Integer _valorIni) {
        super.setValorIni(_valorIni);
    }

    public void setValorMin(Integer _valorMin) {
        super.setMinimo(_valorMin);
    }

    public void setValorMax(Integer _valorMax) {
        super.setMaximo(_valorMax);
    }

    public void setPropiedades(String _formatoVer, String _valorIni, boolean _isObli,
            Integer _valorMin, Integer _valorMax, String _expresionRegular) {

        setPropiedades(_formatoVer, _valorIni, _isObli, _valorMin, _valorMax, _expresionRegular, null);
    }

    public void setPropiedades(String _formatoVer, String _valorIni, boolean _isObli,
            Integer _valorMin, Integer _valorMax, String _expresionRegular, MensajeFormateado _mensajeErrorER) {

        // The initial value comes as text and is kept as Integer.
        super.setPropiedades(_formatoVer, (_valorIni == null) ? null : Integer.valueOf(_valorIni.trim()), _isObli, _valorMin, _valorMax, _expresionRegular, _mensajeErrorER);
    }
} // FichaInt

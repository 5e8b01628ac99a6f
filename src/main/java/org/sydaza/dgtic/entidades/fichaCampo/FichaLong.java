package org.sydaza.dgtic.entidades.fichaCampo;

import org.sydaza.agencia.excepciones.ErrorException;
import org.sydaza.agencia.excepciones.ResultadoException;
import org.sydaza.agencia.infra.MensajeFormateado;

/**
 * Holds Long values, with Long bounds. It runs the same checks as FichaInt over the long range.
 */
public class FichaLong extends FichaCampo {

    private static final long serialVersionUID = -7310937088025388232L;

    /**
     * Constructor sin expresión regular
     *
     * @param _tabla     Nombre real de la tabla de estudio
     * @param _nombreBD  Nombre del campo en la tabla de estudio
     * @param _ancho     Ancho para visualización del campo en un listado
     * @param _literal   Literal descriptivo del campo
     */
    public FichaLong(String _tabla, String _nombreBD, int _ancho, String _literal) {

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
        Long oValorCampo = getValorCampo();
        // Long.toString gives no grouping: 10000000000 gives "10000000000", which is the text the
        // pattern is matched against.
        String cValorCampo = (oValorCampo == null) ? null : oValorCampo.toString();
        if (isObligatorio()) {
            oEx = ValidarDatos.obligatorio(oEx, cLiteral, cValorCampo);
        }
        if (cValorCampo != null) {
            // Testing getMinimo first keeps a null getValorMin from being unboxed. < and > unbox
            // both sides, so Long objects are compared by value.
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
    public ResultadoException validar(ResultadoException _re, Long _valor, Long _valorNulo) {
        // Unboxing to long compares values, whereas == on two Long objects would compare
        // references. Neither argument may be null. A match stores null, so the field counts as
        // empty.
        long nValor = _valor;
        long nValorNulo = _valorNulo;
        setValorCampo((nValor == nValorNulo) ? null : _valor);

        return validar(_re);
    }

    @Override
    public Long getValorCampo() {
        return (Long) super.getValorCampo();
    }

    /**
     * Devuelve el valor inicial asignado para cuando se da de alta
     *
     * @return   Valor inicial
     */
    @Override
    public Long getValorIni() {
        return (Long) super.getValorIni();
    }

    /**
     * Devuelve el valor mínimo asignado
     */
    public Long getValorMin() {
        return (Long) super.getMinimo();
    }

    /**
     * Devuelve el valor máximo asignado
     */
    public Long getValorMax() {
        return (Long) super.getMaximo();
    }

    public void setValorCampo(Long _valorCampo) {
        super.setValorCampo(_valorCampo);
    }

    public void setValorIni(Long _valorIni) {
        super.setValorIni(_valorIni);
    }

    public void setValorMin(Long _valorMin) {
        super.setMinimo(_valorMin);
    }

    public void setValorMax(Long _valorMax) {
        super.setMaximo(_valorMax);
    }

    public void setPropiedades(String _formatoVer, String _valorIni, boolean _isObli,
            Long _valorMin, Long _valorMax, String _expresionRegular) {

        setPropiedades(_formatoVer, _valorIni, _isObli, _valorMin, _valorMax, _expresionRegular, null);
    }

    public void setPropiedades(String _formatoVer, String _valorIni, boolean _isObli,
            Long _valorMin, Long _valorMax, String _expresionRegular, MensajeFormateado _mensajeErrorER) {

        // The initial value comes as text and is kept as Long.
        super.setPropiedades(_formatoVer, (_valorIni == null) ? null : Long.valueOf(_valorIni.trim()), _isObli, _valorMin, _valorMax, _expresionRegular, _mensajeErrorER);
    }
} // FichaLong

package org.sydaza.dgtic.entidades.fichaCampo;

import org.sydaza.agencia.excepciones.ErrorException;
import org.sydaza.agencia.excepciones.ResultadoException;
import org.sydaza.agencia.infra.MensajeFormateado;
import org.sydaza.agencia.tipos.Fecha;
import org.sydaza.agencia.tipos.FechaFactoria;

/**
 * Holds Fecha values. The minimum and maximum are also Fecha and are compared with compareTo.
 */
public class FichaFecha extends FichaCampo {

    private static final long serialVersionUID = -233801557277424009L;

    /**
     * Constructor sin expresión regular
     *
     * @param _tabla     Nombre real de la tabla de estudio
     * @param _nombreBD  Nombre del campo en la tabla de estudio
     * @param _ancho     Ancho para visualización del campo en un listado
     * @param _literal   Literal descriptivo del campo
     */
    public FichaFecha(String _tabla, String _nombreBD, int _ancho, String _literal) {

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
        Fecha oValorCampo = getValorCampo();
        // A missing or null-dated Fecha gives no text here. For a null-dated Fecha the text falls
        // back to getValorOriginal, so typed text that did not parse still counts as present for
        // the required check and is what the pattern sees.
        String cValorCampo = (oValorCampo == null || oValorCampo.esNula()) ? null : oValorCampo.toString();
        if (cValorCampo == null || cValorCampo.length() == 0) {
            if (oValorCampo != null) {
                cValorCampo = oValorCampo.getValorOriginal();
            }
        }
        if (isObligatorio()) {
            oEx = ValidarDatos.obligatorio(oEx, cLiteral, cValorCampo);
        }
        if (cValorCampo != null) {
            // cValorCampo is non-null only when oValorCampo is non-null, so oValorCampo cannot be
            // null here. The two branches exclude each other, so GENMSG0032 is added at most once.
            if (oValorCampo.esNula() && oValorCampo.getValorOriginal() != null) {
                oEx.addExcepcion(new ErrorException(new MensajeFormateado("GENMSG0032",
                        MensajeFormateado.dameArray(cLiteral))));
            } else if (!oValorCampo.esValida()) {
                oEx.addExcepcion(new ErrorException(new MensajeFormateado("GENMSG0032",
                        MensajeFormateado.dameArray(cLiteral))));
            }
            // An invalid date also fails every configured bound, so an invalid date with both
            // bounds set yields three errors. compareTo runs only on valid dates.
            if (getMinimo() != null && (!oValorCampo.esValida() || oValorCampo.compareTo(getValorMin()) < 0)) {
                oEx.addExcepcion(new ErrorException(new MensajeFormateado("GENMSG0012",
                        MensajeFormateado.dameArray(cLiteral, getValorMin().toString()))));
            }
            if (getMaximo() != null && (!oValorCampo.esValida() || oValorCampo.compareTo(getValorMax()) > 0)) {
                oEx.addExcepcion(new ErrorException(new MensajeFormateado("GENMSG0014",
                        MensajeFormateado.dameArray(cLiteral, getValorMax().toString()))));
            }
            String cER = getExpresionRegular();
            if (cER != null && cER.trim().length() > 0) {
                oEx = ValidarDatos.formato(oEx, cLiteral, cValorCampo, cER);
            }
        }

        return oEx;
    }

    /**
     * Devuelve el valor inicial asignado para cuando se da de alta
     *
     * @return   Valor inicial
     */
    @Override
    public Fecha getValorIni() {
        return (Fecha) super.getValorIni();
    }

    /* (non-Javadoc)
     * @see org.sydaza.dgtic.entidades.fichaCampo.FichaCampo#getValorCampo()
     */
    @Override
    public Fecha getValorCampo() {
        return (Fecha) super.getValorCampo();
    }

    /**
     * Devuelve el valor mínimo asignado
     */
    public Fecha getValorMin() {
        return (Fecha) super.getMinimo();
    }

    /**
     * Devuelve el valor máximo asignado
     */
    public Fecha getValorMax() {
        return (Fecha) super.getMaximo();
    }

    public void setValorCampo(Fecha _valorCampo) {
        super.setValorCampo(_valorCampo);
    }

    public void setValorIni(Fecha _valorIni) {
        super.setValorIni(_valorIni);
    }

    public void setValorMin(Fecha _valorMin) {
        super.setMinimo(_valorMin);
    }

    public void setValorMax(Fecha _valorMax) {
        super.setMaximo(_valorMax);
    }

    public void setPropiedades(String _formatoVer, String _valorIni, boolean _isObli,
            Fecha _valorMin, Fecha _valorMax, String _expresionRegular) {

        setPropiedades(_formatoVer, _valorIni, _isObli, _valorMin, _valorMax, _expresionRegular, null);
    }

    public void setPropiedades(String _formatoVer, String _valorIni, boolean _isObli,
            Fecha _valorMin, Fecha _valorMax, String _expresionRegular, MensajeFormateado _mensajeErrorER) {

        // The initial value comes as text (dd-MM-yyyy, as Fecha reads it) and is kept as Fecha.
        Fecha oValorIni = null;
        if (_valorIni != null) {
            oValorIni = FechaFactoria.getInstance();
            oValorIni.setValue(_valorIni);
        }
        super.setPropiedades(_formatoVer, oValorIni, _isObli, _valorMin, _valorMax, _expresionRegular, _mensajeErrorER);
    }
} // FichaFecha

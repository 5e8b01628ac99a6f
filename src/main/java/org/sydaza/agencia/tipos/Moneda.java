package org.sydaza.agencia.tipos;

/**
 * Numero shown with two decimals by default; its text form names euros and céntimos.
 */
public class Moneda extends Numero
{
    private static final long serialVersionUID = 7232945708059136618L;
    private static final String MONEDA_ENTERA = "euro";
    private static final String MONEDA_FRACCION = "céntimo";

    public Moneda()
    {
        // Every constructor sets these after super, so they override whatever Numero chose for the
        // format.
        nEnterosFormato = -1;
        nDecimalesFormato = 2;
    }

    /**
     * Crear una instancia.
     * 
     * @param nNum valor numérico de la primitiva.
     */
    public Moneda(long nNum)
    {
        super(nNum);
        nEnterosFormato = -1;
        nDecimalesFormato = 2;
    }

    /**
     * Crear una instancia.
     * 
     * @param nNum valor numérico de la primitiva.
     */
    public Moneda(int nNum)
    {
        super(nNum);
        nEnterosFormato = -1;
        nDecimalesFormato = 2;
    }

    /**
     * Crear una instancia.
     * 
     * @param nNum valor numérico de la primitiva.
     */
    public Moneda(short nNum)
    {
        super(nNum);
        nEnterosFormato = -1;
        nDecimalesFormato = 2;
    }

    /**
     * Crear una instancia.
     * 
     * @param nNum valor numérico de la primitiva.
     */
    public Moneda(byte nNum)
    {
        super(nNum);
        nEnterosFormato = -1;
        nDecimalesFormato = 2;
    }

    /**
     * Crear una instancia.
     * 
     * @param nNum valor numérico de la primitiva.
     */
    public Moneda(double nNum)
    {
        super(nNum);
        nEnterosFormato = -1;
        nDecimalesFormato = 2;
    }

    /**
     * Crear una instancia.
     * 
     * @param nNum valor numérico de la primitiva.
     */
    public Moneda(float nNum)
    {
        super(nNum);
        nEnterosFormato = -1;
        nDecimalesFormato = 2;
    }

    public Moneda(Number pNum)
    {
        super(pNum);
        nEnterosFormato = -1;
        nDecimalesFormato = 2;
    }

    public Moneda(String cNumero) throws Exception
    {
        super(cNumero);
        nEnterosFormato = -1;
        nDecimalesFormato = 2;
    }

    /**
     * A la moneda se le hace número en letra con sexo "M".
     * 
     */
    @Override
    public String toLetra()
    {
        // Defaults: "M" for both parts, plural ending "s", and "con" joining the whole and
        // fractional parts.
        return toMonedaEnLetra("M", MONEDA_ENTERA, "s", "con", "M", MONEDA_FRACCION, "s");
    }

    /**
     * A la moneda se le hace número en letra para un determinado sexo.
     * 
     */
    @Override
    public String toLetra(String sexo)
    {
        return toMonedaEnLetra(sexo, MONEDA_ENTERA, "s", "con", sexo, MONEDA_FRACCION, "s");
    }

    /**
     * Transformar el valor a letra.
     * 
     */
    @Override
    public String toLetra(String sexo, String monedaEntera, String monedaDecimal)
    {
        return toMonedaEnLetra(sexo, monedaEntera, "s", "con", sexo, monedaDecimal, "s");
    }

    /**
     * Transformar el valor a letra.
     * 
     */
    @Override
    public String toLetra(String sexo, String monedaEntera, String pluralEntera, String conector, String sexoDecimal, String monedaDecimal, String pluralDecimal)
    {
        return toMonedaEnLetra(sexo, monedaEntera, pluralEntera, conector, sexoDecimal, monedaDecimal, pluralDecimal);
    }

    /**
     * Llama a {@link Numero#toNumeroEnLetra}\.
     * 
     */
    private String toMonedaEnLetra(String sexo, String monedaEntera, String pluralEntera, String conector, String sexoDecimal, String monedaFraccion, String pluralDecimal)
    {
        // verificayTransforma runs on a separate Numero built from oNumero, not on this instance.
        Numero oNum = new Numero(oNumero);
        String cLetra = "";
        try
        {
            oNum.verificayTransforma(1, -1, 2, 2);
            cLetra = oNum.toNumeroEnLetra(sexo, monedaEntera, pluralEntera, conector, sexoDecimal, monedaFraccion, pluralDecimal, false);
        }
        catch (Exception e)
        {
            /* Hemos verificado el número, no habrá error */
        }
        // If verification or conversion throws, the caller gets the empty string.
        return cLetra;
    }

    /**
     * Convertir la moneda en cadena de caracteres.
     * 
     */
    @Override
    public String toString()
    {
        String cCadena = "";
        // Sin valor, el texto vacío, como en Numero
        if (oNumero == null)
        {
            return cCadena;
        }
        // Only a value of exactly 1.0 is singular; 0, 1.5 and -1 all produce "euros".
        String cPlural = (oNumero.doubleValue() != Double.parseDouble("1.0")) ? "s" : "";
        cCadena = super.toString() + " " + MONEDA_ENTERA + cPlural;
        return cCadena;
    }
}

package org.sydaza.agencia.util;

import java.util.Collection;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.sydaza.agencia.tipos.Fecha;
import org.sydaza.agencia.tipos.FechaFactoria;
import org.sydaza.agencia.tipos.Numero;

/**
 * Conjunto de herramientas para la gestión de una
 * cadena de caracteres.
 * 
 */
public class Cadenas
{

    /**
     * Obtener los caracteres a partir de la derecha de una cadena de caracteres.
     * 
     * El número de caracteres comienza en 1 y acaba con el número máximo de caracteres de la
     * cadena.
     * 
     * @param cCadena La cadena de caracteres.
     * @param nCuantos Número de caracteres por la derecha.
     * @return cadena de caracteres.
     */
    public static String derecha(String cCadena, int nCuantos)
    {
        int nCar = 0;
        int nPos = 0;
        nCar = nCuantos;
        // The count is clamped to 0..length, so derecha("abcde", 2) is "de", 9 gives "abcde" and
        // -1 gives "".
        if (nCar <= 0)
            nCar = 0;
        if (nCar > cCadena.length())
            nCar = cCadena.length();
        nPos = cCadena.length() - nCar;
        return cCadena.substring(nPos);
    }

    /**
     * Obtener los caracteres a partir de la izquierda de una cadena de caracteres.
     * 
     * El número de caracteres comienza en 1 y acaba con el número máximo de caracteres de la
     * cadena.
     * 
     * @param cCadena La cadena de caracteres.
     * @param nCuantos Número de caracteres por la izquierda.
     * @return cadena de caracteres.
     */
    public static String izquierda(String cCadena, int nCuantos)
    {
        int nCar = 0;
        nCar = nCuantos;
        // The count is clamped to 0..length, so izquierda("abcde", 2) is "ab" and 9 gives the
        // whole string.
        if (nCar < 0)
            nCar = 0;
        if (nCar > cCadena.length())
            nCar = cCadena.length();
        return cCadena.substring(0, nCar);
    }

    /**
     * Añadir la secuencia de caracteres por la derecha de una cadena de caracteres.
     * 
     * @param cCadena La cadena.
     * @param nLongitud La longitod a rellenar por la derecha.
     * @param cRellenar La secuencia de caracteres.
     * @return Cadena con el rellenado.
     */
    public static String rellenaDer(String cCadena, int nLongitud, String cRellenar)
    {
        return rellenar('D', cCadena, nLongitud, cRellenar);
    }

    /**
     * Añadir la secuencia de caracteres por la izquierda de una cadena de caracteres.
     * 
     * @param cCadena La cadena.
     * @param nLongitud La longitod a rellenar por la izquierda.
     * @param cRellenar La secuencia de caracteres.
     * @return Cadena con el rellenado.
     */
    public static String rellenaIzq(String cCadena, int nLongitud, String cRellenar)
    {
        return rellenar('I', cCadena, nLongitud, cRellenar);
    }

    /**
     * Añadir la secuencia de caracteres por la izquierda y por la derecha de una cadena de
     * caracteres.
     * 
     * @param cCadena La cadena.
     * @param nLongitud La longitud total a alcanzar.
     * @param cRellenar La secuencia de caracteres.
     * @return Cadena con el rellenado.
     */
    public static String rellenaIzqDer(String cCadena, int nLongitud, String cRellenar)
    {
        String cResul = cCadena;
        int nLonCadena = cCadena.length();
        int nLonRelleno = nLongitud - nLonCadena;
        if (nLonCadena < nLongitud)
        {
            // The right side gets half the missing length, rounded down, and the left side gets
            // the rest. For example, "ab" to 7 with "*": first "ab**", then "***ab**".
            cResul = rellenar('D', cCadena, nLonCadena + nLonRelleno / 2, cRellenar);
            cResul = rellenar('I', cResul, nLongitud, cRellenar);
        }
        return cResul;
    }

    /**
     * Rellenar una cadena de caracteres.
     * 
     */
    private static String rellenar(char cLado, String cCadena, int nLongitud, String cRellenar)
    {
        StringBuffer cRelleno = new StringBuffer(cRellenar);
        StringBuffer cCadenaRellena = new StringBuffer(cCadena);
        int nLonRelleno = 0;
        // An empty fill sequence returns the text unchanged; without that check the loop below
        // would never end.
        if (cRellenar.length() > 0 & cCadena.length() < nLongitud)
        {
            // Hay que rellenar
            nLonRelleno = nLongitud - cCadena.length();
            // The pattern is repeated past the needed length and then cut, so "7" to 4 with "ab"
            // on the left gives "aba7".
            while (cRelleno.length() < nLonRelleno)
            {
                cRelleno.append(cRellenar);
            }
            cRelleno = new StringBuffer(Cadenas.izquierda(cRelleno.toString(), nLonRelleno));
            if (cLado == 'I')
            {
                cCadenaRellena = new StringBuffer(cRelleno + cCadena);
            }
            else
            {
                cCadenaRellena.append(cRelleno);
            }
        }
        return cCadenaRellena.toString();
    }

    /**
     * Replica una cadena varias veces, para obtener una cadena de caracteres.
     * 
     */
    public static String replicar(String cCadena, int nVeces)
    {
        StringBuffer cReplicado = new StringBuffer(cCadena);
        // Zero, one or a negative count all return a single copy of cCadena.
        for (int nI = 1; nI < nVeces; nI++)
        {
            cReplicado.append(cCadena);
        }
        return cReplicado.toString();
    }

    /**
     * Sustituir todas las apariciones de una subcadena dentro de otra.
     * 
     * @param _cadena La cadena original. Si esta cadena viene nula o no
     *            hay cadena para sustituir o poner, no se hace nada y se devuelve la original.
     * @param _susti Cadena a sustituir.
     * @param _por Cadena que va a substituir.
     * @return La cadena resultante, es decir, la original pero sustituidas todas las apariciones.
     */
    public static String sustiTexto(String _cadena, String _susti, String _por)
    {
        String cResul = _cadena;
        if (_cadena == null || _susti == null || _por == null)
        {
            return cResul;
        }
        int nLonSusti = _susti.length();
        int nLonPor = _por.length();
        StringBuffer cSB = new StringBuffer(_cadena);
        int nPos = 0;
        // An empty _susti skips the loop and returns the original text.
        while (_susti.length() != 0)
        {
            nPos = cSB.toString().indexOf(_susti, nPos);
            if (nPos > -1)
            {
                cSB.replace(nPos, nPos + nLonSusti, _por);
                // The search resumes after the inserted text, so replacing "a" with "aa" does not
                // loop over its own output.
                nPos += nLonPor;
            }
            if (!(nPos > -1))
                break;
        }
        cResul = cSB.toString();
        return cResul;
    }

    /**
     * Obtiene un token o trozo de una cadena de caracteres.
     * 
     * @param _cadena la cadena de caracteres.
     * @param _separa el separador donde buscar los token.
     * @param _numeroToken El nº de token a localizar (empezando por 1). Se
     *            considera de izquierda a derecha.
     * @return El token concreto.
     */
    public static String getToken(String _cadena, String _separa, int _numeroToken)
    {
        String cToken = null;
        List<String> oLista = (List<String>) token2lista(_cadena, _separa);
        int nToken = _numeroToken;
        // Tokens are numbered from 1; a number above the token count returns null.
        if (nToken <= oLista.size())
        {
            cToken = oLista.get(nToken - 1);
        }
        return cToken;
    }

    /**
     * Convierte una cadena de caracteres, en un vector o lista, en base a un carácter
     * separador.
     * 
     */
    public static Collection<String> cadena2Lista(String cCadena, String cSepara)
    {
        int nPosIni = 0;
        int nPosFin = 0;
        String cAux = "";
        Collection<String> oVector = new Vector<String>(0);
        // Consecutive separators give empty elements, so "a;;b;" with ";" gives "a", "", "b", "".
        // An empty string gives one empty element.
        while (true)
        {
            nPosFin = cCadena.indexOf(cSepara, nPosIni);
            // With an empty separator the whole string becomes the single element.
            if (cSepara.length() == 0)
                nPosFin = -1;
            if (nPosFin == -1)
            {
                nPosFin = cCadena.length();
                if (nPosFin < 0)
                    nPosFin = 0;
                if (nPosIni <= nPosFin)
                {
                    cAux = cCadena.substring(nPosIni, nPosFin);
                    oVector.add(cAux);
                }
                break;
            }
            cAux = cCadena.substring(nPosIni, nPosFin);
            oVector.add(cAux);
            nPosIni = nPosFin + cSepara.length();
        }
        return oVector;
    }

    /**
     * Obtiene una lista de tokens de una cadena de caracteres.
     * 
     * @param _cadena la cadena de caracteres.
     * @param _separador el separador para separar la cadena.
     * @return una lista de String tipo {@link Vector}\.
     */
    public static Collection<String> token2lista(String _cadena, String _separador)
    {
        int nPosIni = 0;
        int nPosFin = 0;
        String cAux = "";
        Collection<String> oVector = new Vector<String>(0);
        // Same splitting rules as cadena2Lista: empty elements are kept, and an empty separator
        // gives the whole string as one element.
        while (true)
        {
            nPosFin = _cadena.indexOf(_separador, nPosIni);
            if (_separador.length() == 0)
                nPosFin = -1;
            if (nPosFin == -1)
            {
                nPosFin = _cadena.length();
                if (nPosFin < 0)
                    nPosFin = 0;
                if (nPosIni <= nPosFin)
                {
                    cAux = _cadena.substring(nPosIni, nPosFin);
                    oVector.add(cAux);
                }
                break;
            }
            cAux = _cadena.substring(nPosIni, nPosFin);
            oVector.add(cAux);
            nPosIni = nPosFin + _separador.length();
        }
        return oVector;
    }

    /**
     * Tratar una cadena de caracteres para convertir token a formato bar128. El formato será por defecto A.
     * 
     * @param _texto
     * @return Cadena con token.
     * @see #bar128(String,String)
     */
    public static String bar128(String _texto)
    {
        return bar128(_texto, "A");
    }

    /**
     * Tratar una cadena de caracteres para convertir token a formato bar128.
     * 
     * @param _texto
     * @param _tipoFormato Define el formato: A o B.
     * @return Cadena con token
     */
    public static String bar128(String _texto, String _tipoFormato)
    {
        String cResul = "";
        String cTexto = _texto.trim();
        // The starting sum is 103 for format A and 104 for format B. Each character's value is
        // weighted by its 1-based position and the total is taken modulo 103.
        int suma = 103;
        String carIni = "{";
        String carFin = "~";
        char car = 0;
        int asc = 0;
        int checksum = 0;
        
        if ("B".equalsIgnoreCase(_tipoFormato))
        {
            suma = 104;
            carIni = "|";
        }
        
        for (int i = 1; i <= cTexto.length(); i++)
        {
            car = cTexto.charAt(i - 1);
            asc = (int)car;
            // Characters below '{' lose 32 and the rest lose 70. In format A, "A" gives 65 - 32 =
            // 33, a sum of 103 + 33 = 136, and 136 % 103 = 33.
            asc -= asc < '{' ? 32 : 70;
            suma += asc * i;
            // A space is written as '®' in the output text, but it is still counted as a space in
            // the sum.
            car = car == ' ' ? '®' : car;
            cResul += car;
        }
        checksum = suma % 103;
        // A checksum of 91 or more is shifted by 70, 1 to 90 by 32, and 0 becomes 174. The 33
        // above becomes 65, 'A', so "A" yields "{AA~".
        if (checksum > 90)
        {
            checksum += 70;
        }
        else if (checksum > 0)
        {
            checksum += 32;
        }
        else
        {
            checksum = 174;
        }
        
        car = (char)checksum;
        cResul = carIni + cResul + car + carFin;
        return cResul;
    }

    /**
     * Tratar una cadena de caracteres para convertirla en letra capital. Los resto de letras serán minúsculas.
     * 
     * @param _cadena
     * @return Cadena resultante.
     */
    public static String letraCapital(String _cadena)
    {
        return letraCapital(_cadena, true);
    }

    /**
     * Tratar una cadena de caracteres para convertirla en letra capital. Los resto de letras pueden ser
     * minúsculas o no.
     * 
     * @param _cadena
     * @param _minusculas El resto de la cadena después de la letra capital va a ser minúscula.
     * @return Cadena resultante.
     */
    public static String letraCapital(String _cadena, boolean _minusculas)
    {
        String cCapital = (_minusculas ? _cadena.toLowerCase() : _cadena);
        try
        {
            // For an empty string, substring throws; the catch returns the text as it was.
            cCapital = cCapital.substring(0, 1).toUpperCase() + cCapital.substring(1);
        }
        catch (Exception e)
        {
        }
        return cCapital;
    }

    /**
     * Devuelve una cadena de caracteres que puede estar en plural o no en función de un cantidad.
     * Concretamente añade una 's' al final si la cantidad no es singular.
     * 
     * @param _palabra Palabra a poner en plural si procede.
     * @param _cantidad Cantidad a poner.
     * @return Palabra en plural o no.
     */
    public static String plural(String _palabra, long _cantidad)
    {
        return plural(_palabra, new Numero(_cantidad), "s");
    }

    /**
     * Devuelve una cadena de caracteres que puede estar en plural o no en función de un cantidad. 
     * La terminación de la palabra en plural es personalizable.
     * 
     * @param _palabra Palabra a poner en plural si procede.
     * @param _cantidad Cantidad a poner.
     * @param _terminacionPlural Terminación que se va a poner concretamente.
     * @return Palabra en plural o no.
     */
    public static String plural(String _palabra, long _cantidad, String _terminacionPlural)
    {
        return plural(_palabra, new Numero(_cantidad), _terminacionPlural);
    }

    /**
     * Devuelve una cadena de caracteres que puede estar en plural o no en función de un {@link Numero}. 
     * Concretamente se añade una 's' si el valor es distinto de 1.
     * 
     * @param _palabra Palabra a poner en plural si procede.
     * @param _cantidad Cantidad a poner.
     * @return Palabra en plural o no.
     */
    public static String plural(String _palabra, Numero _cantidad)
    {
        return plural(_palabra, _cantidad, "s");
    }

    /**
     * Devuelve una cadena de caracteres que puede estar en plural o no en función de un cantidad. 
     * Se considera singular si el valor es 1 y no hay decimales. La terminación de la palabra 
     * en plural es personalizable.
     * 
     * @param _palabra Palabra a poner en plural si procede.
     * @param _cantidad Cantidad a poner.
     * @param _terminacionPlural Terminación que se va a poner concretamente.
     * @return Palabra en plural o no.
     */
    public static String plural(String _palabra, Numero _cantidad, String _terminacionPlural)
    {
        String cPlural = _palabra;
        try
        {
            // The word is singular only when the long value is 1 with no decimals, so 0 and 1.5
            // take the ending. If the check throws, the bare word is returned.
            cPlural += (_cantidad.longValor() == 1 && _cantidad.getCuantosDecimales() == 0 ? "" : _terminacionPlural);
        }
        catch (Exception _e)
        {
            cPlural = _palabra;
        }
        return cPlural;
    }

    /**
     * Concatena un array de cadenas de caracteres.
     * 
     * @param _cadenas Array de cadenas de caracteres.
     * @return Cadenas concatenadas.
     * @see Cadenas#concatenar(String[],String)
     */
    public static String concatenar(String... _cadenas)
    {
        return concatenar(_cadenas, "");
    }

    /**
     * Concatena un array de cadenas de caracteres. Si algunas de las cadenas es null es reemplazada
     * por otra que elige el usuario.
     * 
     * @param _cadenas
     * @param _trataNull Cadena que usa en caso de encontrar una cadena null.
     * @return Cadenas concatenadas.
     */
    public static String concatenar(String[] _cadenas, String _trataNull)
    {
        StringBuilder cSB = new StringBuilder(16);
        for (String cParte : _cadenas)
        {
            if (cParte == null)
            {
                // String.valueOf writes "null" when _trataNull is itself null.
                cParte = String.valueOf(_trataNull);
            }
            cSB.append(cParte);
        }
        return cSB.toString();
    }

    /**
     * Para una cadena dada, convierte algunos caracteres especiales de tipo español a ASCII. La transformación comprende las
     * vocales con acentos, si son mayúsculas o minúsculas, la cedilla ç, eñe mayúscula o minúscula y la diéresis ü.
     * 
     * @param _cadena Cadena de caracteres.
     * @return Cadena adecuada a ASCII.
     */
    public static String sustiCaracteres(String _cadena)
    {
        String cSusti = "áéíóüúñçÁÉÍÓÚÜÇÑ";
        String cSustiPor = "aeiouuncAEIOUUCN";
        // Both strings are 16 characters long, so each accented character has a counterpart at the
        // same position.
        return Cadenas.sustiCaracteres(_cadena, cSusti, cSustiPor);
    }

    /**
     * Sustituir una cadena de caracteres por otros para una cadena dada. Actuaría igual que una función PL TRANSLATE.
     * 
     * @param _cadena Cadena de caracteres.
     * @param _susti Cadena de caracteres con los caractere a sustituir, en cualquier posi´ción y de cualquier longitud.
     * @param _sustiPor Cadena de caracteres con los caractere por los que se van a sustituir.
     * @return Cadena resultante.
     */
    public static String sustiCaracteres(String _cadena, String _susti, String _sustiPor)
    {
        // StringUtils.replaceChars pairs characters by position. A search character with no
        // counterpart in _sustiPor is deleted.
        return StringUtils.replaceChars(_cadena, _susti, _sustiPor);
    }

    /**
     * 
     * Convierte una cadena de caracteres a una fecha {@link Fecha}\.
     * <br>
     * 
     * @param _fecha Una cadena que contiene la fecha a convertir.
     * @return El objeto {@link Fecha} con la fecha transformada.
     * @see #convertirAfecha(String,String)
     */
    public static Fecha convertirAfecha(String _fecha)
    {
        Fecha oFecha = FechaFactoria.getInstance();
        oFecha.setValue(_fecha);
        return oFecha;
    }

    /**
     * Convierte una cadena de caracteres a una fecha {@link Fecha}\. El usuario especifica el formato.
     * 
     * @see #convertirAfecha(String)
     * @param _fecha Una cadena que contiene la fecha a convertir.
     * @param _formato Una cadena que contiene el formato de la fecha.
     * @return El objeto {@link Fecha} con la fecha transformada.
     */
    public static Fecha convertirAfecha(String _fecha, String _formato)
    {
        Fecha oFecha = FechaFactoria.getInstance();
        oFecha.setValue(_fecha, _formato);
        return oFecha;
    }

    /**
     * Comprueba que una cadena de caracteres tenga el formato dado.
     * 
     * @param _cadena Cadena de caracteres. Si es null, devuelve false.
     * @param _formato Formato de la cadena expresado en formato {@link Pattern}\.
     * @return {@code true} o {@code false}.
     */
    public static boolean esFormato(String _cadena, String _formato)
    {
        boolean lResul = false;
        Pattern oPat = null;
        Matcher oMat = null;
        // A null text or null pattern gives false without compiling anything.
        if (_cadena != null && _formato != null)
        {
            oPat = Pattern.compile(_formato);
            oMat = oPat.matcher(_cadena);
            // matches() needs the whole string to fit, not just a part of it.
            lResul = oMat.matches();
        }
        return lResul;
    }

    /**
     * Obtiene un formato de expresión regullar que comprueba 
     * que una cadena de caracteres con un número, significa ciertos dígitos enteros y/o
     * ciertos dígitos decimales, separados por una ',' o '.' y donde los miles pueden estar
     * agrupados o no. 
     * 
     * <ul>
     * <li>Permite que los miles estén agrupados por puntos o no.
     * <li>Los decimales son opcionales.
     * </ul>
     *  
     * @param _enteros Dígitos enteros para que pase la expresión. El valor por debajo de 1 lo considera 1. El número tanto
     *      puede estar agrupado por los miles o no.
     * @param _decimales Dígitos decimales máximos para que pase la expresión.
     * @return El formato como expresión regular.
     * @see Cadenas#getERnumeroConcreto(int,int,int,String,boolean)
     */
    public static String getERnumero(int _enteros, int _decimales)
    {
        return Cadenas.getERnumeroConcreto(_enteros, 0, _decimales, null, true);
    }
    
    /**
     * Obtiene un formato de expresión regullar que comprueba
     * que una cadena de caracteres con un número, significa ciertos dígitos enteros y/o
     * ciertos dígitos decimales, separados por una _separadorDecimal y 
     * donde los miles podrían estar agrupados o no (opcional).
     * 
     * <ul> 
     * <li>Permite que los miles estén agrupados por puntos o no.
     * <li>Si _decimalesMin es mayor que 0 los decimales son obligatorios, en caso contrario, son opcionales.
     * </ul>
     *  
     * @param _enteros Dígitos enteros para que pase la expresión. El valor por debajo de 1 lo considera 1.
     *    El número tanto puede estar agrupado por los miles o no.
     * @param _decimalesMin Dígitos decimales mínimos.
     * @param _decimalesMax Dígitos decimales máximos. Si el valor es menor que _decimalesMin se usa _decimalesMin en vez de éste valor.
     * @param _separadorDecimal Carácter separador de la parte decimal. Solo puede ser "." o ",";
     *      cualquier otro tratará el separador como ','.
     * @param _permitirMiles Permitir que los miles estén agrupados por puntos.
     * @return Formato del número incluyendo el signo.
     * 
     * @see Cadenas#getERnumero(int,int)
     */
    public static String getERnumeroConcreto(int _enteros, int _decimalesMin, int _decimalesMax, String _separadorDecimal, boolean _permitirMiles)
    {
        String cER = "";
        // Integer digits are at least 1, and a minimum decimal count below 1 becomes 0.
        int nEnteros = _enteros < 1 ? 1 : _enteros;
        int nDecimalesMin = _decimalesMin < 1 ? 0 : _decimalesMin;
        // The maximum is raised to the minimum when it is lower, so 3 and 1 behave as 3 and 3.
        int nDecimalesMax = _decimalesMax < nDecimalesMin ? nDecimalesMin : _decimalesMax;
        // Grupos de tres cifras tras la cabeza, que tiene de 1 a 3 cifras: 6 cifras dan uno, no dos
        int nGruposMil = (nEnteros - 1) / 3;
        int nResto = nEnteros % 3;
        String cResto = String.valueOf(nResto);
        String cParteDecimal = "";
        String cSeparadorDecimal = _separadorDecimal;

        if (_separadorDecimal == null || (!_separadorDecimal.equals(",") && !_separadorDecimal.equals(".")))
        {
            cSeparadorDecimal = ",";
        }
        // In a regular expression a bare '.' matches any character, so it is escaped.
        cSeparadorDecimal = ".".equals(cSeparadorDecimal) ? "\\." : cSeparadorDecimal;

        if (_permitirMiles)
        {
            // Calcular parte decimal común
            if (nDecimalesMax > 0)
            {
                // When the minimum is 0, the whole decimal group is optional.
                cParteDecimal = Cadenas.concatenar(new String[]
                { "(", cSeparadorDecimal, "\\d{", String.valueOf(nDecimalesMin), ",", String.valueOf(nDecimalesMax), "})", (nDecimalesMin == 0 ? "?" : "") });
            }

            // Hay dos caso con miles o no
            if (nEnteros <= 3)
            {
                cER = Cadenas.concatenar(new String[]
                { "\\d{1,", String.valueOf(nEnteros), "}", cParteDecimal });
            }
            else
            {
                // The leading group takes the remainder of digits over whole groups of three. For
                // 5 digits this gives "\d{1,2}(\.\d{3}){0,1}", which accepts "12.345".
                cER = Cadenas.concatenar(new String[]
                { "\\d{1,", ("0".equals(cResto) ? "3" : cResto), "}(\\.\\d{3}){0,", String.valueOf(nGruposMil), "}", cParteDecimal });
                if (nEnteros > 6)
                {
                    // Above six digits, a full head of up to 3 digits with one group fewer is also
                    // accepted. For 7 digits, "123.456" passes as well as "1.234.567".
                    cER = Cadenas.concatenar(new String[]
                    { "\\d{1,3}(\\.\\d{3}){0,", String.valueOf(nGruposMil - 1), "}", cParteDecimal, "|", cER });
                }
            }
        }
        // The ungrouped form, e.g. "\d{1,5}", is always appended; it is another alternative only
        // when thousand grouping is allowed.
        cER = Cadenas.concatenar(new String[]
        { cER, (_permitirMiles ? "|" : ""), "\\d{1,", String.valueOf(nEnteros), "}" });
        // Añadir a la ER
        if (nDecimalesMax > 0)
        {
            // With no separator given, the class [,\.] lets the ungrouped form take either ',' or
            // '.'. For example, getERnumero(5, 2) gives
            // "-?(\d{1,2}(\.\d{3}){0,1}(,\d{0,2})?|\d{1,5}([,\.]\d{0,2})?)".
            cSeparadorDecimal = (_separadorDecimal == null) ? "[,\\.]" : cSeparadorDecimal;
            cER = Cadenas.concatenar(new String[]
            { cER, "(", cSeparadorDecimal, "\\d{", String.valueOf(nDecimalesMin), ",", String.valueOf(nDecimalesMax), "})", (nDecimalesMin == 0 ? "?" : "") });
        }
        // The optional minus sign applies to every alternative.
        cER = "-?(".concat(cER).concat(")");
        return cER;
    }

    /**
     * Comprueba si una cadena de caracteres está formada solo por alfabéticos rollizos.
     * 
     * @param _cadena La cadena. Si es nula o cadena vacía devielve {@code false}.
     * @return {@code true} o {@code false}.
     */
    public static boolean esAlfabetico(String _cadena)
    {
        // Only ASCII letters are accepted; "+" makes the empty string fail, and esFormato returns
        // false for null.
        String cFormato = "^([A-Z]|[a-z])+$";
        return esFormato(_cadena, cFormato);
    }

    /**
     * Comprueba si una cadena de caracteres está formada solo por números.
     * 
     * @param _cadena La cadena. Si es nula o cadena vacía devielve {@code false}.
     * @return {@code true} o {@code false}.
     */
    public static boolean esNumerico(String _cadena)
    {
        String cFormato = "^([0-9])+$";
        return esFormato(_cadena, cFormato);
    }

    /**
     * Comprueba si una cadena de caracteres está formada sólo por alfanumercios rollizos.
     * 
     * @param _cadena La cadena. Si es nula o cadena vacía devielve {@code false}.
     * @return {@code true} o {@code false}.
     */
    public static boolean esAlfanumerico(String _cadena)
    {
        String cFormato = "^([A-Z]|[a-z]|[0-9])+$";
        return esFormato(_cadena, cFormato);
    }

    /**
     * Comprueba si una cadena de caracteres está formada por letras y algunos acentos.
     * 
     * @param _cadena La cadena. Si es nula o cadena vacía devielve {@code false}.
     * @return {@code true} o {@code false}.
     */
    public static boolean esAlfabeticoEx(String _cadena)
    {
        // Only the accented letters listed here pass; others such as 'à' or 'ç' fail.
        String cFormato = "^([a-z]|[A-Z]|á|é|í|ó|ú|ñ|Ñ|ü|Ü|Á|É|Í|Ó|Ú)+$";
        return esFormato(_cadena, cFormato);
    }

    /**
     * Comprueba si una cadena de caracteres es null o vacía, sin contar los espacios de los extremos.
     * 
     * @param _cadena La cadena.
     * @return {@code true} si es null o es la cadena vacía.
     */
    public static boolean esNullVacio(String _cadena)
    {
        // A string of only spaces counts as empty because it is trimmed first.
        if (_cadena == null || _cadena.trim().length() == 0)
            return true;
        return false;
    }
}

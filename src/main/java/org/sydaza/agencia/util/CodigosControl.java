package org.sydaza.agencia.util;

import java.util.regex.Pattern;

import org.sydaza.agencia.excepciones.ResultadoException;

/**
 * Static checks and formatting for Spanish identity codes (NIF, NIE, CIF), CCC bank accounts, IBAN
 * and e-mail addresses. Most checks come in pairs: validarX throws ResultadoException carrying a
 * message code, and isX wraps it, turning any exception into false.
 */
public class CodigosControl 
{
 /*****************************************************************************************************************************************************
     ****  MÉTODOS PARA NCE (código de identificación de personas fisicas y juridicas)
     *****************************************************************************************************************************************************/

    /**
     * Devuelve el tipo de código de identificación (N: NIF, E: NIE, C: CIF).<br>
     * En el caso de que el valor recibido no se parezca a un NCE devuelve como 
     * resultado un código vacio.
     * 
     * @param _codigo Cadena de control
     * @return Tipo de Nif según el reglamento. Puede ser '' si el código es incorrecto
     */
    public static char getNCE( final String _codigo )
    {
        // Character.MIN_VALUE ('\0') is the "not recognised" result, returned for an empty code or
        // an unknown first character. Only the first character is examined, so no check digit is
        // verified here. The code is not trimmed, so a leading blank is unrecognised, and null
        // throws.
        char        cResul = Character.MIN_VALUE;
        char        cLetraIni = Character.MIN_VALUE;
        String      cLetrasCIF = "ABCDEFGHJNPQRSUVW";

        if ( _codigo.length() > 0 )
        {
            cLetraIni = _codigo.toUpperCase().charAt(0);

            if ( cLetraIni == 'X' || cLetraIni == 'Y' || cLetraIni == 'Z' )
            {
                //  Comprobamos el NIE
                cResul = 'E';
            }
            else if ( Character.isDigit( cLetraIni ) || "KLM".indexOf( cLetraIni ) >= 0 )
            {
                //  Comprobamos el NIF
                cResul = 'N';
            }
            else if ( cLetrasCIF.indexOf( cLetraIni ) >= 0 )
            {
                //  Comprobamos el CIF
                cResul = 'C';
            }
        }

        return cResul;
    }  

    /**
     * Devuelve la cadena formateada según el tipo y la longitud indicada.  
     * Si el tipo de identificador es incorrecto devuelve la cadena con 
     * espacios en blanco.
     * <br/>
     * Longitudes válidas
     * <ul>
     * <li>Una longitud menor de 9 se pasa a 9</li>
     * <li>Una longitud mayor de 10 se pasa a 10</li>
     * </ul>
     * @param _codigo Cadena a formatear
     * @param _longitud Longitud final de la cadena
     * @return Cadena formateada
     */
    public static String formatearNCE( final String _codigo, final int _longitud )
    {
        // An unrecognised type returns blanks at the requested length, not the clamped one. For
        // example, _longitud 12 with a code starting with '#' gives 12 blanks.
        String      cResul = Cadenas.replicar( " ", _longitud );
        // The type comes from the trimmed code, the same one held in cCodigo.
        char        cTipo = getNCE( _codigo.trim().toUpperCase() );
        int         nLongitud = _longitud;
        String      cCodigo = _codigo.trim().toUpperCase();

        // The result length is clamped to 9..10, so 7 becomes 9 and 15 becomes 10.
        if ( nLongitud < 9 )
        {
            nLongitud = 9;
        }
        if ( nLongitud > 10 )
        {
            nLongitud = 10;
        }

        switch ( cTipo )
        {
            case 'N':
                cResul = formatearNIF( cCodigo, nLongitud );
                break;

            case 'E':
                cResul = formatearNIE( cCodigo, nLongitud );
                break;

            case 'C':
                cResul = formatearCIF( cCodigo, nLongitud );
                break;

            default:
                break;
         }

        return cResul;
    }

    /**
     * Valida un código NCE ya sea cif, nif o nie.
     * @param _codigo Código a validar
     * @return True si corresponde o False si no es posible
     */
    public static boolean isNCEvalido( final String _codigo )
    {
        // An unrecognised type gives false without calling any validator.
        boolean     lValido = false;
        char        cTipo = getNCE( _codigo.trim() );

        if ( cTipo == 'N' )
        {
            lValido = isNIFvalido( _codigo );
        }
        else if ( cTipo == 'C' )
        {
            lValido = isCIFvalido( _codigo );
        }
        else if ( cTipo == 'E' )
        {
            lValido = isNIEvalido( _codigo );
        }

        return lValido;
    }

    /**
     * Devuelve True si el texto corresponde a un código identificativo de una
     * persona física, es decir, de un NIF o un NIE.
     * 
     * @param _codigo Código que identifica al cliente
     * @return True si corresponde a persona física y False en caso contrario
     */
    public static boolean isPersonaFisica( final String _codigo )
    {
        // Either a valid NIF (including the K/L/M forms) or a valid NIE counts as a natural
        // person.
        if ( isNIFvalido( _codigo ) || isNIEvalido( _codigo ) )
        {
            return true;
        }

        return false;
    }

    /**
     * Devuelve True si el texto corresponde a un código identificativo de una
     * persona jurídica, es decir, de un CIF.
     * 
     * @param _codigo Código que identifica al cliente
     * @return True si corresponde a persona juridica y False en caso contrario
     */
    public static boolean isPersonaJuridica( final String _codigo )
    {
        return isCIFvalido( _codigo );
    }
    
    /*****************************************************************************************************************************************************
     ****  MÉTODOS PARA VALIDACIÓN DE NIF (personas fisicas españolas)
     *****************************************************************************************************************************************************/
    
    /**
     * Realiza el formateo del código NIF.
     * <br/>
     * Para ello rellena los huecos a izquierda o derecha según corresponda (tratando el NIF como un NCE)
     * @param _codigo NIF
     * @param _longitud Longitud del formato resultante
     * @return Código nif con el formato correcto
     */
    private static String formatearNIF( final String _codigo, final int _longitud )
    {
        String      cResul = null;
        
        // Codes that start with a digit are filled with "0" through rellenaIzq; K/L/M codes are
        // filled with blanks through rellenaDer. This needs a non-empty code because of charAt(0);
        // coming from formatearNCE, it is already trimmed and upper-case.
        if ( Character.isDigit( _codigo.charAt( 0 ) ) )
        {
            cResul = Cadenas.rellenaIzq( _codigo, _longitud, "0" );
        }
        else
        {
            cResul = Cadenas.rellenaDer( _codigo, _longitud, " " );
        }
        
        return cResul;
    }

    /**
     * Calcula la letra del NIF a partir de los números del código del cliente.<br>
     * Si el código empieza por una letra se descarta, y si termina con un
     * carácter que no es un dígito (la letra de control) también se descarta.<br>
     * Si no es posible calcularla se devuelve el carácter vacío.
     * 
     * @param _codigo Código de Nif/Nce/Cif
     * @return Letra del NIF correspondiente al código facilitado
     */
     public static char getLetraNIF( final String _codigo )
    {
        // The control letter is the character of this table at position (number mod 23). For
        // example, 12345678 % 23 = 14, which gives 'Z', so 12345678Z is consistent.
        final String    cLetras = "TRWAGMYFPDXBNJZSQVHLCKE";
        String          cNumeros = _codigo.trim().toUpperCase();
        char            cLetra = Character.MIN_VALUE;

        try
        {
            // Only one leading non-digit is dropped, the K/L/M prefix, so the full code and the
            // bare digits give the same letter.
            if ( !Character.isDigit( cNumeros.charAt(0) ) )
            {   // El número empieza por letras como en el caso de los NCE.
                cNumeros = cNumeros.substring(1);
            }

            // One trailing non-digit is dropped, so "12345678Z" and "12345678" yield the same
            // letter.
            if ( !Character.isDigit( cNumeros.charAt( cNumeros.length() - 1 ) ) )
            {   // El número termina con un dígito de control.
                cNumeros = Cadenas.izquierda( cNumeros, cNumeros.length() - 1 );
            }

            if ( cNumeros != null )
            {
                int     nNumeros = 0;
                int     nResto = 0;
                
                // Leading zeros do not change the value. A remaining non-digit, or a number beyond
                // the int range, throws and is caught below.
                nNumeros = Integer.valueOf( cNumeros ).intValue();
                nResto = nNumeros % 23;

                cLetra = cLetras.charAt( nResto );
            }
        }
        catch ( Exception _ex )
        {
            // Empty input and parse failures end here and return '\0' instead of throwing.
            cLetra = Character.MIN_VALUE;
        }

        return cLetra;
    }

    /**
     * Valida el nif o nce realizando el cálculo de la cifra de cuentra utilizada
     * en el NIF y comprobando si ésta corresponde con el carácter que viene detrás
     * de los dígitos.
     * <br>
     * Si el número del código es un CIF, éste no es válido.
     * Si el dato del NIF/NCE no es válido se genera un mensajeo de error mostrando un mensaje que identifique qué tipo de error y quién lo ha originado.
     * @param _codigo Código de nif con el que validar
     * @throws org.sydaza.agencia.excepciones.ResultadoException Error de validación
     */
    public static void validarNIF( final String _codigo ) throws ResultadoException
    {
        validarNIF( _codigo, "El NIF " + _codigo );
    }
    
    /**
     * Valida el nif o nce realizando el cálculo de la cifra de cuentra utilizada
     * en el NIF y comprobando si ésta corresponde con el carácter que viene detrás
     * de los dígitos.
     * <br>
     * Si el número del código es un CIF, éste no es válido.
     * Si el dato del NIF/NCE no es válido se genera un mensajeo de error mostrando un mensaje que identifique qué tipo de error y quién lo ha originado.
     * @param _codigo Código de nif con el que validar
     * @param _literalNIF Etiqueta de descripción del NIF que se muestra al validar
     * @throws org.sydaza.agencia.excepciones.ResultadoException Error de validación
     */
    public static void validarNIF( final String _codigo, final String _literalNIF ) throws ResultadoException
    {
        // The checks run in this order, and the first failure decides the message code: GENERR0030
        // for the first character, 0032 for the length, 0033 for a non-digit, 0031 for the control
        // letter. An empty code throws StringIndexOutOfBoundsException from charAt before any of
        // these checks.
        String          cCodigo = _codigo.trim().toUpperCase();
        char            cCarIni = cCodigo.charAt( 0 );
        char            cCarFin = cCodigo.charAt( cCodigo.length() - 1 );
        String          cNumeros = null;
        String[]        args = { _literalNIF };
        String          cFormatoAlt = "El NIF " + _codigo + " es incorrecto";

        if ( Character.isDigit( cCarIni ) || cCarIni == 'K' || cCarIni == 'L' || cCarIni == 'M' )
        {
        }
        else
        {   //  NIF incorrecto. Primer dígito incorrecto (NIF=letra o número y NCE=mínimo una letra)
            throw new ResultadoException( new org.sydaza.agencia.excepciones.ErrorException( new org.sydaza.agencia.infra.MensajeFormateado( "GENERR0030", args, cFormatoAlt ) ) );
        }

        // The length is measured on the untrimmed argument. Nine characters means 8 digits plus
        // the letter; ten means 9 digits plus the letter. A leading zero in the 10-character form
        // does not change the value taken mod 23.
        if ( _codigo.length() != 9 && _codigo.length() != 10 )
        {   //  Longitud de 9 si sólo se manda el código y de 10 con letra
            throw new ResultadoException( new org.sydaza.agencia.excepciones.ErrorException( new org.sydaza.agencia.infra.MensajeFormateado( "GENERR0032", args, cFormatoAlt ) ) );
        }

        //  Recuperamos únicamente los números
        cNumeros = Cadenas.izquierda( cCodigo, cCodigo.length() - 1 );
        // For the K/L/M form, exactly 7 digits must remain after removing the prefix and the
        // control letter, so the code is 9 characters long. For example, K1234567L leaves 1234567.
        if ( !Character.isDigit( cCarIni ) )
        {   //  La validación de número sin dígito de control sólo 
            //  ocurre en el caso de que sea un NCE.
            cNumeros = cNumeros.substring( 1 );
            
            if ( cNumeros.length() != 7 )
            {
                throw new ResultadoException( new org.sydaza.agencia.excepciones.ErrorException( new org.sydaza.agencia.infra.MensajeFormateado( "GENERR0032", args, cFormatoAlt ) ) );
            }
        }
        for ( int i = 0; i < cNumeros.length(); i++ )
        {
            if ( !Character.isDigit( cNumeros.charAt(i) ) )
            {   //  NIF incorrecto. Deben ser solo números
                throw new ResultadoException( new org.sydaza.agencia.excepciones.ErrorException( new org.sydaza.agencia.infra.MensajeFormateado( "GENERR0033", args, cFormatoAlt ) ) );
            }
        }
        
        // The whole code is passed, because getLetraNIF strips the prefix and the control letter
        // itself.
        if ( cCarFin != getLetraNIF( cCodigo ) )
        {   //  NIF incorrecto. Dígito incorrecto
            throw new ResultadoException( new org.sydaza.agencia.excepciones.ErrorException( new org.sydaza.agencia.infra.MensajeFormateado( "GENERR0031", args, cFormatoAlt ) ) );
        }
    }

    /**
     * Valida el nif o nce realizando el cálculo de la cifra de cuentra utilizada
     * en el NIF y comprobando si ésta corresponde con el carácter que viene detrás
     * de los dígitos.
     * <br/>
     * Si el número del código es un CIF, éste no es válido.
     * @param _codigo Código de nif con el que validar
     * @return True si es válido y False en caso contrario
     */
    public static boolean isNIFvalido( final String _codigo )
    {
        // Catching every Exception means an empty code, a null code or a non-numeric body all give
        // false rather than propagating.
        boolean     lValido = true;

        try
        {
            validarNIF( _codigo );
        }
        catch( Exception _ex )
        {
            lValido = false;
        }

        return lValido;
    }


    /*****************************************************************************************************************************************************
     ****  MÉTODOS PARA VALIDACIÓN DE NIE (personas físicas extranjeras)
     *****************************************************************************************************************************************************/

      /**
     * Devuelve el número de identificación extranjero formateado, rellenado
     * con espacios a la derecha hasta la longitud indicada.
     * 
     * @param _nie Número de identificación extranjero
     * @param _longitud Longitud del formato resultante
     * @return Número de identificación formateado
     */
    private static String formatearNIE( final String _nie, final int _longitud )
    {
        return Cadenas.rellenaDer( _nie.trim().toUpperCase(), _longitud, " " );
    }
    
 
    /**
     * Calcula la letra de control del NIE.<br>
     * Para ello toma los números existentes a partir de la 2ª posición sin el dígito 
     * de control y con el prefijo correspondiente numéricamente a la letra inicial.
     * 
     * @param _codigo Código de Nie
     * @return Letra del NIF correspondiente al código facilitado
     */
    public static char getLetraNIE( final String _codigo )
    {
        // charAt runs outside the try, so empty input throws here instead of returning '\0'.
        String      cCodigo = _codigo.trim().toUpperCase();
        char        cCarIni = cCodigo.charAt( 0 );
        char        cCarFin = cCodigo.charAt( cCodigo.length() - 1 );
        String      cNumeros = cCodigo.substring( 1, cCodigo.length() );
        char        cLetra = Character.MIN_VALUE;

        try
        {
            // The control letter is optional in the input, so X1234567 and X1234567L give the same
            // result.
            if ( !Character.isDigit( cCarFin ) )
            {
                //  El número del NIE sólo tiene que tener letras y números.
                //  En el caso de que acabe en letra se supone que es el dígito de control
                //  y se quita
                cNumeros = cNumeros.substring( 0, cNumeros.length() - 1 );
            }
            
            //  Procesamiento de la letra inicial: X=0, Y=1, Z=2
            if ( cCarIni == 'X' )
            {
                // The prefix digit replaces the letter before taking mod 23. For example, X1234567
                // becomes 01234567, and 1234567 % 23 = 19 gives 'L'.
                cNumeros = "0" + cNumeros;
            }
            else if ( cCarIni == 'Y' )
            {
                cNumeros = "1" + cNumeros;
            }
            else if ( cCarIni == 'Z' )
            {
                cNumeros = "2" + cNumeros;
            }

            //  Se devuelve únicamente el dígito de control
            cLetra = getLetraNIF( cNumeros );
        }
        catch( Exception _ex )
        {
            cLetra = Character.MIN_VALUE;
        }

        return cLetra;
    }
    
    
    /**
     * Valida el nie realizando el cálculo de la letra de validación utilizada
     * en el NIE y comprobando si ésta corresponde con el carácter que viene detrás
     * de los dígitos.
     * <br>
     * Si el número no es correcto se lanza una excepción indicando el error
     * @param _codigo Código de nie con el que validar
     * @throws org.sydaza.agencia.excepciones.ResultadoException Error de validación
     */
    public static void validarNIE( final String _codigo ) throws ResultadoException
    {
        validarNIE( _codigo, "El NIE" );
    }
    
    /**
     * Valida el nie realizando el cálculo de la letra de validación utilizada
     * en el NIE y comprobando si ésta corresponde con el carácter que viene detrás
     * de los dígitos.
     * <br>
     * Si el número no es correcto se lanza una excepción indicando el error
     * @param _literalNIE Etiquete de descripción del NIE para el mensajeo de error
     * @param _codigo Código de nie con el que validar
     * @throws org.sydaza.agencia.excepciones.ResultadoException Error de validación
     */
    public static void validarNIE( final String _codigo, final String _literalNIE ) throws ResultadoException
    {
        String            cCodigo = _codigo.trim().toUpperCase();
        char              cCarIni = cCodigo.charAt( 0 );
        char              cCarFin = cCodigo.charAt( cCodigo.length() - 1 );
        // The body is taken before any check, so a code shorter than two characters throws
        // StringIndexOutOfBoundsException instead of ResultadoException. isNIEvalido still returns
        // false for it.
        String            cNumeros = cCodigo.substring( 1, cCodigo.length() - 1 );
        String[]          args = { _literalNIE };
        String            cFormatoAlt = "El NIE " + _codigo + " es incorrecto";

                
        if ( cCarIni == 'X' || cCarIni == 'Y' || cCarIni == 'Z' )
        {
        }
        else
        {   //  NIE incorrecto. Primer dígito incorrecto (NIE=X, Y ó Z)
            throw new ResultadoException( new org.sydaza.agencia.excepciones.ErrorException( new org.sydaza.agencia.infra.MensajeFormateado( "GENERR0030", args, cFormatoAlt ) ) );
        }

        // Exactly 7 digits must sit between the X/Y/Z prefix and the control letter, so a valid
        // NIE is 9 characters long after trimming.
        if ( cNumeros.length() != 7 )
        {   //  Longitud de 7 y sin dígito de control -> ya ha sido cogido anteriormente
            throw new ResultadoException( new org.sydaza.agencia.excepciones.ErrorException( new org.sydaza.agencia.infra.MensajeFormateado( "GENERR0032", args, cFormatoAlt ) ) );
        }
    
        for (int i = 0; i < cNumeros.length(); i++)
        {
            if ( !Character.isDigit( cNumeros.charAt( i ) ) )
            {   //  NIE incorrecto. Deben ser solo números
                throw new ResultadoException( new org.sydaza.agencia.excepciones.ErrorException( new org.sydaza.agencia.infra.MensajeFormateado( "GENERR0033", args, cFormatoAlt ) ) );
            }
        }
        
        if ( cCarFin != getLetraNIE( cCodigo ) )
        {   //  NIE incorrecto. Dígito incorrecto
            throw new ResultadoException( new org.sydaza.agencia.excepciones.ErrorException( new org.sydaza.agencia.infra.MensajeFormateado( "GENERR0031", args, cFormatoAlt ) ) );
        }
    }



    /**
     * Valida el nie realizando el cálculo de la letra de validación utilizada
     * en el NIE y comprobando si ésta corresponde con el carácter que viene detrás
     * de los dígitos.
     * <br>
     * Si el número no es correcto se lanza una excepción indicando el error
     * @param _codigo Código de nie con el que validar
     * @return True si es válido y False en caso contrario
     */
    public static boolean isNIEvalido( final String _codigo )
    {
        boolean     lValido = true;

        try
        {
            validarNIE( _codigo );
        }
        catch( Exception _ex )
        {
            lValido = false;
        }
        
        return lValido;
    }


    
    /*****************************************************************************************************************************************************
     ****  MÉTODOS PARA EL CIF (personas jurídicas)
     *****************************************************************************************************************************************************/


     /**
     * Formatea el CIF con la longitud indicada, rellenando con espacios a la derecha.
     * 
     * @param _cif Código CIF
     * @param _longitud Longitud del código de retorno
     * @return Código CIF formateado a longitud
     */
    private static String formatearCIF( final String _cif, final int _longitud )
    {
        return Cadenas.rellenaDer( _cif.trim().toUpperCase(), _longitud, " " );
    }

    
    /**
     * Valida el cif realizando el cálculo del código de control utilizado
     * en el CIF y comprobando si éste corresponde con el carácter que viene detrás
     * de los dígitos.
     * <br>
     * Si el número no es correcto se lanza una excepción indicando el error
     * @param _codigo Código de cif con el que validar
     * @throws org.sydaza.agencia.excepciones.ResultadoException Error de validación
     */
    public static void validarCIF( final String _codigo ) throws ResultadoException
    {
        validarCIF( _codigo, "El CIF" );
    }
    
    
    /**
     * Valida el cif realizando el cálculo del código de control utilizado
     * en el CIF y comprobando si éste corresponde con el carácter que viene detrás
     * de los dígitos.
     * <br>
     * Si el número no es correcto se lanza una excepción indicando el error
     * @param _literalCIF Etiquete de descripción del CIF para el mensajeo de error
     * @param _codigo Código de cif con el que validar
     * @throws org.sydaza.agencia.excepciones.ResultadoException Error de validación
     */
    public static void validarCIF( final String _codigo, final String _literalCIF ) throws ResultadoException
    {
        String          cCodigo = _codigo.trim().toUpperCase();
        char            cCarIni = cCodigo.charAt( 0 );
        char            cCarFin = cCodigo.charAt( cCodigo.length() - 1 );
        // As in validarNIE, a code shorter than two characters throws from substring before any
        // ResultadoException.
        String          cNumeros = cCodigo.substring( 1, cCodigo.length() - 1 );
        String[]        args = { _literalCIF };
        String          cFormatoAlt = "El CIF " + _codigo + " es incorrecto";

        String          cTipoOrg = "ABCDEFGHJNPQRSUVW";
        String          numeros = "0123456789";
        String          letras = "JABCDEFGHI";

        // The first letter gives the organisation type. It is the same set that getNCE maps to
        // 'C'.
        if ( cTipoOrg.indexOf( cCarIni ) >= 0 )
        {
        }
        else
        {   //  CIF incorrecto. Primer carácter incorrecto
            throw new ResultadoException( new org.sydaza.agencia.excepciones.ErrorException( new org.sydaza.agencia.infra.MensajeFormateado( "GENERR0030", args, cFormatoAlt ) ) );
        }

        if ( _codigo.length() != 9 && _codigo.length() != 10 )
        {   //  Longitud de 9 si sólo se manda el código y de 10 con letra
            throw new ResultadoException( new org.sydaza.agencia.excepciones.ErrorException( new org.sydaza.agencia.infra.MensajeFormateado( "GENERR0032", args, cFormatoAlt ) ) );
        }

        // Combined with the 9-or-10 raw length check above, this requires 7 digits between the
        // first letter and the control character.
        if ( cNumeros.length() != 7 )
        {   //  Longitud de 7 y -> ya ha sido cogido anteriormente
            throw new ResultadoException( new org.sydaza.agencia.excepciones.ErrorException( new org.sydaza.agencia.infra.MensajeFormateado( "GENERR0032", args, cFormatoAlt ) ) );
        }
    
        for (int i = 0; i < cNumeros.length(); i++)
        {
            if ( !Character.isDigit( cNumeros.charAt( i ) ) )
            {   //  CIF incorrecto. Deben ser solo números
                throw new ResultadoException( new org.sydaza.agencia.excepciones.ErrorException( new org.sydaza.agencia.infra.MensajeFormateado( "GENERR0033", args, cFormatoAlt ) ) );
            }
        }

        //  Se hace el calculo
        int             nControl = 0;
        int             nPares = 0;
        int             nImpares = 0;

        // i = 1, 3, 5 selects the 2nd, 4th and 6th digits, which are added unchanged.
        for ( int i = 1; i < cNumeros.length(); i+=2 )
        {
            nPares += Character.getNumericValue( cNumeros.charAt(i) );
        }

        int tmp = 0;
        for ( int i = 0; i < cNumeros.length(); i+=2 )
        {
            // The 1st, 3rd, 5th and 7th digits are doubled, and a two-digit product is replaced by
            // the sum of its digits. For example, 8 gives 16, which gives 1 + 6 = 7.
            tmp = (2 * Integer.parseInt( cNumeros.substring(i, i+1) ));
            tmp = tmp > 9 ? 1 + (tmp - 10) : tmp;
            nImpares += tmp;
            tmp = 0;
        }
        // A total that is a multiple of 10 would give 10, so it maps to 0, keeping nControl within
        // 0..9 for the charAt calls below.
        nControl = 10 - ( ( nImpares + nPares ) % 10 );
        nControl = nControl == 10 ? 0 : nControl;

        // The control character may be the digit or the letter at the same index (0 is 'J', 1 is
        // 'A' … 9 is 'I'), whatever the first letter is. Worked example for A5881850: the added
        // digits give 8 + 1 + 5 = 14 and the doubled digits give 1 + 7 + 7 + 0 = 15. The total 29
        // gives 10 - 9 = 1, so both A58818501 and A5881850A pass.
        if ( cCarFin != ( numeros.charAt( nControl ) ) & 
             cCarFin != ( letras.charAt( nControl ) ) )
        {
            throw new ResultadoException( new org.sydaza.agencia.excepciones.ErrorException( new org.sydaza.agencia.infra.MensajeFormateado( "GENERR0031", args, "El CIF tiene el código de control incorrecto." ) ) );
        }




    }
    
    
    /**
     * Valida el cif realizando los cálculos necesarios en base a este código
     * @param _codigo Código de cif con el que validar
     * @return True si es válido y False en caso contrario
     */
    public static boolean isCIFvalido( final String _codigo )
    {
        // Catching every Exception turns short or empty codes into false.
        boolean     lValido = true;

        try
        {
            validarCIF( _codigo );
        }
        catch( Exception _ex )
        {
            lValido = false;
        }
        
        return lValido;
    }



    /*****************************************************************************************************************************************************
     ****  MÉTODOS PARA EL CCC (código de cuenta de clientes)
     *****************************************************************************************************************************************************/
    
    
     /**
     * Valida el ccc realizando los cálculos necesarios en base a este código
     * @param _codigo Código de ccc con el que validar
     * @throws org.sydaza.agencia.excepciones.ResultadoException Error de validación
     */
    public static void validarCCC( final String _codigo ) throws ResultadoException
    {
        validarCCC( _codigo, "El CCC" );
    }



    /**
     * Valida el ccc realizando los cálculos necesarios en base a este código
     * @param _literalCCC Etiqueta de identificación para el mensajeo de errores
     * @param _codigo Código de ccc con el que validar
     * @throws org.sydaza.agencia.excepciones.ResultadoException Error de validación
     */
    public static void validarCCC( final String _codigo, final String _literalCCC ) throws ResultadoException
    {
        // The layout is 8 characters of bank and branch, 2 control digits, then a 10-digit
        // account, for 20 characters after trimming.
        String          cCodigo = _codigo.trim().toUpperCase();
        String          cCodigo1 = null;
        String          cDigito1 = null;
        String          cDigito2 = null;
        String          cCodigo2 = null;
        final String[]  args = { _literalCCC };
        String          cFormatoAlt = "El CCC " + _codigo + " es incorrecto";

        if ( cCodigo.length() != 20 )
        {
            //  CCC incorrecto. No tiene 20 carácteres
            throw new ResultadoException( new org.sydaza.agencia.excepciones.ErrorException( new org.sydaza.agencia.infra.MensajeFormateado( "GENERR0032", args, cFormatoAlt ) ) );
        }

        //  Separación de la entidad y sucursal, los dígitos de control y la cuenta
        cCodigo1 = "00" + Cadenas.izquierda( cCodigo, 8 );
        // Index 8 checks bank and branch, which are prefixed with "00" to fill the ten weighted
        // positions. Index 9 checks the account.
        cDigito1 = cCodigo.substring( 8, 9 );
        cDigito2 = cCodigo.substring( 9, 10 );
        cCodigo2 = Cadenas.derecha( cCodigo, 10 );
        
        
        //  Si no es válido el CCC se muestra el mensaje indicando el error
        if ( !esValidoDC( cCodigo1, cDigito1 ) )
        {
            //  CCC incorrecto. No tiene un número correcto en la entidad, sucursal o DC.
            throw new ResultadoException( new org.sydaza.agencia.excepciones.ErrorException( new org.sydaza.agencia.infra.MensajeFormateado( "GENERR0036", args, cFormatoAlt ) ) );
        }
        // The account is checked only after the bank part passes. GENERR0036 and GENERR0037 tell
        // which half failed. A non-digit in either part surfaces as NumberFormatException from
        // esValidoDC, not ResultadoException.
        if ( !esValidoDC( cCodigo2, cDigito2 ) )
        {
            //  CCC incorrecto. No tiene un número correcto en la cuenta o DC.
            throw new ResultadoException( new org.sydaza.agencia.excepciones.ErrorException( new org.sydaza.agencia.infra.MensajeFormateado( "GENERR0037", args, cFormatoAlt ) ) );
        }
    }



    /**
     * Valida un código de 10 dígitos con su dígito de control.
     * Se utiliza para el primer dígito de control (entidad y sucursal)
     * y para el segundo (número de cuenta) del CCC.
     * 
     * @param _codigo Código con el que validar
     * @param _digito Dígito de control con el que validar
     * @return True si es válido y False en caso contrario
     */
    private static boolean esValidoDC( final String _codigo, final String _digito )
    {   
        // Each digit is multiplied by the weight at its position. The result is 11 - (sum mod 11),
        // with 10 mapped to 1 and 11 mapped to 0, so it stays within 0..9. Example: "0021000418"
        // sums to 95, 95 % 11 = 7, and 11 - 7 = 4.
        int[]                 aMultiplicar = new int[] { 1, 2, 4, 8, 5, 10, 9, 7, 3, 6};
        int                   nDigito = -1;
        int                   nSuma = 0;
        int                   nResto = 0;

        nSuma = 0;
        for (int i = 0; i < 10; i++)
        {
            // _codigo needs at least ten digit characters. A non-digit throws
            // NumberFormatException to the caller.
            nDigito = Integer.parseInt( _codigo.substring( i, i + 1 ) );
            nSuma += (nDigito * aMultiplicar[i]);
        }

        nResto = nSuma % 11;
        nDigito = 11 - nResto;
        
        if ( nDigito == 10 )
        {
            nDigito = 1;
        }
        else if ( nDigito == 11 )
        {
            nDigito = 0;
        }
        
        // The comparison is done on strings, so _digito must be exactly one digit character.
        return String.valueOf( nDigito ).equals( _digito );
    }

    
    /**
     * Valida el ccc realizando los cálculos necesarios en base a este código
     * @param _codigo Código de ccc con el que validar
     * @return True si es válido y False en caso contrario
     */
    public static boolean isCCCvalido( final String _codigo )
    {
        // Catching every Exception makes wrong lengths and non-digit characters return false.
        boolean     lValido = true;

        try
        {
            validarCCC( _codigo );
        }
        catch( Exception _ex )
        {
            lValido = false;
        }
        
        return lValido;
    }



    /*****************************************************************************************************************************************************
     ****  MÉTODOS PARA EL IBAN
     *****************************************************************************************************************************************************/
    
    
     /**
      * Valida el dígito de control del IBAN y, opcionalmente, el CCC
     * formado por los 20 últimos caracteres.
     * 
     * Si la cuenta no es válida se lanza una excepción indicando el error.
     * @param _cuenta Código de IBAN a validar
     * @param _validarCCC Establezca True si se valida el CCC o False si se valida únicamente el formato/dígito de control del IBAN
     * @throws org.sydaza.agencia.excepciones.ResultadoException Error de validación
     */
    public static void validarIBAN( final String _cuenta, final boolean _validarCCC ) throws ResultadoException
    {
        // The CCC is checked before the IBAN checksum, so an account with both faults reports the
        // CCC message.
        if ( _validarCCC )
        {   //  El codigo de la cuenta son los 20 últimos dígitos del IBAN
            validarCCC( Cadenas.derecha( _cuenta, 20 ) );
        }
        
        validarIBAN( _cuenta );
    }
    
    /**
      * Valida el dígito de control del IBAN y, opcionalmente, el CCC
     * formado por los 20 últimos caracteres.
     * 
     * Si la cuenta no es válida se lanza una excepción indicando el error.
     * @param _literalCCC Etiqueta de identificación del CCC para el mensajeo de errores
     * @param _cuenta Código de IBAN a validar
     * @param _validarCCC Establezca True si se valida el CCC o False si se valida únicamente el formato/dígito de control del IBAN
     * @throws org.sydaza.agencia.excepciones.ResultadoException Error de validación
     */
    public static void validarIBAN( final String _cuenta, final boolean _validarCCC, final String _literalCCC ) throws ResultadoException
    {
        if ( _validarCCC )
        {   //  El codigo de la cuenta son los 20 últimos dígitos del IBAN
            validarCCC( Cadenas.derecha( _cuenta, 20 ), _literalCCC );
        }
        
        validarIBAN( _cuenta );
    }
    
     /**
     * Valida el dígito de control del IBAN.
     * 
     * Si la cuenta no es válida se lanza una excepción indicando el error.
     * @param _cuenta Código de IBAN a validar
     * @throws org.sydaza.agencia.excepciones.ResultadoException Error de validación
     */
    public static void validarIBAN( final String _cuenta ) throws ResultadoException
    {
        validarIBAN( _cuenta, "El código de cuenta" );
    }
    
    /**
     * Valida el dígito de control del IBAN.
     * 
     * Si la cuenta no es válida se lanza una excepción indicando el error.
     * @param _literalCCC Etiqueta descriptiva del código de cuenta que se mostrará en caso de fallo
     * @param _cuenta Código de IBAN a validar
     * @throws org.sydaza.agencia.excepciones.ResultadoException Error de validación
     */
    public static void validarIBAN( final String _cuenta, final String _literalCCC ) throws ResultadoException
    {
        // The electronic form is expected. The blanks and the "IBAN" prefix added by getIBANpapel
        // must be removed first, because a blank reaches Integer.parseInt in getRestoIBAN and
        // throws NumberFormatException. An IBAN is valid when its mod-97 remainder is 1.
        final String    cCuenta = _cuenta.trim().toUpperCase();
        final String[]  args = { _literalCCC };
        final String    cFormatoAlt  =  "El código de la cuenta " + _cuenta + " es incorrecto";
        int             nResto = -1;
         
        if ( cCuenta != null )
        {
            //  Se calcula el resto o módulo intentando validar la cuenta
            if ( (nResto = getRestoIBAN( cCuenta )) != 1 )
            {
                //  IBAN incorrecto. Al calcular el módulo 97 no sale 1
                throw new ResultadoException( new org.sydaza.agencia.excepciones.ErrorException( new org.sydaza.agencia.infra.MensajeFormateado( "GENMSG0032", args, cFormatoAlt ) ) );
            }
        }
        else
        {   //  IBAN incorrecto. No tiene ningún valor
            throw new ResultadoException( new org.sydaza.agencia.excepciones.ErrorException( new org.sydaza.agencia.infra.MensajeFormateado( "GENMSG0032", args, cFormatoAlt ) ) );
        }
    }
    
    /**     
     * Método que calcula el resto del IBAN haciendo la rotación de cadena y la
     * sustitución de las letras por números.
     * 
     * @param _cuenta Cuenta con el formato IBAN (pendiente de sustituir las letras).
     * @return Resto del IBAN (debe ser 1)
     */
    private static int getRestoIBAN( final String _cuenta )
    {
        // This is the ISO 13616 mod-97 check: the first four characters (country and check digits)
        // move to the end, letters become numbers, and the remainder mod 97 is taken. Input
        // shorter than four characters throws from substring.
        int                  nResto = -1;
        String               cCuenta = _cuenta.trim().toUpperCase();
        String               cLetras = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        char                 cCar;
        int                  nPos;

        //  Se rota la cadena para poner los 4 caracteres a la izquierda
        cCuenta = cCuenta.substring( 4 ).concat( Cadenas.izquierda( cCuenta, 4 ) );
        
        //  Se procede a hacer el cálculo numérico sustituyendo las letras por números
        for (int i = 0; i < cLetras.length(); i++)
        {
            //  Se substituye cada una de las letras por su número
            cCar = cLetras.charAt( i );
            // A letter at index i becomes i + 10, so A is 10 and Z is 35. For example, "ES"
            // becomes "1428". Characters other than upper-case letters are left unchanged and make
            // parseInt fail later.
            if ( ( nPos = cCuenta.indexOf( cCar ) ) != -1 )
            {
                //  El carácter existe dentro de la cadena
                cCuenta = Cadenas.sustiTexto( cCuenta, String.valueOf( cCar ), String.valueOf( i + 10 ) );
            }
        }
        
        //  Ahora se realiza el módulo 97 por trozos
        String              cTrozo = "";
        int                 nTrozo = 0;
        String              cResto = "";
        // The digit string is far too long for an int, so it is reduced piece by piece. The first
        // piece is 9 digits (at most 999,999,999, which fits an int). Each later piece is the
        // previous remainder plus 7 new digits.
        do
        {
            cCuenta = cResto.concat( cCuenta );
            cTrozo = Cadenas.izquierda( cCuenta, 9 );
            
            cCuenta = cCuenta.substring( cTrozo.length() );
            
            nTrozo = Integer.parseInt( cTrozo );
            nResto = nTrozo % 97;
            
            cResto = String.valueOf( nResto );
            // Padding the remainder to two digits keeps the next piece at 9 digits. A remainder of
            // 5 becomes "05" rather than "5", which keeps it two places to the left of the 7 new
            // digits.
            cResto = Cadenas.rellenaIzq( cResto, 2, "0" );
        }
        while ( cCuenta.length() > 0 );

        return nResto;
    }
    
    
    /**
     * Valida el dígito de control del IBAN.
     * 
     * @param _cuenta Código de IBAN a validar
     * @return True si es válido y False en caso contrario
     */
    public static boolean isIBANvalido( final String _cuenta )
    {
        boolean             lValido = true;
        
        try
        {
            validarIBAN( _cuenta );
        }
        catch( Exception _ex )
        {
            lValido = false;
        }
        
        return lValido;
    }


    /**
     * Método clave para sacar el dígito de control del IBAN.
     * 
     * @param _cuenta Código de cuenta
     * @return Número IBAN
     */
    public static String getIBAN( final String _cuenta ) throws ResultadoException
    {
        String             cCuenta = _cuenta.trim().toUpperCase();
        final String[]     args = { "El código de la cuenta" };
        final String       cFormatoAlt  =  "El código de la cuenta " + _cuenta + " es incorrecto";
        int                nResto = -1;
         
        //  Primer paso -> Seleccionar los 20 últimos digitos del CCC
        cCuenta = Cadenas.derecha( cCuenta, 20 );
        
        //  Segundo -> Validación de CCC
        validarCCC( cCuenta );
        
        //  tercero -> Añadir a la cuenta ES00
        cCuenta = "ES00".concat( cCuenta );
        
        //  Se calcula el resto o módulo intentando validar la cuenta
        if ( (nResto = getRestoIBAN( cCuenta )) != -1 )
        {
            //  Recuperamos el dígito de control del IBAN
            //  Cuarto -> Calcular el dígito de control
            //  quinto -> cambiar el dígito de control por el calculado
            String          cResto = Cadenas.rellenaIzq( String.valueOf( 98 - nResto ), 2, "0" );
            
            
            // The remainder is computed with "00" as placeholder check digits, and the check
            // digits are 98 minus that remainder, padded to two digits. A remainder of 95 gives
            // "03"; a remainder of 36 gives "62".
            cCuenta = "ES".concat( cResto ).concat( Cadenas.derecha( cCuenta, 20 ) );
        }
        else
        {
            //  IBAN incorrecto. Al calcular el módulo 97 nos sale un resultado incorrecto
            throw new ResultadoException( new org.sydaza.agencia.excepciones.ErrorException( new org.sydaza.agencia.infra.MensajeFormateado( "GENMSG0032", args, cFormatoAlt ) ) );
        }
        
        
        return cCuenta;
    }


    /**
     * Toma un IBAN y le añade espacios entre las posiciones para su
     * representación en papel.  Además le coloca delante la palabra IBAN.
     * 
     * @param _cuentaIBAN Cuenta IBAN con la notación electrónica
     * @return Cuenta IBAN con la notación de papel
     */
    public static String getIBANpapel( final String _cuentaIBAN )
    {
        // The result is "IBAN" followed by blank-separated groups of four, with a shorter last
        // group when the length is not a multiple of 4. For example, 24 characters give six groups
        // and 26 give six groups plus one of two. Empty input gives "IBAN " because the loop body
        // always runs once.
        String             cCuenta = _cuentaIBAN.trim().toUpperCase();
        String             cResul = "IBAN";
        int                nPosIni = 0;
        int                nPosFin = 0;
        
        do
        {
            nPosFin = nPosIni + 4;
            
            if ( nPosFin > cCuenta.length() )
            {
                nPosFin = cCuenta.length();
            }

            cResul = cResul.concat( " " ).concat( cCuenta.substring( nPosIni, nPosFin ) );
            nPosIni += 4;
        }
        while( nPosFin < cCuenta.length() );

        return cResul;
    }
    

     /**
     * Valida una dirección de correo electrónico.
     * 
     * Verifica que el correo introducido sólo contenga caracteres permitidos,
     * que tenga una estructura válida y que no contenga puntos consecutivos.
     * @param _correo Correo a validar
     * @return True si el correo tiene el formato correcto y False en caso contrario
     */
    public static boolean isCorreoValido( final String _correo )
    {
        boolean                lResul = false;
        String                 cPatternPermitidos="[\\w\\_\\-\\.]*@[\\w\\-\\.]*";
        Pattern                pattern;
         
        //  Primero se verifica que sólo contenga letras y digitos y símbolos permitidos
        pattern = Pattern.compile(cPatternPermitidos);
        lResul = pattern.matcher( _correo.trim() ).matches();
        
        if ( lResul )
        {
            //  Verificamos que tenga la estructura usuario@dominio.extensión
            String          cPattern="^[a-zA-Z0-9]([a-zA-Z0-9\\_\\-\\.]*)\\@[a-zA-Z0-9]([a-zA-Z0-9\\-\\.]*)(\\.[a-zA-Z]{2,6})$";
             
            pattern = Pattern.compile( cPattern );
            lResul = pattern.matcher( _correo.trim() ).matches();
            
            if ( lResul )
            {   //  Verificamos que no haya puntos consecutivos
                // The character classes in the pattern accept runs of dots, so ".." is rejected
                // separately here. Trimming cannot affect this test.
                lResul = _correo.indexOf( ".." ) == -1;
            }
        }
        
        return lResul;
    }
    

}

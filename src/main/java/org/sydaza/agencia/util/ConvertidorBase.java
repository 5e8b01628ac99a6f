package org.sydaza.agencia.util;

/**
 * Convierte un n&uacute;mero decimal a un n&uacute;mero en otra base num&eacute;rica. Tambi&eacute;n es capaz de hacer la conversi&oacute;n a la inversa.<br>Las bases num&eacute;ricas a las que se puede convertir son:
 * <ul>
 * <li>Binaria.</li>
 * <li>Octal.</li>
 * <li>Hexadecimal.</li>
 * <li>Base 36.</li>
 * <li>Base 62.</li>
 * </ul>
 */
public class ConvertidorBase
{
	/**
	 * Listado de caracteres usados para la conversi&oacute;n de las diferentes bases.
	 */
	private static final String baseDigits = "0123456789" + "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "abcdefghijklmnopqrstuvwxyz";

	/**
	 * M&eacute;todo que convierte el n&uacute;mero decimal recibido por par&aacute;metro a una n&uacute;mero en base 62.<br>La base 62 integra los d&iacute;gitos del 0 al 9, todas las letras del alfabeto latino, tanto en min&uacute;scula como en may&uacute;scula.
	 * 
	 * @param numeroDecimal
	 *             Decimal a convertir a n&uacute;mero en base 62.
	 * @return n&uacute;mero en base 62.
	 */
	public static String aBase62( long numeroDecimal )
	{
		// Every conversion below delegates to the two general methods and inherits their rules.
		return deDecimalToOtraBase( 62, numeroDecimal );
	}

	/**
	 * M&eacute;todo que convierte el n&uacute;mero decimal recibido por par&aacute;metro a una n&uacute;mero en base 36.<br>La base 36 integra los d&iacute;gitos del 0 al 9 y las letras del alfabeto latino en may&uacute;scula.
	 * 
	 * @param numeroDecimal
	 *             Decimal a convertir a n&uacute;mero en base 36.
	 * @return n&uacute;mero en base 36.
	 */
	public static String aBase36( long numeroDecimal )
	{
		return deDecimalToOtraBase( 36, numeroDecimal );
	}

	/**
	 * M&eacute;todo que convierte el n&uacute;mero decimal recibido por par&aacute;metro a una n&uacute;mero en base 16 o representable en hexadecimal.<br>La base 16 utiliza los d&iacute;gitos del 0 al 9 adem&aacute;s de las letras de la A a la F como d&iacute;gitos hexadecimales donde A = 10, B = 11, C = 12, etc.
	 * 
	 * @param numeroDecimal
	 *             Decimal a convertir a n&uacute;mero en base 16.
	 * @return n&uacute;mero en base 16.
	 */
	public static String aBase16( long numeroDecimal )
	{
		return deDecimalToOtraBase( 16, numeroDecimal );
	}

	/**
	 * M&eacute;todo que convierte el n&uacute;mero decimal recibido por par&aacute;metro a una n&uacute;mero en base 8 u octal.<br>La base 8 utiliza los d&iacute;gitos del 0 al 7.
	 * 
	 * @param numeroDecimal
	 *             Decimal a convertir a n&uacute;mero en base 8.
	 * @return n&uacute;mero en base 8.
	 */
	public static String aBase8( long numeroDecimal )
	{
		return deDecimalToOtraBase( 8, numeroDecimal );
	}

	/**
	 * M&eacute;todo que convierte el n&uacute;mero decimal recibido por par&aacute;metro a una n&uacute;mero en base 2.<br>La base 2 utiliza los d&iacute;gitos del 0 al 1.
	 * 
	 * @param numeroDecimal
	 *             Decimal a convertir a n&uacute;mero en base 2.
	 * @return n&uacute;mero en base 2.
	 */
	public static String aBase2( long numeroDecimal )
	{
		return deDecimalToOtraBase( 2, numeroDecimal );
	}

	/**
	 * M&eacute;todo que convierte el n&uacute;mero en base 62 recibido por par&aacute;metro a un n&uacute;mero decimal.<br>La base 62 integra los d&iacute;gitos del 0 al 9, todas las letras del alfabeto latino, tanto en min&uacute;scula como en may&uacute;scula.
	 * 
	 * @param numeroBase62
	 *             n&uacute;mero en base 62 a convertir.
	 * @return n&uacute;mero decimal.
	 */
	public static long deBase62( String numeroBase62 )
	{
		return deOtraBaseToDecimal( 62, numeroBase62 );
	}

	/**
	 * M&eacute;todo que convierte el n&uacute;mero en base 36 recibido por par&aacute;metro a un n&uacute;mero decimal.<br>La base 36 integra los d&iacute;gitos del 0 al 9 y las letras del alfabeto latino en may&uacute;scula.
	 * 
	 * @param numeroBase36
	 *             n&uacute;mero en base 36 a convertir.
	 * @return n&uacute;mero decimal.
	 */
	public static long deBase36( String numeroBase36 )
	{
		return deOtraBaseToDecimal( 36, numeroBase36 );
	}
	
	/**
	 * M&eacute;todo que convierte el n&uacute;mero en base 16 o hexadecimal recibido por par&aacute;metro a un n&uacute;mero decimal.<br>La base 16 utiliza los d&iacute;gitos del 0 al 9 adem&aacute;s de las letras de la A a la F como d&iacute;gitos hexadecimales donde A = 10, B = 11, C = 12, etc.
	 * 
	 * @param numeroBase16
	 *             n&uacute;mero en base 16 a convertir.
	 * @return n&uacute;mero decimal.
	 */
	public static long deBase16( String numeroBase16 )
	{
		return deOtraBaseToDecimal( 16, numeroBase16 );
	}

	/**
	 * M&eacute;todo que convierte el n&uacute;mero en base 8 u octal recibido por par&aacute;metro a un n&uacute;mero decimal.<br>La base 8 utiliza los d&iacute;gitos del 0 al 7.
	 * 
	 * @param numeroBase8
	 *             n&uacute;mero en base 8 a convertir.
	 * @return n&uacute;mero decimal.
	 */
	public static long deBase8(String numeroBase8)
	{
		return deOtraBaseToDecimal( 8, numeroBase8 );
	}

	/**
	 * M&eacute;todo que convierte el n&uacute;mero en base 2 recibido por par&aacute;metro a un n&uacute;mero decimal.<br>La base 2 utiliza los d&iacute;gitos del 0 al 1.
	 * 
	 * @param numeroBase2
	 *             n&uacute;mero en base 2 a convertir.
	 * @return n&uacute;mero decimal.
	 */
	public static long deBase2( String numeroBase2 )
	{
		return deOtraBaseToDecimal( 2, numeroBase2 );
	}

	/**
	 * Convierte un n&uacute;mero entero largo o decimal a su expresi&oacute;n seg&uacute;n la base num&eacute;rica recibida por par&aacute;metro.<br>El valor de la base debe estar comprendido entre 2 y 62 y se utilizar&aacute;n para la conversi&oacute;n de la expresi&oacute;n num&eacute;rica las siguientes cadenas alfanum&eacute;ricas:
	 * <ul>
	 * <li>D&iacute;gitos de 0 al 9.</li>
	 * <li>Letras may&uacute;sculas del alfabeto latino.</li>
	 * <li>Letras min&uacute;sculas del alfabeto latino.</li>
	 * </ul>
	 * 
	 * @param base
	 *             Base num&eacute;rica a la que se quiere realizar la conversi&oacute;n.
	 * @param numeroDecimal
	 *             N&uacute;mero decimal a convertir.
	 * @return Cadena alfanum&eacute;rica resultante de la conversi&oacute;n del decimal a una base comprendida entre 2 y 62.
	 * @throws UnsupportedOperationException
	 *              Si el valor de la base es menor que 2 o mayor que 62.
	 */
	public static String deDecimalToOtraBase( int base, long numeroDecimal ) throws UnsupportedOperationException
	{
		// The 2..62 range matches the length of baseDigits. A character's value is its index
		// there: '0'-'9' are 0-9, 'A'-'Z' are 10-35 and 'a'-'z' are 36-61. So bases up to 36
		// produce upper-case letters, and base 62 is case-sensitive.
		if ( base < 2 || base > 62 )
		{
			throw new UnsupportedOperationException( "Base debe estar comprendida entre 2 y 62" );
		}

		// The digits are generated from the magnitude, and the '-' sign is added back at the end.
		int signo = numeroDecimal < 0 ? -1 : 1;
		long numero = signo * numeroDecimal;
		// Zero needs an explicit "0" because the loop would not run and would leave an empty
		// string.
		String tempVal = numero == 0 ? "0" : "", retVal;
		// The least significant digit comes first, and each new digit is prepended. For example,
		// 255 in base 16 gives 15 ('F') and then 15 ('F'), so "FF". In base 2, -10 gives "-1010".
		for ( int mod = 0; numero != 0; numero /= base )
		{
			mod = (int) Math.abs( numero % base );
			tempVal = baseDigits.substring( mod, mod + 1 ) + tempVal;
		}
		retVal = (signo < 0 ? "-" : "") + tempVal;
		return retVal;
	}

	/**
	 * Convierte un n&uacute;mero alfanum&eacute;rico a su expresi&oacute;n num&eacute;rica decimal desde la base num&eacute;rica recibida por par&aacute;metro.<br>El valor de la base debe estar comprendido entre 2 y 62 y se utilizar&aacute;n para la conversi&oacute;n del decimal las siguientes cadenas alfanum&eacute;ricas:
	 * <ul>
	 * <li>D&iacute;gitos de 0 al 9.</li>
	 * <li>Letras may&uacute;sculas del alfabeto latino.</li>
	 * <li>Letras min&uacute;sculas del alfabeto latino.</li>
	 * </ul>
	 * 
	 * @param base
	 *             Base de la cadena alfanum&eacute;rica recibida.
	 * @param numeroOtraBase
	 *             Cadena alfanum&eacute;rica con el n&uacute;mero en base comprendida entre 2 y 62.
	 * @return N&uacute;mero entero largo o decimal recibido por par&aacute;metro seg&uacute;n la base recibida por par&aacute;metro.
	 * @throws UnsupportedOperationException
	 *              Si el valor de la base es menor que 2 o mayor que 62.
	 */
	public static long deOtraBaseToDecimal( int base, String numeroOtraBase ) throws UnsupportedOperationException
	{
		if ( base < 2 || base > 62 )
		{
			throw new UnsupportedOperationException( "Base debe estar comprendida entre 2 y 62" );
		}

		int signo = 1;
		long returnValue = 0;
		// Null or blank input converts to 0. A single leading '-' makes the result negative.
		String numero = numeroOtraBase == null ? "" : numeroOtraBase.trim();
		if ( numero.length() > 0 && numero.charAt( 0 ) == '-' )
		{
			signo = -1;
			numero = numero.substring( 1 );
		}
		long multiplier = 1L;
		// Characters are read right to left, with the place value multiplied by the base each
		// step. For example, "1Z" in base 36 gives 35 × 1 + 1 × 36 = 71.
		for ( int iterator = numero.length(); iterator > 0; iterator-- )
		{
			// The value is the character's index in baseDigits, so case matters. For bases up to
			// 36 the letters must be upper-case: "f" reads as 41, not 15.
			returnValue += (baseDigits.indexOf( numero.substring( iterator - 1, iterator ) )) * multiplier;
			multiplier *= base;
		}

		return returnValue * signo;
	}
	
	/**
	 * Convierte un n&uacute;mero alfanum&eacute;rico a su expresi&oacute;n num&eacute;rica decimal desde la base num&eacute;rica recibida por par&aacute;metro y este no decimal a un n&uacute;mero entero largo o decimal seg&uacute;n la base num&eacute;rica recibida por par&aacute;metro.<br>El valor de la base debe estar comprendido entre 2 y 62 y se utilizar&aacute;n para la conversi&oacute;n del decimal las siguientes cadenas alfanum&eacute;ricas:
	 * <ul>
	 * <li>D&iacute;gitos de 0 al 9.</li>
	 * <li>Letras may&uacute;sculas del alfabeto latino.</li>
	 * <li>Letras min&uacute;sculas del alfabeto latino.</li>
	 * </ul>
	 * 
	 * @param baseOrigen
	 *             Base de la cadena alfanum&eacute;rica recibida.
	 * @param numeroBaseOrigen
	 *             Cadena alfanum&eacute;rica con el n&uacute;mero en base comprendida entre 2 y 62.
	 * @param baseDestino
	 *             Base num&eacute;rica a la que se quiere realizar la conversi&oacute;n.
	 * @return Cadena alfanum&eacute;rica resultante de la conversi&oacute;n del decimal a una base comprendida entre 2 y 62.
	 * @throws UnsupportedOperationException
	 *              Si el valor de la base es menor que 2 o mayor que 62.
	 */
	public static String deCualquierBaseToCualquierBase( int baseOrigen, String numeroBaseOrigen, int baseDestino ) throws UnsupportedOperationException
	{
		// The conversion passes through a long. For example, "FF" from base 16 to base 2 gives 255
		// and then "11111111". Both bases must be within 2..62.
		return deDecimalToOtraBase( baseDestino, deOtraBaseToDecimal( baseOrigen, numeroBaseOrigen ) );
	}
}

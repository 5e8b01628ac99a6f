package org.sydaza.agencia.tipos;

import java.io.Serializable;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import org.sydaza.agencia.util.Cadenas;

/**
 * Wraps a Number parsed from or printed as Spanish-style text, with '.' for thousands and ',' for
 * decimals, and keeps the original text. It can fit a value to given counts of integer and decimal
 * digits, validate its sign, and spell it in words.
 */
public class Numero implements Serializable {

	private static final long serialVersionUID = -3087602637496896776L;

	public static final int trataNulo_CERO = 1;
	public static final int trataNulo_NULL = 2;
	public static final int trataNulo_EXCEPCION = 3;

	public static final int trataNum_NADA = 0;
	public static final int trataNum_EXCEPCION = 1;
	public static final int trataNum_REDONDEAR = 2;
	public static final int trataNum_TRUNCAR = 3;

	public static final int validaNum_NADA = 0;
	public static final int validaNum_DISTINTO_CERO = 1;
	public static final int validaNum_CERO_MENOR = 2;
	public static final int validaNum_CERO_MAYOR = 3;
	public static final int validaNum_MENOR = 4;
	public static final int validaNum_MAYOR = 5;

	public static final String sexo_MASCULINO = "M";
	public static final String sexo_FEMENINO = "F";

	protected Number oNumero = null;
	/**
	 * -1 means no limit has been fixed. tratarNumero sets the limits, and toString and
	 * toNumeroEnLetra then use the fixed decimal count.
	 */
	protected int nEnterosFormato = -1; // Numero de cifras enteras
	protected int nDecimalesFormato = -1; // Numero de cifras decimales
	protected String cNumero = null; // Valor original
	/**
	 * Set only when a string constructor rejects the text's format.
	 */
	protected NumberFormatException oEx = null;

	// ==============================================================

	public Numero() {
	}

	public Numero(long _num) {
		cNumero = String.valueOf(_num);
		oNumero = new Long(_num);
	}

	public Numero(int _num) {
		cNumero = String.valueOf(_num);
		oNumero = new Integer(_num);
	}

	public Numero(short _num) {
		cNumero = String.valueOf(_num);
		oNumero = new Short(_num);
	}

	public Numero(byte _num) {
		cNumero = String.valueOf(_num);
		oNumero = new Byte(_num);
	}

	/**
	 * The text form comes from Numero's own toString(), in Spanish format; stripping '.' and
	 * turning ',' into '.' gives the plain number.
	 */
	public Numero(double _num) {
		oNumero = new Double(_num);

		// Asignamos el valor original --> el texto de Numero (no el de la subclase), en formato español
		cNumero = new Numero(oNumero).toString();
		cNumero = Cadenas.sustiTexto(cNumero, ".", ""); // Quitamos los
														// millares
		cNumero = Cadenas.sustiTexto(cNumero, ",", "."); // Cambiamos el
															// decimal
	}

	/**
	 * Same rule as the double constructor.
	 */
	public Numero(float _num) {
		oNumero = new Float(_num);

		// Asignamos el valor original --> el texto de Numero (no el de la subclase), en formato español
		cNumero = new Numero(oNumero).toString();
		cNumero = Cadenas.sustiTexto(cNumero, ".", ""); // Quitamos los
														// millares
		cNumero = Cadenas.sustiTexto(cNumero, ",", "."); // Cambiamos el
															// decimal
	}

	public Numero(Number _num) {
		cNumero = String.valueOf(_num);
		oNumero = _num;
	}

	public Numero(String _num) throws NumberFormatException {
		this(_num, true);
	}

	public Numero(String _num, String _erFormato) throws NumberFormatException {
		this(_num, _erFormato, true);
	}

	/**
	 * Parses Spanish-style text, where '.' groups thousands and ',' marks decimals, so "1.234,5"
	 * becomes 1234.5. Null or empty text leaves the value null without error. Text rejected by
	 * cumpleFormato leaves the value null and keeps the exception in oEx; it is thrown only when
	 * _generarException is true. cNumero always keeps the text as given.
	 */
	public Numero(String _num, boolean _generarException) throws NumberFormatException {
		// Asignamos el valor original
		cNumero = _num;

		if (_num != null && !"".equals(_num)) {
			if (cumpleFormato(_num)) {
				String cCadena = _num;
				cCadena = cCadena.trim();
				cCadena = sustiTexto(cCadena, String.valueOf("."), ""); // Quitamos
																			// los
																			// millares
				cCadena = sustiTexto(cCadena, String.valueOf(","), "."); // Cambiamos
																			// el
																			// decimal
				if (cCadena.endsWith("-")) { // El signo al final (5-) pasa al comienzo
					cCadena = "-" + cCadena.substring(0, cCadena.length() - 1);
				}
				oNumero = new Double(cCadena);
			} else {
				oNumero = null;
				oEx = new NumberFormatException("El formato es incorrecto");

				// Lanzamos la excepcion
				if (_generarException) {
					throw this.oEx;
				}
			}
		}
	}

	/**
	 * Same conversion, but the text is screened by Cadenas.esFormato with _erFormato. If text
	 * passes that check and still cannot be parsed, the value stays null, oEx stays unset and
	 * nothing is thrown.
	 */
	public Numero(String _num, String _erFormato, boolean _generarException) throws NumberFormatException {
		// Asignamos el valor original
		cNumero = _num;

		if (_num != null && !"".equals(_num)) {
			if (Cadenas.esFormato(_num, _erFormato)) {
				try {
					String cCadena = _num;
					cCadena = cCadena.trim();
					cCadena = sustiTexto(cCadena, String.valueOf("."), ""); // Quitamos
																				// los
																				// millares
					cCadena = sustiTexto(cCadena, String.valueOf(","), "."); // Cambiamos
																				// el
																				// decimal
					oNumero = new Double(cCadena);
				} catch (NumberFormatException e) {
					oNumero = null;
				}
			} else {
				oNumero = null;
				oEx = new NumberFormatException("El formato es incorrecto");

				// Lanzamos la excepcion
				if (_generarException) {
					throw this.oEx;
				}
			}
		}
	}

	/**
	 * Accepts text that, after trimming and dropping every '.', has at most one ',' and at most
	 * one '-', placed first or last. Nothing may remain but digits, ',' and '-'. indexOf and
	 * lastIndexOf are both -1 for an absent character, so text with no comma or no sign also
	 * passes.
	 */
	private boolean cumpleFormato(String _num) {
		boolean lCumple = false;
		char cDecimal = ',';
		char cMil = '.';
		char cNegativo = '-';

		String cCadena = _num;
		int nPos1 = 0;
		int nPos2 = 0;

		// Quitar espacios
		cCadena = cCadena.trim();

		// Quitar millares
		cCadena = sustiTexto(cCadena, String.valueOf(cMil), "");

		// Para que pase, sólo podemos tener una única coma
		if (cCadena.length() > 0 && cCadena.indexOf(cDecimal) == cCadena.lastIndexOf(cDecimal)) {

			nPos1 = cCadena.indexOf(cNegativo);
			nPos2 = cCadena.lastIndexOf(cNegativo);

			// El signo tiene que ser único y estar al comienzo o al final, o no estar
			if (nPos1 == nPos2 && !(nPos1 > -1 && nPos1 != 0 && nPos2 != cCadena.length() - 1)) {

				String cPatron = new StringBuilder("0123456789").append(cDecimal).append(cNegativo).toString();
				char chCar = 0;
				boolean lCorrecto = true;
				for (int i = 0; i < cCadena.length(); i++) {
					chCar = cCadena.charAt(i);
					if (cPatron.indexOf(chCar) == -1) {
						// Si la cadena no es numérica,
						// salimos con false
						lCorrecto = false;
						break;
					}
				}

				// Si no aparece algún caracter no numerico
				if (lCorrecto) {
					lCumple = true;
				}
			}
		}

		return lCumple;
	}

	// ==============================================================

	/**
	 * 
	 * Verifica y transforma el valor numérico sin tener en cuenta los enteros o
	 * decimales. Tan solo actúa si el valor es nulo, aplicando el tratamiento
	 * requerido: Numero.trataNulo_CERO, Numero.trataNulo_NULL,
	 * Numero.trataNulo_EXCEPCION.
	 * 
	 * @param trataNulo
	 *            Formato a devolver si el numero lo es.
	 * 
	 * @throws NumberFormatException
	 */
	public void verificayTransforma(int trataNulo) throws NumberFormatException {
		tratarNulo(trataNulo);
	}

	/**
	 * Verifica y transforma el valor numérico existente con los enteros y
	 * decimales indicados. Si es nulo devuelve el valor indicado. Devuelve una
	 * excepción si la parte entera supera el valor de enteros indicado.
	 * 
	 * Su uso esta indicado cuando se le llama con un valor.
	 * 
	 * @param trataNulo
	 *            Formato a devolver si el numero lo es.
	 * @param nEnteros
	 *            Numero de enteros
	 * @param nDecimales
	 *            Numero de decimales
	 * @param trataNum
	 *            Tratamiento que se le da al numero.
	 * 
	 * @throws NumberFormatException
	 */
	public void verificayTransforma(int trataNulo, int nEnteros, int nDecimales, int trataNum)
			throws NumberFormatException {
		tratarNulo(trataNulo);

		if (oNumero != null) {
			tratarNumero(nEnteros, nDecimales, trataNum);
		}
	}

	/**
	 * Verifica y transforma el valor numérico existente con los enteros y
	 * decimales indicados. Si es nulo devuelve el valor indicado. Devuelve una
	 * excepción si la parte entera supera el valor de enteros indicado.
	 * 
	 * EJEMPLO: nEnteros = 2; nDecimales = 2; 6,123 trataNum = 3 --> Toma 6,12 (truncar)
	 * trataNum = 2 --> Toma 6,12 (redondear) trataNum = 1 --> Excepción, hay
	 * más decimales de loe requeridos 123,4 trataNum = 3 --> Toma 23,40
	 * (truncar) trataNum = 2 --> Toma 23,40 (redondear) trataNum = 1 -->
	 * Excepción, hay más enteros de loe requeridos 2,0 trataNum = 3 --> Toma
	 * 02,00 (truncar) trataNum = 2 --> Toma 02,00 (redondear) trataNum = 1 -->
	 * Toma 02,00.
	 * 
	 * Parámetros que admite: Numero.trataNulo_CERO para que devuelva un cero si
	 * el valor es nulo Numero.trataNulo_NULL para que devuelva nulo si el valor
	 * es nulo Numero.trataNulo_EXCEPCION para que devuelva un excepción si el
	 * valor es nulo
	 * 
	 * Numero.trataNum_NADA para que no haga nada Numero.trataNum_EXCEPCION para
	 * que devuelva una excepción si hay más decimales o enteros de los
	 * requridos Numero.trataNum_REDONDEAR para que redondee el resultado
	 * deacuerdo a los enteros y decimales indicados Numero.trataNum_TRUNCAR
	 * para que si hay más decimales/enteros trunques los valores para ajustar
	 * los resultados deacuerdo al formato de decimales y enteros.
	 * 
	 * @param trataNulo
	 *            Formato a devolver si el numero lo es.
	 * @param nEnteros
	 *            Numero de enteros
	 * @param nDecimales
	 *            Numero de decimales
	 * @param trataNum
	 *            Tratamiento que se le da al numero.
	 * @param validaNum
	 *            Validacion de condiciones deacuerdo al valor del numero
	 * 
	 * @throws NumberFormatException
	 */
	public void verificayTransforma(int trataNulo, int nEnteros, int nDecimales, int trataNum, int validaNum)
			throws NumberFormatException {
		tratarNulo(trataNulo);

		if (oNumero != null) {
			tratarNumero(nEnteros, nDecimales, trataNum);

			// Validation runs on the adjusted value. For example 0,004 rounded to 2 decimals
			// becomes 0 and then fails validaNum_DISTINTO_CERO.
			validaNumero(validaNum);
		}
	}

	/**
	 * Acts only on a null value. CERO stores Long 0, NULL or any unknown code leaves the value
	 * null, and EXCEPCION throws.
	 */
	private void tratarNulo(int trataNulo) throws NumberFormatException {
		if (oNumero == null) {
			// Cuando el tipo es nulo --> los demás no habrá que modificar nada
			switch (trataNulo) {
			case Numero.trataNulo_CERO:
				oNumero = new Long(0);
				break;
			case Numero.trataNulo_NULL: // No hacemos nada, dejamos como esta
				break;
			case Numero.trataNulo_EXCEPCION:
				// Lanzamos una excepcion
				throw new NumberFormatException("El número es nulo");
			}
		}
	}

	/**
	 * trataNum_EXCEPCION only checks the digit counts. REDONDEAR rounds half-up to nDecimales and
	 * then falls through into TRUNCAR, so the integer part is also cut. TRUNCAR keeps the
	 * rightmost nEnteros integer digits and the first nDecimales decimal digits, so 123,456 with 2
	 * and 2 becomes 23,45. nEnteros of 0 or less, or nDecimales below 0, means no limit on that
	 * side.
	 */
	private void tratarNumero(int nEnteros, int nDecimales, int trataNum) throws NumberFormatException {
		String cParteEntera = null;
		String cParteDecimal = null;

		switch (trataNum) {
		case Numero.trataNum_NADA: // No hacemos nada, dejamos como esta
			break;
		case Numero.trataNum_EXCEPCION:
			// Control de enteros
			if (nEnteros > 0) {
				if (getCuantosEnteros() > nEnteros) {
					throw new NumberFormatException("La parte entera del número es mayor que la requerida");
				}
			}

			// Control de decimales
			if (nDecimales >= 0) {
				if (getCuantosDecimales() > nDecimales) {
					throw new NumberFormatException("El número tiene más decimales de los requeridos");
				}
			}
			break;
		case Numero.trataNum_REDONDEAR:
			if (nDecimales >= 0) {

				// Fijamos el formato
				nDecimalesFormato = nDecimales;

				StringBuffer cFormato = new StringBuffer("#");
				if ((nDecimales > 0)) {
					cFormato.append(new StringBuilder(".").append(replicar("#", nDecimales)).toString());
				}

				DecimalFormat oDF = dameFormato(cFormato.toString());

				oDF.setRoundingMode(RoundingMode.HALF_UP);

				// The pattern has no grouping, so the only symbol in the text is the Spanish
				// decimal separator, which is turned back into '.' before parsing.
				String s = oDF.format(this.oNumero.doubleValue());

				s = sustiTexto(s, ",", "."); // Cambiamos el decimal

				oNumero = new Double(s);
			}
			// Sigue con el truncado para ajustar la parte entera
		case Numero.trataNum_TRUNCAR:

			cParteEntera = this.getParteEntera();
			cParteDecimal = this.getParteDecimal();

			// Controlamos la parte entera
			if (nEnteros > 0) {
				// Fijamos el formato
				nEnterosFormato = nEnteros;

				// El signo no es cifra: no cuenta y se queda delante de las cifras que se conservan
				int nSigno = cParteEntera.startsWith("-") ? 1 : 0;
				int nPos = cParteEntera.length();

				if ((nEnteros < nPos - nSigno)) {
					nPos = nPos - nEnteros;
					cParteEntera = cParteEntera.substring(0, nSigno) + cParteEntera.substring(nPos);
				}
			}

			// Controlamos la parte decimal
			if (nDecimales >= 0) {
				// Fijamos el formato
				nDecimalesFormato = nDecimales;

				// With nDecimales 0 the decimal part becomes empty, and "123." still parses as
				// 123.0.
				int nPos = cParteDecimal.length();
				if ((nDecimales < nPos)) {
					cParteDecimal = cParteDecimal.substring(0, nDecimales);
				}
			}

			// Asignamos el valor al número
			oNumero = new Double(new StringBuilder(String.valueOf(cParteEntera)).append(".").append(cParteDecimal)
					.toString());
			break;
		}
	}

	/**
	 * DISTINTO_CERO rejects 0, CERO_MENOR requires 0 or less, CERO_MAYOR 0 or more, MENOR less
	 * than 0 and MAYOR more than 0. NADA or an unknown code checks nothing.
	 */
	private void validaNumero(int validaNum) throws NumberFormatException {
		double nCero = new Double(0).doubleValue();
		switch (validaNum) {
		case Numero.validaNum_DISTINTO_CERO:
			if (this.oNumero.doubleValue() == nCero) {
				throw new NumberFormatException("El número debe ser distinto de cero");
			}
			break;
		case Numero.validaNum_CERO_MENOR:
			if (this.oNumero.doubleValue() > nCero) {
				throw new NumberFormatException("El número debe cero o menor");
			}
			break;
		case Numero.validaNum_CERO_MAYOR:
			if (this.oNumero.doubleValue() < nCero) {
				throw new NumberFormatException("El número debe cero o mayor");
			}
			break;
		case Numero.validaNum_MENOR:
			if (this.oNumero.doubleValue() >= nCero) {
				throw new NumberFormatException("El número debe ser menor que cero");
			}
			break;
		case Numero.validaNum_MAYOR:
			if (this.oNumero.doubleValue() <= nCero) {
				throw new NumberFormatException("El número debe ser mayor que cero");
			}
			break;
		}
	}

	// ==============================================================

	public String getValorOriginal() {
		return cNumero;
	}

	/**
	 * Spanish text with grouping. Once nDecimalesFormato is fixed it shows exactly that
	 * many decimals, zero-padded; otherwise it shows as many decimals as the value has. A null
	 * value gives "", and a zero with no decimals gives "0".
	 */
	public String toString() {
		String cCadena = "";
		if (oNumero != null) {
			StringBuffer cFormato = new StringBuffer("#,##0");

			int nDecimales = nDecimalesFormato >= 0 ? nDecimalesFormato : this.getCuantosDecimales();

			if (nDecimales == 0 && oNumero.longValue() == 0) {
				cCadena = "0";
			} else {
				if (nDecimales >= 0) {
					if (nDecimales > 0) {
						cFormato.append(new StringBuilder(String.valueOf('.')).append(replicar("0", nDecimales))
								.toString());
					}

					DecimalFormat oDF = dameFormato(cFormato.toString());

					cCadena = oDF.format(this.oNumero);
				}
			}
		}
		return cCadena;
	}

	public String toString(String _formato) {
		String cCadena = "";
		if (oNumero != null) {

			DecimalFormat oDF = dameFormato(_formato);

			cCadena = oDF.format(this.oNumero.doubleValue());
		}
		return cCadena;
	}

	public Number toNumber() {
		return oNumero;
	}

	public long longValor() throws NumberFormatException {
		if (oNumero == null) {
			throw new NumberFormatException("Objeto nulo");
		}

		return oNumero.longValue();
	}

	public int intValor() throws NumberFormatException {
		if (oNumero == null) {
			throw new NumberFormatException("Objeto nulo");
		}

		// A value with decimals fails esInt, so 2,5 throws here instead of becoming 2.
		if (!this.esInt()) {
			throw new NumberFormatException("El numero está fuera de los límites del tipo 'int'");
		}

		return oNumero.intValue();
	}

	public short shortValor() throws NumberFormatException {
		if (oNumero == null) {
			throw new NumberFormatException("Objeto nulo");
		}

		if (!this.esShort()) {
			throw new NumberFormatException("El numero está fuera de los límites del tipo 'short'");
		}

		return oNumero.shortValue();
	}

	public byte byteValor() throws NumberFormatException {
		if (oNumero == null) {
			throw new NumberFormatException("Objeto nulo");
		}

		if (!this.esByte()) {
			throw new NumberFormatException("El numero está fuera de los límites del tipo 'byte'");
		}

		return oNumero.byteValue();
	}

	public double doubleValor() throws NumberFormatException {
		// Dentro del propio control del sistema
		return oNumero.doubleValue();
	}

	public float floatValor() throws NumberFormatException {
		if (oNumero == null) {
			throw new NumberFormatException("Objeto nulo");
		}

		if (!this.esFloat()) {
			throw new NumberFormatException("El numero está fuera de los límites del tipo 'float'");
		}

		return oNumero.floatValue();
	}

	// ==============================================================

	public boolean esNulo() {
		if (oNumero == null) {
			return true;
		}

		return false;
	}

	public boolean esByte() {
		if (this.getCuantosDecimales() == 0) {
			if (this.esLimiteByte()) {
				return true;
			}
		}
		return false;
	}

	private boolean esLimiteByte() {
		if (oNumero != null) {
			if (oNumero.longValue() >= -128 && oNumero.longValue() <= 127) {
				return true;
			}
		}
		return false;
	}

	public boolean esInt() {
		if (this.getCuantosDecimales() == 0) {
			if (this.esLimiteInt()) {
				return true;
			}
		}
		return false;
	}

	private boolean esLimiteInt() {
		if (oNumero != null) {
			if (oNumero.longValue() >= -2147483648 && oNumero.longValue() <= 2147483647) {
				return true;
			}
		}
		return false;
	}

	public boolean esShort() {
		if (this.getCuantosDecimales() == 0) {
			if (this.esLimiteShort()) {
				return true;
			}
		}

		return false;
	}

	private boolean esLimiteShort() {
		if (oNumero != null) {
			if (oNumero.longValue() >= -32768 && oNumero.longValue() <= 32767) {
				return true;
			}
		}
		return false;
	}

	public boolean esFloat() {
		return this.esLimiteFloat();
	}

	// Cero o valor absoluto dentro del rango representable por un float
	private boolean esLimiteFloat() {
		if (oNumero != null) {
			// The bounds are the smallest positive float and the largest float. Non-zero
			// magnitudes below the first would become zero as a float.
			if (oNumero.doubleValue() == new Double(0).doubleValue()
					|| (Math.abs(oNumero.doubleValue()) >= 1.401298464324817E-45
							&& Math.abs(oNumero.doubleValue()) <= 3.4028234663852886E38)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Digits before ',' in the same text, or in the whole text when there is no ','; the sign is
	 * no digit.
	 */
	public int getCuantosEnteros() {
		String cNum = toString("0.####################"); // El máximo numero de
														// decimales
		int nPos = cNum.indexOf(',');

		return (nPos > -1 ? nPos : cNum.length()) - (cNum.startsWith("-") ? 1 : 0);
	}

	/**
	 * Counts the digits after ',' in the same text, so "6,125" gives 3. No ',' or a null value
	 * gives 0.
	 */
	public int getCuantosDecimales() {
		String cNum = toString("0.####################"); // El máximo numero de
														// decimales
		int nPos = cNum.indexOf(',');

		return nPos > -1 ? (cNum.length() - ++nPos) : 0;
	}

	/**
	 * longValue truncates toward zero, so -0,5 yields "0". The minus is put back so that a value
	 * rebuilt from the parts keeps its sign.
	 */
	public String getParteEntera() {
		String cParte = Long.toString(oNumero.longValue());

		if ("0".equals(cParte)) {
			if (oNumero.doubleValue() < 0) {
				cParte = new StringBuilder(String.valueOf('-')).append(cParte).toString();
			}
		}

		return cParte;
	}

	/**
	 * Reads the decimals from Spanish text with up to 20 decimals, so trailing zeros are
	 * not kept: 6,50 gives "5". Only ',' is looked for as the separator.
	 */
	public String getParteDecimal() {
		String cParteDecimal = "";
		String cNum = "";

		cNum = this.toString("0.####################"); // El máximo numero de
														// decimales
		int nPos = cNum.indexOf(',');

		if (nPos > 0) { // En la primera posicion no puede haber decimales, si
						// primero
						// está la coma --> no hay parte entera, veríamos un
						// cero)
			cParteDecimal = cNum.substring((nPos + 1)); // + 1 porque el substring
														// empieza en 0
		}

		return cParteDecimal;
	}

	// --------------------------------------------------------------

	public String toLetra() {
		return this.toLetra(Numero.sexo_MASCULINO);
	}

	/**
	 * Masculine by default, with the decimal gender following the integer gender. No unit names,
	 * "con" as the connector, and leading decimal zeros spelled.
	 */
	public String toLetra(String _sexo) {
		return this.toNumeroEnLetra(_sexo, "", "s", "con", _sexo, "", "s", true);
	}

	public String toLetra(String _sexo, String _udEntera, String _udDecimal) {
		return this.toNumeroEnLetra(_sexo, _udEntera, "s", "con", _sexo, _udDecimal, "s", true);
	}

	public String toLetra(String _sexo, String _udEntera, String _pluralEntera, String _conector, String _sexoDecimal,
			String _udDecimal, String _pluralDecimal) {
		return this.toNumeroEnLetra(_sexo, _udEntera, _pluralEntera, _conector, _sexoDecimal, _udDecimal, _pluralDecimal,
				true);
	}

	// --------------------------------------------------------------

	protected String toNumeroEnLetra(String cSexo, String cUdEntera, String cPluralEntera, String cConector,
			String cSexoDecimal, String cUdDecimal, String cPluralDecimal, boolean lPonerCeros) {
		// Builds an optional "menos ", then the integer words with their unit name, then the
		// connector with the decimal words and their unit name. Null or empty parameters fall back
		// to masculine, no unit, plural "s" and "con". Any NumberFormatException ends in an empty
		// string. Example: 1,5 with units "metro" and "centímetro" gives "un metro con cinco
		// centímetros ".
		String cLetra = "";
		String cSigno = "";
		String cLetraEntera = "";
		String cLetraDecimal = "";

		String cParteEntera = "";
		long nParteEntera = 0;
		String cParteDecimal = "";
		long nParteDecimal = 0;
		Numero oNum = null;

		String cPlural = null;

		try {
			if (cSexo == null || "".equals(cSexo)) {
				cSexo = "M";
			}

			if (cUdEntera == null) {
				cUdEntera = "";
			}

			if (cPluralEntera == null || "".equals(cPluralEntera)) {
				cPluralEntera = "s";
			}

			if (cConector == null || "".equals(cConector)) {
				cConector = "con";
			}

			if (cSexoDecimal == null || "".equals(cSexoDecimal)) {
				cSexoDecimal = cSexo;
			}

			if (cUdDecimal == null) {
				cUdDecimal = "";
			}

			if (cPluralDecimal == null || "".equals(cPluralDecimal)) {
				cPluralDecimal = "s";
			}

			oNum = new Numero(this.oNumero);

			// --- Valor entero

			cParteEntera = this.getParteEntera();
			nParteEntera = Long.parseLong(cParteEntera);

			// The sign is spelled once as "menos ", and the rest is spelled from the absolute
			// value.
			if (cParteEntera.startsWith("-")) {
				cSigno = "menos ";
				nParteEntera = nParteEntera * -1;
				cParteEntera = Long.toString(nParteEntera);
			}

			cLetraEntera = num2LetraCalculo(cParteEntera, cSexo, 1);

			if (!"".equals(cUdEntera)) {
				cPlural = (nParteEntera != 1) ? cPluralEntera : "";

				if (cLetraEntera.endsWith("uno ")) {
					cLetraEntera = cambiaTerminacion(cLetraEntera, "uno ", "un ");
				}
				cLetraEntera = new StringBuilder(String.valueOf(cLetraEntera)).append(cUdEntera).append(cPlural)
						.append(" ").toString();
			}

			// --- Valor decimal

			cParteDecimal = oNum.getParteDecimal();
			if (!"".equals(cParteDecimal)) {
				nParteDecimal = Long.parseLong(cParteDecimal);
			}

			// Si la parte decimal la tomamos como cadena, pasarán los ceros
			if (nParteDecimal > 0) {

				// Once tratarNumero has fixed a decimal count, the decimal digits are padded with
				// zeros to that count. So 1,5 fixed to 2 decimals spells its decimals as
				// "cincuenta".
				if (nDecimalesFormato > 0) {
					// Ponemos los ceros necesarios a la derecha
					cParteDecimal = new StringBuilder(String.valueOf(cParteDecimal))
							.append(replicar("0", nDecimalesFormato)).toString();

					// Nos quedamos solo con los digitos necesarios
					cParteDecimal = cParteDecimal.substring(0, nDecimalesFormato);
				}
				// Spelling the digits as a number would lose leading zeros, so they are spelled
				// first: "05" gives "cero cinco ".
				String cNum2Ceros = lPonerCeros ? num2Ceros(cParteDecimal) : "";

				cLetraDecimal = new StringBuilder(String.valueOf(cNum2Ceros))
						.append(num2LetraCalculo(cParteDecimal, cSexoDecimal, 1)).toString();
				cPlural = "";

				if (!"".equals(cUdDecimal)) {
					// El plural se decide con los decimales ya rellenados: 1,10 son diez céntimos
					cPlural = (Long.parseLong(cParteDecimal) != 1) ? cPluralDecimal : "";

					if (cLetraDecimal.endsWith("uno ")) {
						cLetraDecimal = cambiaTerminacion(cLetraDecimal, "uno ", "un ");
					}
				}

				cLetraDecimal = new StringBuilder(String.valueOf(cConector)).append(" ").append(cLetraDecimal)
						.append(cUdDecimal).append(cPlural).append(" ").toString();
			}

			cLetra = new StringBuilder(String.valueOf(cSigno)).append(cLetraEntera).append(cLetraDecimal).toString();

		} catch (NumberFormatException e) {
			// No podemos hacer nada
		}

		return cLetra;
	}

	/**
	 * One "cero " per leading '0', stopping at the first other digit, so "007" gives "cero cero ".
	 */
	protected String num2Ceros(String _numero) {
		String cLetra = "";
		char cDigito = 0;

		for (int i = 0; i < _numero.length(); i++) {
			cDigito = _numero.charAt(i);
			if (cDigito != '0') {
				break;
			}
			cLetra = new StringBuilder(String.valueOf(cLetra)).append("cero ").toString();
		}

		return cLetra;
	}

	/**
	 * Replaces the last occurrence and drops anything after it. Callers use it only when the text
	 * ends with cCambiar.
	 */
	private String cambiaTerminacion(String cCadena, String cCambiar, String cPor) {
		String cResul = cCadena;
		int nPos = cCadena.lastIndexOf(cCambiar);

		if (nPos != -1) {
			cResul = new StringBuilder(String.valueOf(cCadena.substring(0, nPos))).append(cPor).toString();
		}

		return cResul;
	}

	/**
	 * Spells a string of digits as Spanish words, each word followed by a space. The last digit is
	 * the units, the one before it the tens, and everything above is peeled into billions,
	 * millions, thousands and a single hundreds digit. For example 1234567 gives "un millón
	 * doscientos treinta y cuatro mil quinientos sesenta y siete ". nRango 1 is the plain value, 2
	 * the thousands group and 3 a millions or billions group. "0" or "" gives "cero ".
	 */
	protected String num2LetraCalculo(String _numero, String cSexo, int nRango) {
		String cLetra = "";
		String cUnidades = "";
		Integer nUnidades = new Integer(0);
		String cDecenas = "";
		Integer nDecenas = new Integer(0);
		String cCentenas = "";
		Long nCentenas = new Long(0);

		String cBillones = "";
		String cMillones = "";

		String cAux = ""; // Para ajustar las 'as','os'

		if ("0".equals(_numero) || "".equals(_numero)) {
			return "cero ";
		}

		// Ponemos 3 ceros delante para no salirno nunca del largo del numero
		// --> sino un numero con más de 3 de longitud podría salir de rango
		_numero = new StringBuilder("000").append(_numero).toString();

		cUnidades = _numero.substring((_numero.length() - 1));
		nUnidades = Integer.valueOf(cUnidades);

		cDecenas = _numero.substring((_numero.length() - 2), (_numero.length() - 1));
		nDecenas = Integer.valueOf(cDecenas);

		// Everything left of the tens digit, that is the value divided by 100, drives the groups
		// below. Parsing it through Long drops the padding zeros, so the length tests count real
		// digits.
		cCentenas = _numero.substring(0, (_numero.length() - 2));
		nCentenas = Long.valueOf(cCentenas);
		cCentenas = nCentenas.toString();

		// More than 10 digits here means the whole value is at least 10^12. The top digits are
		// spelled as a masculine group and the last 10 are kept.
		if (cCentenas.length() > 10) {
			cBillones = num2LetraCalculo(cCentenas.substring(0, cCentenas.length() - 10), "M", 3);
			// The singular "millón"/"billón" is used only when the group spelled exactly "un ".
			cAux = ("un ".equals(cBillones)) ? "ón " : "ones ";
			cLetra = new StringBuilder(String.valueOf(cLetra)).append(cBillones).append("bill").append(cAux).toString();
			nCentenas = Long.valueOf(cCentenas.substring(cCentenas.length() - 10));
			cCentenas = nCentenas.toString();
		}

		if (cCentenas.length() > 4) {
			cMillones = num2LetraCalculo(cCentenas.substring(0, cCentenas.length() - 4), "M", 3);
			cAux = ("un ".equals(cMillones)) ? "ón " : "ones ";
			cLetra = new StringBuilder(String.valueOf(cLetra)).append(cMillones).append("mill").append(cAux).toString();
			nCentenas = Long.valueOf(cCentenas.substring(cCentenas.length() - 4));
			cCentenas = nCentenas.toString();
		}

		// More than one digit means the value is at least 1000. The thousands group keeps the
		// caller's gender, so 200000 in feminine reads "doscientas mil ".
		if (cCentenas.length() > 1) {
			cLetra = new StringBuilder(String.valueOf(cLetra))
					.append(num2LetraCalculo(cCentenas.substring(0, cCentenas.length() - 1), cSexo, 2)).append("mil ")
					.toString();
			nCentenas = Long.valueOf(cCentenas.substring(cCentenas.length() - 1));
			cCentenas = nCentenas.toString();
		}

		// Las centenas
		if (cCentenas.length() > 0) {
			cAux = (cSexo.equals("M")) ? "os " : "as ";

			switch (nCentenas.intValue()) {
			case 1:
				// 100 alone is "cien ". With tens or units it becomes "ciento ", as in 101 giving
				// "ciento uno ".
				cAux = ((nDecenas.intValue() + nUnidades.intValue()) > 0) ? "to " : " ";
				cLetra = new StringBuilder(String.valueOf(cLetra)).append("cien").append(cAux).toString();
				break;
			case 2:
				cLetra = new StringBuilder(String.valueOf(cLetra)).append("doscient").append(cAux).toString();
				break;
			case 3:
				cLetra = new StringBuilder(String.valueOf(cLetra)).append("trescient").append(cAux).toString();
				break;
			case 4:
				cLetra = new StringBuilder(String.valueOf(cLetra)).append("cuatrocient").append(cAux).toString();
				break;
			case 5:
				cLetra = new StringBuilder(String.valueOf(cLetra)).append("quinient").append(cAux).toString();
				break;
			case 6:
				cLetra = new StringBuilder(String.valueOf(cLetra)).append("seiscient").append(cAux).toString();
				break;
			case 7:
				cLetra = new StringBuilder(String.valueOf(cLetra)).append("setecient").append(cAux).toString();
				break;
			case 8:
				cLetra = new StringBuilder(String.valueOf(cLetra)).append("ochocient").append(cAux).toString();
				break;
			case 9:
				cLetra = new StringBuilder(String.valueOf(cLetra)).append("novecient").append(cAux).toString();
				break;
			}
		}

		// Decenas
		if (nDecenas.intValue() > 0) {
			cAux = (nUnidades.intValue() > 0) ? " y " : " ";
			switch (nDecenas.intValue()) {
			case 1:
				switch (nUnidades.intValue()) {
				case 0:
					cLetra = new StringBuilder(String.valueOf(cLetra)).append("diez ").toString();
					break;
				case 1:
					cLetra = new StringBuilder(String.valueOf(cLetra)).append("once ").toString();
					break;
				case 2:
					cLetra = new StringBuilder(String.valueOf(cLetra)).append("doce ").toString();
					break;
				case 3:
					cLetra = new StringBuilder(String.valueOf(cLetra)).append("trece ").toString();
					break;
				case 4:
					cLetra = new StringBuilder(String.valueOf(cLetra)).append("catorce ").toString();
					break;
				case 5:
					cLetra = new StringBuilder(String.valueOf(cLetra)).append("quince ").toString();
					break;
				default:
					// 16 to 19 are "dieci" joined to the unit word added below, so 17 gives
					// "diecisiete ". This is why units 6 to 9 are added without checking the tens
					// digit, while 1 to 5 skip it after "once" to "quince".
					cLetra = new StringBuilder(String.valueOf(cLetra)).append("dieci").toString();
					break;
				}
				break;
			case 2:
				// 20 is "veinte ". 21 to 29 join the unit directly, so 24 gives "veinticuatro ".
				cAux = (nUnidades.intValue() > 0) ? "i" : "e ";
				cLetra = new StringBuilder(String.valueOf(cLetra)).append("veint").append(cAux).toString();
				break;
			case 3:
				cLetra = new StringBuilder(String.valueOf(cLetra)).append("treinta").append(cAux).toString();
				break;
			case 4:
				cLetra = new StringBuilder(String.valueOf(cLetra)).append("cuarenta").append(cAux).toString();
				break;
			case 5:
				cLetra = new StringBuilder(String.valueOf(cLetra)).append("cincuenta").append(cAux).toString();
				break;
			case 6:
				cLetra = new StringBuilder(String.valueOf(cLetra)).append("sesenta").append(cAux).toString();
				break;
			case 7:
				cLetra = new StringBuilder(String.valueOf(cLetra)).append("setenta").append(cAux).toString();
				break;
			case 8:
				cLetra = new StringBuilder(String.valueOf(cLetra)).append("ochenta").append(cAux).toString();
				break;
			case 9:
				cLetra = new StringBuilder(String.valueOf(cLetra)).append("noventa").append(cAux).toString();
				break;
			}
		}

		// Unidades
		if (nUnidades.intValue() > 0) {
			switch (nUnidades.intValue()) {
			case 1:
				if (nDecenas.intValue() != 1) {

					switch (nRango) {
					case 1: // Parte entera (unidades --> se pone 'uno' m/u 'una'
							// f)

						cAux = (cSexo.equals("M")) ? "o " : "a ";
						cLetra = new StringBuilder(String.valueOf(cLetra)).append("un").append(cAux).toString();
						break;
					case 2: // Parte de millares (si hay decenas o centenas
							// se pone 'un'/'una'; si no, solo 'mil')

						if (nDecenas.intValue() != 0 || nCentenas.intValue() != 0) {
							cAux = (cSexo.equals("M")) ? " " : "a ";
							cLetra = new StringBuilder(String.valueOf(cLetra)).append("un").append(cAux).toString();
							break;
						}

						break;
					case 3: // Parte de millones y billones
						cLetra = new StringBuilder(String.valueOf(cLetra)).append("un ").toString();
						break;
					}
				}

				break;
			case 2:
				if (nDecenas.intValue() != 1) {
					cLetra = new StringBuilder(String.valueOf(cLetra)).append("dos ").toString();
				}
				break;
			case 3:
				if (nDecenas.intValue() != 1) {
					cLetra = new StringBuilder(String.valueOf(cLetra)).append("tres ").toString();
				}
				break;
			case 4:
				if (nDecenas.intValue() != 1) {
					cLetra = new StringBuilder(String.valueOf(cLetra)).append("cuatro ").toString();
				}
				break;
			case 5:
				if (nDecenas.intValue() != 1) {
					cLetra = new StringBuilder(String.valueOf(cLetra)).append("cinco ").toString();
				}
				break;
			case 6:
				cLetra = new StringBuilder(String.valueOf(cLetra)).append("seis ").toString();
				break;
			case 7:
				cLetra = new StringBuilder(String.valueOf(cLetra)).append("siete ").toString();
				break;
			case 8:
				cLetra = new StringBuilder(String.valueOf(cLetra)).append("ocho ").toString();
				break;
			case 9:
				cLetra = new StringBuilder(String.valueOf(cLetra)).append("nueve ").toString();
				break;
			}
		}

		return cLetra;
	}

	public NumberFormatException getException() {
		return oEx;
	}

	// ----------------------------------------------------

	private DecimalFormat dameFormato(String cFormato) {
		// The DecimalFormat takes the Spanish symbols whatever the default locale is, which is why
		// the other methods search the formatted text for ','.
		DecimalFormat oDF = null;

		try {
			oDF = (DecimalFormat) NumberFormat.getInstance(new Locale("es", "ES"));
			oDF.applyPattern(cFormato);
		} catch (NumberFormatException e) {
			oDF = null;
		}

		return oDF;

	}

	/**
	 * Always returns at least one copy: an nVeces of 0 or less still returns cCadena once.
	 */
	private String replicar(String cCadena, int nVeces) {
		// Replicar una cadena 'n' veces
		StringBuffer cReplicado = new StringBuffer(cCadena);
		for (int nI = 1; nI < nVeces; nI++) {
			cReplicado.append(cCadena);
		}
		return cReplicado.toString();
	}

	private String sustiTexto(String cCadena, String cSusti, String cPor) {
		// Sustituir todas las ocurrencias de un substring por otro

		int nLonSusti = cSusti.length();
		// The search resumes after the inserted text, so a replacement containing the searched
		// text is not replaced again. An empty search text returns the input unchanged.
		// "1.234.567" with "." replaced by "" gives "1234567".
		int nLonPor = cPor.length();

		StringBuffer cResul = new StringBuffer(cCadena);

		int nPos = 0;

		while (cSusti.length() != 0) {
			nPos = cResul.toString().indexOf(cSusti, nPos);

			if (nPos > -1) {
				cResul.replace(nPos, (nPos + nLonSusti), cPor);
				nPos += nLonPor;
			}

			if (nPos <= -1) {
				break;
			}
		}

		return cResul.toString();
	}

	// ----------------------------------------------------

}

/*
 * Sustituto (stubs/) de org.viafirma.cliente.firma.Policy, del cliente de Viafirma, que no se
 * puede obtener: la política de una firma (formato, tipo y parámetros).
 */
package org.viafirma.cliente.firma;

import java.util.HashMap;
import java.util.Map;

public class Policy {

	private TypeFormatSign typeFormatSign;
	private TypeSign typeSign;
	private final Map<String, Object> parametros = new HashMap<String, Object>();

	public void setTypeFormatSign(TypeFormatSign _typeFormatSign) {
		typeFormatSign = _typeFormatSign;
	}

	public void setTypeSign(TypeSign _typeSign) {
		typeSign = _typeSign;
	}

	public void addParameter(String _clave, Object _valor) {
		parametros.put(_clave, _valor);
	}

	public TypeSign getTypeSign() {
		return typeSign;
	}

	/** Los parámetros de la política, por su nombre (PolicyParams.getKey()). */
	public Map<String, Object> getParametros() {
		return parametros;
	}
}

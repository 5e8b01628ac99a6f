/*
 * Sustituto (stubs/) de org.viafirma.cliente.vo.FirmaInfoViafirma, del cliente de Viafirma, que
 * no se puede obtener: el resultado de una firma (sus identificadores, separados por ';').
 */
package org.viafirma.cliente.vo;

public class FirmaInfoViafirma {

	private final String signId;

	public FirmaInfoViafirma(String _signId) {
		this.signId = _signId;
	}

	public String getSignId() {
		return signId;
	}
}

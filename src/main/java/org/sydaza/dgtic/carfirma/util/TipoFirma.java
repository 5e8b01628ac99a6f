/*
 * Enumerates two signature formats, each pairing a numeric code with a MIME type;
 * getTipoFirmaFromTipo scans the values in order and returns null for a code with no match, such
 * as 3.
 */
package org.sydaza.dgtic.carfirma.util;

public enum TipoFirma {
	
	PDF(1, "application/pdf"), 
	XADES(2, "application/xml");
	
	private int tipo = 0;
	private String mime = null;
	
	private TipoFirma(final int _tipo, final String _mime) {
		this.tipo = _tipo;
		this.mime = _mime;
	}

	public int getTipo() {
		return this.tipo;
	}
	
	public String getMime() {
		return this.mime;
	}
	
	public static TipoFirma getTipoFirmaFromTipo(final int tipo) {
		TipoFirma oTipo = null;
		for (TipoFirma o : TipoFirma.values()) {
			if (o.getTipo() == tipo) {
				oTipo = o;
				break;
			}
		}
		return oTipo;
	}
	
}

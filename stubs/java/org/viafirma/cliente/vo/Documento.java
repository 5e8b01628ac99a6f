/*
 * Sustituto (stubs/) de org.viafirma.cliente.vo.Documento, del cliente de Viafirma, que no se
 * puede obtener: un documento que se firma, con su tipo y formato de firma.
 */
package org.viafirma.cliente.vo;

import org.viafirma.cliente.firma.TypeFile;
import org.viafirma.cliente.firma.TypeFormatSign;

public class Documento {

	private final String nombre;
	private final byte[] datos;
	private final TypeFile tipo;
	private final TypeFormatSign formato;

	public Documento(String _nombre, byte[] _datos, TypeFile _tipo, TypeFormatSign _formato) {
		this.nombre = _nombre;
		this.datos = _datos;
		this.tipo = _tipo;
		this.formato = _formato;
	}

	public String getNombre() {
		return nombre;
	}

	public byte[] getDatos() {
		return datos;
	}

	public TypeFile getTipo() {
		return tipo;
	}

	public TypeFormatSign getFormato() {
		return formato;
	}
}

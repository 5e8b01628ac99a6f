/*
 * Sustituto (stubs/) de org.viafirma.cliente.firma.TypeSign, del cliente de Viafirma, que no se puede
 * obtener: el tipo de firma (incrustada). Solo el valor que se usa.
 */
package org.viafirma.cliente.firma;

public enum TypeSign {
	ATTACHED
}

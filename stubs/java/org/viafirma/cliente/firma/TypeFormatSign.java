/*
 * Sustituto (stubs/) de org.viafirma.cliente.firma.TypeFormatSign, del cliente de Viafirma, que no se puede
 * obtener: el formato de la firma. Solo el valor que se usa.
 */
package org.viafirma.cliente.firma;

public enum TypeFormatSign {
	PAdES_BASIC
}

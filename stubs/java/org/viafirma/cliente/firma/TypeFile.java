/*
 * Sustituto (stubs/) de org.viafirma.cliente.firma.TypeFile, del cliente de Viafirma, que no se puede
 * obtener: el tipo de fichero que se firma. Solo el valor que se usa.
 */
package org.viafirma.cliente.firma;

public enum TypeFile {
	PDF
}

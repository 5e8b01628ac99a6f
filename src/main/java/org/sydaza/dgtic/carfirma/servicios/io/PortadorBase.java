/*
 * Root JAXB carrier of the content bytes, which serialize as base64Binary; every request type in
 * this package extends it.
 */
package org.sydaza.dgtic.carfirma.servicios.io;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class PortadorBase {
	private byte[] contenido;

	public byte[] getContenido() {
		return this.contenido;
	}

	public void setContenido(byte[] _contenido) {
		this.contenido = _contenido;
	}

}

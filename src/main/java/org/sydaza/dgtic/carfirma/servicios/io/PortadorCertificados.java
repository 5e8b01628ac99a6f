/*
 * Adds a second byte array beside the inherited content, and it serializes by property through
 * JAXB like its parent.
 */
package org.sydaza.dgtic.carfirma.servicios.io;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class PortadorCertificados extends PortadorBase {

	private byte[] root;

	public byte[] getRoot() {
		return this.root;
	}
	public void setRoot(byte[] _root) {
		this.root = _root;
	}
}

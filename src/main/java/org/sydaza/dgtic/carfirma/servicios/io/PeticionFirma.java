/*
 * Base request for signing: the content bytes plus the signature type as an int and optional OCSP
 * and TSA settings. JAXB maps it as a root element through its getter and setter pairs, and the
 * PDF, footer and seal requests extend it.
 */
package org.sydaza.dgtic.carfirma.servicios.io;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class PeticionFirma extends PortadorBase {

	/**
	 * An unset tipoFirma reads as 0, and the class gives no meaning to its values.
	 */
	private int tipoFirma;
		
	/**
	 * The OCSP flag and URL are independent fields, and nothing here checks that a URL exists when
	 * the flag is on.
	 */
	private boolean ocsp;
	private String ocspUrl;
	
	/**
	 * The TSA user and password travel as plain strings inside the same request object.
	 */
	private String tsaUrl;
	private String tsaUsr;
	private String tsaPwd;
	
	public int getTipoFirma(){
		return this.tipoFirma;
	}
	
	public void setTipoFirma(int _tipoFirma){
		this.tipoFirma = _tipoFirma;
	}

	public boolean isOcsp() {
		return this.ocsp;
	}

	public void setOcsp(boolean _ocsp) {
		this.ocsp = _ocsp;
	}

	public String getOcspUrl() {
		return this.ocspUrl;
	}

	public void setOcspUrl(String _ocspUrl) {
		this.ocspUrl = _ocspUrl;
	}

	public String getTsaUrl() {
		return this.tsaUrl;
	}

	public void setTsaUrl(String _tsaUrl) {
		this.tsaUrl = _tsaUrl;
	}

	public String getTsaUsr() {
		return this.tsaUsr;
	}

	public void setTsaUsr(String _tsaUsr) {
		this.tsaUsr = _tsaUsr;
	}

	public String getTsaPwd() {
		return this.tsaPwd;
	}

	public void setTsaPwd(String _tsaPwd) {
		this.tsaPwd = _tsaPwd;
	}


}

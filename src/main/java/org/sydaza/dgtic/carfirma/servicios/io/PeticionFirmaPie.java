/*
 * Signing request for a signature-footer PDF. It adds a PDF/A flag and the signer's number, name,
 * remarks and role to the base signing request, matching the fields of CarFirmaPieConfiguration.
 * JAXB maps it by property.
 */
package org.sydaza.dgtic.carfirma.servicios.io;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class PeticionFirmaPie extends PeticionFirma {

	/**
	 * Declared here rather than inherited, so it is a separate element from the other requests'
	 * PDF/A flags.
	 */
	private boolean pdfA;
	
	/**
	 * Defaults to 0 until set, and the string fields default to null.
	 */
	private int numeroFirmante;
	private String firmante;
	private String observaciones;
	private String cargo;
	
	public boolean isPdfA() {
		return this.pdfA;
	}
	
	public void setPdfA(boolean _pdfA) {
		this.pdfA = _pdfA;
	}
	
	
	public int getNumeroFirmante(){
		return this.numeroFirmante;
	}
	
	public void setNumeroFirmante(int _numeroFirmante) {
		this.numeroFirmante = _numeroFirmante;
	}
	
	public String getFirmante(){
		return this.firmante;
	}
	
	public void setFirmante(String _firmante){
		this.firmante = _firmante;
	}
	
	public String getObservaciones(){
		return this.observaciones;
	}
	
	public void setObservaciones(String _observaciones){
		this.observaciones = _observaciones;
	}
	
	public String getCargo(){
		return this.cargo;
	}
	
	public void setCargo(String _cargo){
		this.cargo = _cargo;
	}
}

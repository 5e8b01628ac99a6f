/*
 * Carries the signer details for a signature-footer PDF: the signer's position number, name,
 * remarks and role. The adapter sends it to the client's PDF preparation when it is the
 * configuration passed in. It is a mutable bean with no checks, so an unset numeroFirmante reads
 * as 0.
 */
package org.sydaza.dgtic.carfirma.adaptadores;

import es.saicar.firma.formatos.SignatureConfiguration;

import java.io.Serializable;

public class CarFirmaPieConfiguration implements SignatureConfiguration, Serializable {

	private static final long serialVersionUID = -2488192682636267111L;
	
	/**
	 * The int keeps Java's default of 0 until it is set, and the string fields stay null.
	 */
	private int numeroFirmante;
	private String firmante;
	private String observaciones;
	private String cargo;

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

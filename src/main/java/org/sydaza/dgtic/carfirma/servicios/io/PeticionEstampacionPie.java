/*
 * Request body for stamping a footer onto a PDF. It extends the content carrier with the signer
 * count, role names, numbering and concatenation flags, file metadata and a PDF/A flag. As a JAXB
 * root element it is mapped through its public getter and setter pairs.
 */
package org.sydaza.dgtic.carfirma.servicios.io;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class PeticionEstampacionPie extends PortadorBase {
	
	/**
	 * Defaults mean a request with nothing set has zero signers and every flag off.
	 */
	private int numeroFirmantes = 0;
	private boolean cvd = false;
	/**
	 * Stays null, not empty, when no roles are given; the setter stores the caller's array itself.
	 */
	private String[] cargos = null;
	private boolean numerar = false;
	private boolean concatenar = false;
	
	//Seccion Metadatos
	private String procedimiento = "";
	private String expediente = "";
	private String tipoDocumento = "";
	private String numeroDocumento = "";
	
	/**
	 * Defaults to false like the other flags in this request.
	 */
	private boolean pdfA = false;
	
	public int getNumeroFirmantes(){
		return this.numeroFirmantes;
	}
	
	public void setNumeroFirmantes(int _numeroFirmantes){
		this.numeroFirmantes = _numeroFirmantes;
	}
	
	public boolean isCvd(){
		return this.cvd;
	}
	
	public void setCvd(boolean _cvd){
		this.cvd = _cvd;
	}
	
	public String[] getCargos() {
		return this.cargos;
	}
	
	public void setCargos(String[] _cargos) {
		this.cargos = _cargos;
	}

	public boolean isNumerar() {
		return this.numerar;
	}
	public void setNumerar(boolean _numerar) {
		this.numerar = _numerar;
	}
	
	public boolean isConcatenar() {
		return this.concatenar;
	}
	
	public void setConcatenar(boolean _concatenar) {
		this.concatenar = _concatenar;
	}
	
	public String getProcedimiento() {
		return this.procedimiento;
	}
	public void setProcedimiento(String _procedimiento){
		this.procedimiento = _procedimiento;
	}
	
	public String getExpediente() {
		return this.expediente;
	}
	public void setExpediente(String _expediente){
		this.expediente = _expediente;
	}

	public String getTipoDocumento() {
		return this.tipoDocumento;
	}
	public void setTipoDocumento(String _tipoDocumento){
		this.tipoDocumento = _tipoDocumento;
	}
	
	public String getNumeroDocumento() {
		return this.numeroDocumento;
	}
	public void setNumeroDocumento(String _numeroDocumento){
		this.numeroDocumento = _numeroDocumento;
	}
	
	public boolean isPdfA(){
		return this.pdfA;
	}
	
	public void setPdfA(boolean _pdfA){
		this.pdfA = _pdfA;
	}
}

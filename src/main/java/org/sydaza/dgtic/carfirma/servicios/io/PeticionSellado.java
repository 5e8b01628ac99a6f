/*
 * Seal request that extends the base signing request with an alias and password string, a PDF/A
 * flag and a csv string; it is serialized by property through JAXB.
 */
package org.sydaza.dgtic.carfirma.servicios.io;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class PeticionSellado extends PeticionFirma {
	private String alias;
	private String pwd;
	private boolean pdfA;
	private String csv;
	
	public String getAlias() {
		return this.alias;
	}
	public void setAlias(String _alias) {
		this.alias = _alias;
	}
	public String getPwd() {
		return this.pwd;
	}
	public void setPwd(String _pwd) {
		this.pwd = _pwd;
	}
	
	public boolean isPdfA(){
		return this.pdfA;
	}
	public void setPdfA(boolean _pdfA){
		this.pdfA = _pdfA;
	}
	
	public String getCsv() {
		return this.csv;
	}
	public void setCsv(String _csv) {
		this.csv = _csv;
	}
}

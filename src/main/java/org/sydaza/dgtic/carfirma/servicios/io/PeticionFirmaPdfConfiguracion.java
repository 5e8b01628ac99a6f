/*
 * Signing request for a PDF with a visible-signature layout. It adds a PDF/A flag and the same
 * stamp, image, watermark and certification fields that CarFirmaPdfConfiguration holds to the base
 * signing request. As a JAXB root element it is mapped by property, and byte arrays serialize as
 * base64Binary.
 */
package org.sydaza.dgtic.carfirma.servicios.io;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class PeticionFirmaPdfConfiguracion extends PeticionFirma {
	
	/**
	 * A separate PDF/A flag, also declared separately in the footer and seal requests; it is not
	 * inherited.
	 */
	private boolean pdfA;
	
	private String ubicacion;
	private String razon;
	private String contacto;
	private String textoFirma;
	private boolean rotacion;
	
	/**
	 * The position and size values are ints with no bounds checks, defaulting to 0.
	 */
	private int coorX;
	private int coorY;
	private int anchura;
	private int altura;
	/**
	 * Sent as given; it stays null unless set.
	 */
	private String fontTexto;
	private int tamanoTexto;
	
	private boolean firmaVisible;
	/**
	 * The image byte arrays are held by reference and are null when absent.
	 */
	private byte[] imagenFirma;
	
	private boolean marcaAgua;
	private byte[] imagenMarca;
	private boolean marcaPrimeraPagina;
	
	/**
	 * A boolean that defaults to false, like the other flags here.
	 */
	private boolean certificar;

	public boolean isPdfA() {
		return this.pdfA;
	}
	
	public void setPdfA(boolean _pdfA) {
		this.pdfA = _pdfA;
	}

	public String getUbicacion() {
		return this.ubicacion;
	}

	public void setUbicacion(String _ubicacion) {
		this.ubicacion = _ubicacion;
	}

	public String getRazon() {
		return this.razon;
	}

	public void setRazon(String _razon) {
		this.razon = _razon;
	}

	public String getContacto() {
		return this.contacto;
	}

	public void setContacto(String _contacto) {
		this.contacto = _contacto;
	}

	public String getTextoFirma() {
		return this.textoFirma;
	}

	public void setTextoFirma(String _textoFirma) {
		this.textoFirma = _textoFirma;
	}

	public boolean isRotacion() {
		return this.rotacion;
	}

	public void setRotacion(boolean _rotacion) {
		this.rotacion = _rotacion;
	}

	public int getCoorX() {
		return this.coorX;
	}

	public void setCoorX(int _coorX) {
		this.coorX = _coorX;
	}

	public int getCoorY() {
		return this.coorY;
	}

	public void setCoorY(int _coorY) {
		this.coorY = _coorY;
	}

	public int getAnchura() {
		return this.anchura;
	}

	public void setAnchura(int _anchura) {
		this.anchura = _anchura;
	}

	public int getAltura() {
		return this.altura;
	}

	public void setAltura(int _altura) {
		this.altura = _altura;
	}

	public String getFontTexto() {
		return this.fontTexto;
	}

	public void setFontTexto(String _fontTexto) {
		this.fontTexto = _fontTexto;
	}

	public int getTamanoTexto() {
		return this.tamanoTexto;
	}

	public void setTamanoTexto(int _tamanoTexto) {
		this.tamanoTexto = _tamanoTexto;
	}

	public boolean isFirmaVisible() {
		return this.firmaVisible;
	}

	public void setFirmaVisible(boolean _firmaVisible) {
		this.firmaVisible = _firmaVisible;
	}

	public byte[] getImagenFirma() {
		return this.imagenFirma;
	}

	public void setImagenFirma(byte[] _imagenFirma) {
		this.imagenFirma = _imagenFirma;
	}

	public boolean isMarcaAgua() {
		return this.marcaAgua;
	}

	public void setMarcaAgua(boolean _marcaAgua) {
		this.marcaAgua = _marcaAgua;
	}

	public byte[] getImagenMarca() {
		return this.imagenMarca;
	}

	public void setImagenMarca(byte[] _imagenMarca) {
		this.imagenMarca = _imagenMarca;
	}

	public boolean isMarcaPrimeraPagina() {
		return this.marcaPrimeraPagina;
	}

	public void setMarcaPrimeraPagina(boolean _marcaPrimeraPagina) {
		this.marcaPrimeraPagina = _marcaPrimeraPagina;
	}

	public boolean isCertificar() {
		return this.certificar;
	}
	public void setCertificar(boolean _certificar) {
		this.certificar = _certificar;
	}

}

/*
 * Holds the visible-signature settings for a PDF signature: where and how the stamp is drawn, its
 * text and image, an optional watermark, and whether the document is certified. The adapter passes
 * it to the client's PDF preparation, either as given by the caller or filled field by field from
 * a library PDFSignatureConfiguration. It is a plain mutable bean with no validation, so a value
 * left unset stays at the Java default (null, 0 or false).
 */
package org.sydaza.dgtic.carfirma.adaptadores;

import es.saicar.firma.formatos.SignatureConfiguration;

import java.io.Serializable;

public class CarFirmaPdfConfiguration implements SignatureConfiguration, Serializable {

	private static final long serialVersionUID = 6752186222786891180L;

	/**
	 * Placeholder tokens in ${...} form exposed to callers; nothing in this class replaces them.
	 */
	public static final String NOMBRE = "${nombre}";
	public static final String OU = "${ou}";
	public static final String O = "${o}";
	public static final String FECHA = "${date}";
	public static final String PAGINAS = "${pages}";
	public static final String NFIRMANTES = "${n_signer}";
	
	private String ubicacion;
	private String razon;
	private String contacto;
	private String textoFirma;
	/**
	 * Plain flags and numbers with no range checks; the coordinates and sizes below are sent as
	 * given.
	 */
	private boolean rotacion;
	
	private int coorX;
	private int coorY;
	private int anchura;
	private int altura;
	/**
	 * The adapter's copy from PDFSignatureConfiguration always leaves this null.
	 */
	private String fontTexto;
	private int tamanoTexto;
	
	/**
	 * imagenFirma and imagenMarca hold raw image bytes, and the getters and setters share the
	 * array reference instead of copying it.
	 */
	private boolean firmaVisible;
	private byte[] imagenFirma;
	
	private boolean marcaAgua;
	private byte[] imagenMarca;
	/**
	 * This flag is stored independently of marcaAgua; the class does not tie them together.
	 */
	private boolean marcaPrimeraPagina;
	
	/**
	 * Copied unchanged from isCertificar when converting a library configuration.
	 */
	private boolean certificar;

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

package org.sydaza.firmapplet.impl;

/**
 * Diseño de la firma visible en el documento en el caso de que esta exista
 * 
 */
public class PDFSignatureConfiguration implements SignatureConfiguration{

	/**Macros para la razón de la firma*/
	public static final String NOMBRE = "${nombre}";
	public static final String OU = "${ou}";
	public static final String O = "${o}";
	public static final String FECHA = "${date}";
	public static final String PAGINAS = "${pages}";
	public static final String NFIRMANTES = "${n_signer}";
	
	/**
	 * Posición de la firma en la página actual del documento
	 * EN modo absoluto
	 */
	int coorX = 0,coorY = 0, anchura = 0, altura = 0;
	boolean rotacion = false;
	
	/**Texto introducido por el usuario de la razón de la firma*/
	String textoFirma = "";
	/**Tamaño letra para el texto generado*/
	int tamanoTexto = 7;
	/**
	 * 
	 * Id del campo que se enlaza con la firma
	 * 
	 */
	String idCampoFirma = "";
	
	/**
	 * Ubicación texto para incluir en la firma
	 */
	String ubicacion = "";

	/**
	 * Razón texto para incluir en la firma
	 */
	String razon = "";

	/**
	 * Contacto texto para incluir en la firma
	 */
	String contacto = "";
    
	/**
	 * Diseño de marca de agua
	 */
	boolean marcaAgua = false;
	byte[] imagenFirma = null;
	
	/**
	 * Declaracion de firma visible
	 */
	boolean firmaVisible = false;
	byte[] imagenMarca = null;

	/**Declaración de marca de agua a la primera página*/
	boolean marcaPrimeraPagina = false;

	/**Certificación del PDF*/
	boolean certificar = false;
	
	public String getUbicacion() {
		return this.ubicacion;
	}
	public void setUbicacion(String ubicacion) {
		this.ubicacion = ubicacion;
	}
	public String getRazon() {
		return this.razon;
	}
	public void setRazon(String razon) {
		this.razon = razon;
	}
	public String getIdCampoFirma() {
		return this.idCampoFirma;
	}
	public void setIdCampoFirma(String idCampoFirma) {
		this.idCampoFirma = idCampoFirma;
	}
	public int getCoorX() {
		return this.coorX;
	}
	public void setCoorX(int coorX) {
		this.coorX = coorX;
	}
	public int getCoorY() {
		return this.coorY;
	}
	public void setCoorY(int coorY) {
		this.coorY = coorY;
	}
	public int getAnchura() {
		return this.anchura;
	}
	public void setAnchura(int anchura) {
		this.anchura = anchura;
	}
	public int getAltura() {
		return this.altura;
	}
	public void setAltura(int altura) {
		this.altura = altura;
	}
	public byte[] getImagenFirma() {
		return this.imagenFirma;
	}
	public void setImagenFirma(byte[] imagenFirma) {
		this.imagenFirma = imagenFirma;
	}
	/**
	 * @return the tamanoTexto
	 */
	public int getTamanoTexto() {
		return tamanoTexto;
	}
	/**
	 * @param _tamanoTexto the tamanoTexto to set
	 */
	public void setTamanoTexto(int _tamanoTexto) {
		this.tamanoTexto = _tamanoTexto;
	}
	/**
	 * @return the textoFirma
	 */
	public String getTextoFirma() {
		return textoFirma;
	}
	/**
	 * @param _textoFirma the textoFirma to set
	 */
	public void setTextoFirma(String _textoFirma) {
		this.textoFirma = _textoFirma;
	}
	/**
	 * @return the imagenMarca
	 */
	public byte[] getImagenMarca() {
		return imagenMarca;
	}
	/**
	 * @return the firmaVisible
	 */
	public boolean isFirmaVisible() {
		return firmaVisible;
	}
	/**
	 * @return the marcaAgua
	 */
	public boolean isMarcaAgua() {
		return marcaAgua;
	}
	/**
	 * @return the marcaPrimeraPagina
	 */
	public boolean isMarcaPrimeraPagina() {
		return marcaPrimeraPagina;
	}
	/**
	 * @param firmaVisible the firmaVisible to set
	 */
	public void setFirmaVisible(boolean firmaVisible) {
		this.firmaVisible = firmaVisible;
	}
	/**
	 * @param imagenMarca the imagenMarca to set
	 */
	public void setImagenMarca(byte[] imagenMarca) {
		this.imagenMarca = imagenMarca;
	}
	/**
	 * @param marcaAgua the marcaAgua to set
	 */
	public void setMarcaAgua(boolean marcaAgua) {
		this.marcaAgua = marcaAgua;
	}
	/**
	 * @param marcaPrimeraPagina the marcaPrimeraPagina to set
	 */
	public void setMarcaPrimeraPagina(boolean marcaPrimeraPagina) {
		this.marcaPrimeraPagina = marcaPrimeraPagina;
	}
	/**
	 * @return the certificar
	 */
	public boolean isCertificar() {
		return certificar;
	}
	/**
	 * @param _certificar the certificar to set
	 */
	public void setCertificar(boolean _certificar) {
		this.certificar = _certificar;
	}
	/**
	 * @return the rotacion
	 */
	public boolean isRotacion() {
		return rotacion;
	}
	/**
	 * @param _rotacion the rotacion to set
	 */
	public void setRotacion(boolean _rotacion) {
		this.rotacion = _rotacion;
	}
	/**
	 * @return the contacto
	 */
	public String getContacto() {
		return contacto;
	}
	/**
	 * @param _contacto the contacto to set
	 */
	public void setContacto(String _contacto) {
		this.contacto = _contacto;
	}
	
}

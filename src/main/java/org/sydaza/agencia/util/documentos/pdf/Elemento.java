package org.sydaza.agencia.util.documentos.pdf;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfContentByte;

import java.io.IOException;

/**
 * La clase Elemento es al clase base de la que heredan todos los elementos que se pueden pegar a un
 * PDF. Estos elementos deben heredar de Elemento e implementar el método procesa. -
 */
public abstract class Elemento {

	/** valor de capa para poer al elemento sobre el documento. */
	public static final char CAPA_SUPERIOR = 'S';

	/** valor de capa para poer al elemento bajo el documento. */
	public static final char CAPA_INFERIOR = 'I';

	/**
	 * Defaults: drawn above the page content, at the page origin, with no rotation.
	 */
	private char capa = CAPA_SUPERIOR;
	/**
	 * Coordinates are PDF points measured from the bottom-left corner of the page.
	 */
	private float origenX = 0;
	private float origenY = 0;
	private float rotacion = 0;

	public char getCapa() {
		return this.capa;
	}

	/**
	 * establece el la capa del elemento
	 * 
	 * @param _capa
	 *            Elemento.CAPA_SUPERIOR o Elemento.CAPA_INFERIOR
	 */
	public void setCapa(char _capa) {
		// The value is not checked. Sello draws any value other than CAPA_SUPERIOR under the page
		// content.
		this.capa = _capa;
	}

	/**
	 * establece el punto en el que se pone el elemento.
	 * 
	 * @param x
	 *            Posición X en puntos.
	 * @param y
	 *            Posición Y en puntos.
	 */
	public void setOrigen(float x, float y) {
		origenX = x;
		origenY = y;
	}

	public float getOrigenX() {
		return origenX;
	}

	public float getOrigenY() {
		return origenY;
	}

	public float getRotacion() {
		return rotacion;
	}

	/**
	 * Rotation in degrees, applied by Imagen and Texto around the element's origin.
	 */
	public void setRotacion(float _rotacion) {
		rotacion = _rotacion;
	}

	/**
	 * envia el elemento hacia el objeto PdfContentByte, para que lo añada al documento. La capa ya
	 * se ha establecido.
	 * 
	 * @param contenido
	 *            objeto PdfContentByte sobre el que pintar.
	 * @throws DocumentException
	 *             si se produce un error relacionado con el documento PDF generado.
	 * @throws IOException
	 *             si se produce un error con el stream
	 */
	public abstract void procesa(PdfContentByte contenido) throws DocumentException, IOException;
}

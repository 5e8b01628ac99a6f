package org.sydaza.agencia.util.documentos.pdf;

import com.lowagie.text.BadElementException;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.pdf.PdfContentByte;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Imagen es un Elemento de tipo imagen.
 * <p>
 * 
 *
 */

public class Imagen extends Elemento {

	private Image oImg = null;

	/**
	 * Crea la imagen desde un fichero.
	 * 
	 * @param imagen
	 *            imagen, en la forma de nombre de fichero, a añadir en el PDF.
	 * @throws IOException
	 */
	public Imagen(String imagen) throws IOException {
		super();
		try {
			// Accepts a file name or a URL. Library exceptions are wrapped so the constructors
			// declare only IOException.
			oImg = Image.getInstance(imagen);
		} catch (BadElementException e) {

			throw new IOException(e);
		} catch (MalformedURLException e) {

			throw new IOException(e);
		}

	}

	/**
	 * Crea la imagen desde un array de bytes.
	 * 
	 * @param imagen
	 *            imagen, en la forma de array de bytes, a añadir en el PDF.
	 * @throws IOException
	 */
	public Imagen(byte[] imagen) throws IOException {
		super();

		try {
			oImg = Image.getInstance(imagen);
		} catch (BadElementException e) {
			throw new IOException(e);
		} catch (MalformedURLException e) {
			throw new IOException(e);
		}

	}

	/**
	 * Incluye los datos del elemento en el PdfContentByte asociado a la capa.
	 */
	public void procesa(PdfContentByte contenido) throws DocumentException, IOException {

		// The same Image object is repositioned on every call, so stamping several pages places it
		// identically each time.
		oImg.setAbsolutePosition(this.getOrigenX(), this.getOrigenY());
		oImg.setRotationDegrees(this.getRotacion());
		// addImage uses the absolute position set above, not the current text or graphics
		// position.
		contenido.addImage(oImg);

	}

}

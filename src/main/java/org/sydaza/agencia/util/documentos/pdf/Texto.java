package org.sydaza.agencia.util.documentos.pdf;

import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;

import java.awt.Color;
import java.io.IOException;

/**
 * Texto es un elemento de tipo texto.
 * <p>
 * 
 *
 */
public class Texto extends Elemento {

	public static final String FONT_COURIER = BaseFont.COURIER;
	public static final String FONT_COURIER_BOLD = BaseFont.COURIER_BOLD;
	public static final String FONT_COURIER_OBLIQUE = BaseFont.COURIER_OBLIQUE;
	public static final String FONT_COURIER_BOLDOBLIQUE = BaseFont.COURIER_BOLDOBLIQUE;
	public static final String FONT_HELVETICA = BaseFont.HELVETICA;
	public static final String FONT_HELVETICA_BOLD = BaseFont.HELVETICA_BOLD;
	public static final String FONT_HELVETICA_OBLIQUE = BaseFont.HELVETICA_OBLIQUE;
	public static final String FONT_HELVETICA_BOLDOBLIQUE = BaseFont.HELVETICA_BOLDOBLIQUE;
	public static final String FONT_TIMES_ROMAN = BaseFont.TIMES_ROMAN;
	public static final String FONT_TIMES_BOLD = BaseFont.TIMES_BOLD;
	public static final String FONT_TIMES_ITALIC = BaseFont.TIMES_ITALIC;
	public static final String FONT_TIMES_BOLDITALIC = BaseFont.TIMES_BOLDITALIC;
	public static final String FONT_SYMBOL = BaseFont.SYMBOL;
	public static final String FONT_ZAPFDINGBATS = BaseFont.ZAPFDINGBATS;

	public static final Color COLOR_BLACK = java.awt.Color.BLACK;
	public static final Color COLOR_BLUE = java.awt.Color.BLUE;
	public static final Color COLOR_CYAN = java.awt.Color.CYAN;
	public static final Color COLOR_LIGHT_GRAY = java.awt.Color.LIGHT_GRAY;
	public static final Color COLOR_DARK_GRAY = java.awt.Color.DARK_GRAY;
	public static final Color COLOR_GRAY = java.awt.Color.GRAY;
	public static final Color COLOR_GREEN = java.awt.Color.GREEN;
	public static final Color COLOR_MAGENTA = java.awt.Color.MAGENTA;
	public static final Color COLOR_ORANGE = java.awt.Color.ORANGE;
	public static final Color COLOR_PINK = java.awt.Color.PINK;
	public static final Color COLOR_RED = java.awt.Color.RED;
	public static final Color COLOR_WHITE = java.awt.Color.WHITE;
	public static final Color COLOR_YELLOW = java.awt.Color.YELLOW;

	private String texto = "";
	/**
	 * Defaults: Helvetica, 12 points, black, empty text.
	 */
	private String font = BaseFont.HELVETICA;
	private float tamaño = 12;
	private Color color = java.awt.Color.BLACK;

	public String getTexto() {
		return texto;
	}

	/**
	 * texto a poner. ej: setTexto("prueba de texto!!").
	 * 
	 * @param _texto
	 *            texto a insertar.
	 */
	public void setTexto(String _texto) {
		this.texto = _texto;
	}

	/**
	 * establece el formato del texto.
	 * 
	 * @param font
	 *            BaseFont.COURIER, pueden ser cualquiera<b> BaseFont.NAME </b>
	 * @param tamaño
	 *            tamaño de fuente en puntos.
	 * @see com.lowagie.text.pdf.BaseFont
	 */
	public void setFormato(String font, float tamaño) {
		// The name is only resolved in procesa, so a name BaseFont.createFont rejects fails when
		// stamping, not here.
		this.font = font;
		this.tamaño = tamaño;
	}

	public String getFont() {
		return font;
	}

	public float getTamaño() {
		return tamaño;
	}

	public Color getColor() {
		return color;
	}

	/**
	 * color a usar. utilizar constantes Texto.COLOR_NAME. Valor por defecto Black;
	 * 
	 * @param _color
	 *            color en formato awt. usar las constantes. <tt>Texto.COLOR_BLACK ...</tt>
	 */
	public void setColor(Color _color) {
		this.color = _color;
	}

	/**
	 * Inserta el texto en el PdfContentByte asociado a la capa.
	 */
	public void procesa(PdfContentByte contenido) throws DocumentException, IOException {
		// Inserta el texto.
		BaseFont bf = BaseFont.createFont(font, BaseFont.CP1252, true);

		// The font is created with CP1252 encoding, so only characters of that code page are
		// shown. Font, size and colour apply only inside this text block.
		contenido.beginText();
		contenido.setFontAndSize(bf, tamaño);
		contenido.setColorFill(color);

		// Unrotated text is placed with a text matrix at the origin. Otherwise showTextAligned
		// draws it left-aligned and rotated by the given degrees about the origin.
		if (this.getRotacion() == 0) {

			contenido.setTextMatrix(this.getOrigenX(), this.getOrigenY());
			contenido.showText(texto);
		} else {

			contenido.showTextAligned(Element.ALIGN_LEFT, texto, this.getOrigenX(), this.getOrigenY(), this.getRotacion());
		}

		// Closes the block opened by beginText, and the two must stay paired.
		contenido.endText();
	}

}

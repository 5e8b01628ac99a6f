package org.sydaza.agencia.util.documentos.pdf;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;

/**
 * esta clase permite poner el Elementos (imágenes y texto como por ejemplo un sello o una firma)
 * en un PDF existente.
 * <p>
 * 
 *
 */
public class Sello {

	/**
	 * Page selectors for setPagina. Any other value is treated as the last page.
	 */
	public static final char PAGINA_PRIMERA = 'P';
	public static final char PAGINA_ULTIMA = 'U';
	public static final char PAGINA_TODAS = 'T';

	/**
	 * Created in init and usable until sellar closes it.
	 */
	private PdfStamper stamp = null;
	/**
	 * Page count taken from the reader at construction and used for the last page and the
	 * PAGINA_TODAS loop.
	 */
	private int nPaginas = 0;
	private char pagina = PAGINA_ULTIMA;
	/**
	 * With the default true, stamped coordinates follow the page as it is displayed, after its
	 * rotation is applied.
	 */
	private boolean ignorarRotacion = true;
	/**
	 * Elements are drawn in insertion order, and the same set goes on every selected page.
	 */
	private Collection<Elemento> oElem = new ArrayList<Elemento>(3);

	/**
	 * Constructor para imprimir el sello sobre un InputStream y que el resultado se escriba en un
	 * OutputStream.
	 * 
	 * @param pdfOrigen
	 *            Para firmar sobre un PDF desde un stream.
	 * @param pdfResultado
	 *            Crea el PDF firmado como un stream de salida;
	 */
	public Sello(InputStream pdfOrigen, OutputStream pdfResultado) throws IOException, DocumentException {
		super();
		init(new PdfReader(pdfOrigen), pdfResultado);
	}

	/**
	 * Constructor para imprimir el sello sobre un array y que el resultado se escriba en un
	 * OutputStream.
	 * 
	 * @param pdfOrigen
	 *            Para firmar sobre un PDF desde un array de bytes.
	 * @param pdfResultado
	 *            Crea el PDF firmado como un stream de salida;
	 */
	public Sello(byte[] pdfOrigen, OutputStream pdfResultado) throws IOException, DocumentException {
		super();
		init(new PdfReader(pdfOrigen), pdfResultado);
	}

	/**
	 * Constructor para imprimir el sello sobre un PDF y que el resultado se escriba en un
	 * OutputStream.
	 * 
	 * @param pdfOrigen
	 *            Para firmar sobre un PDF desde un fichero.
	 * @param pdfResultado
	 *            Crea el PDF firmado como un stream de salida;
	 */
	public Sello(String pdfOrigen, OutputStream pdfResultado) throws IOException, DocumentException {
		super();
		init(new PdfReader(pdfOrigen), pdfResultado);
	}

	/**
	 * Sello con PDF de origen desde un InputStream y PDF destino indicado como su ruta.
	 * 
	 * @param pdfOrigen
	 *            pdf de origen, desde como un stream.
	 * @param pdfResultado
	 *            pdf destino, desde un fichero.
	 * @throws IOException
	 * @throws DocumentException
	 */
	public Sello(InputStream pdfOrigen, String pdfResultado) throws IOException, DocumentException {
		// The output file is opened, and so created, here, before the source PDF is parsed.
		super();
		FileOutputStream salida = new FileOutputStream(pdfResultado);
		boolean ok = false;
		try {
			init(new PdfReader(pdfOrigen), salida);
			ok = true;
		} finally {
			if (!ok) {
				salida.close();
			}
		}
	}

	/**
	 * Sello con PDF de origen desde un array de bytes y PDF destino indicado como su ruta.
	 * 
	 * @param pdfOrigen
	 *            pdf de origen, desde como un array de bytes.
	 * @param pdfResultado
	 *            pdf destino, desde un fichero.
	 * @throws IOException
	 * @throws DocumentException
	 */
	public Sello(byte[] pdfOrigen, String pdfResultado) throws IOException, DocumentException {
		super();
		FileOutputStream salida = new FileOutputStream(pdfResultado);
		boolean ok = false;
		try {
			init(new PdfReader(pdfOrigen), salida);
			ok = true;
		} finally {
			if (!ok) {
				salida.close();
			}
		}
	}

	/**
	 * Sello con PDF de origen y PDF destino indicados como su ruta.
	 * 
	 * @param pdfOrigen
	 *            pdf de origen, desde como un fichero.
	 * @param pdfResultado
	 *            pdf destino, desde un fichero.
	 * @throws IOException
	 * @throws DocumentException
	 */
	public Sello(String pdfOrigen, String pdfResultado) throws IOException, DocumentException {
		super();
		FileOutputStream salida = new FileOutputStream(pdfResultado);
		boolean ok = false;
		try {
			init(new PdfReader(pdfOrigen), salida);
			ok = true;
		} finally {
			if (!ok) {
				salida.close();
			}
		}
	}

	/**
	 * Inicializa la clase
	 * 
	 * @param reader
	 * @param pdfResultado
	 * @throws IOException
	 * @throws DocumentException
	 */
	private void init(PdfReader reader, OutputStream pdfResultado) throws IOException, DocumentException {
		nPaginas = reader.getNumberOfPages();
		// '\0' keeps the source PDF version, and true appends the changes as an incremental
		// update. This leaves the original bytes, and any signatures they carry, unchanged.
		stamp = new PdfStamper(reader, pdfResultado, '\0', true);
	}

	/**
	 * Establece en que página se debe poner el sello PAGINA_PRIMERA = la primera página
	 * PAGINA_ULTIMA = la última página. PAGINA_TODAS = todas las páginas. OJO: los Elementos añadidos
	 * con addElemento se van a añadir igual en las páginas donde se inserten.
	 * 
	 * @param _pagina
	 *            donde se debe poner el sello, ver descripción...
	 */
	public void setPagina(char _pagina) {
		this.pagina = _pagina;
	}

	public char getPagina() {
		return pagina;
	}

	public boolean isIgnorarRotacion() {
		return ignorarRotacion;
	}

	/**
	 * Permite establecer si al realizar el sellado del PDF se tiene que ignorar o no el contenido
	 * rotado del PDF donde se inserta el sello.
	 * 
	 * @param _ignorarRotacion
	 *            con <tt> true </tt> se ignora la rotación del PDF. Es el valor por defecto.
	 */
	public void setIgnorarRotacion(boolean _ignorarRotacion) {
		this.ignorarRotacion = _ignorarRotacion;
	}

	/**
	 * añade un Elemento al sello.
	 * 
	 * @param elem
	 *            un Elemento dentro del sello.
	 */
	public void addElemento(Elemento elem) {
		oElem.add(elem);
	}

	/**
	 * provoca el sellado del documento PDF con los Elementos añadidos.
	 * 
	 * @throws DocumentException
	 *             : en caso de error al sellar el PDF.
	 * @throws IOException
	 *             : en caso de error con los ficheros del sello.
	 */
	public void sellar() throws DocumentException, IOException {

		// Set before procesaPagina asks the stamper for page content, so the rotation handling
		// applies to the added content.
		try {
			stamp.setRotateContents(ignorarRotacion);

			if (pagina == PAGINA_TODAS) {
				for (int nI = 1; nI <= nPaginas; nI++) {
					procesaPagina(nI);
				}
			} else {
				// Any value other than PAGINA_TODAS or PAGINA_PRIMERA stamps the last page. With a
				// one-page document both give page 1.
				procesaPagina(pagina == PAGINA_PRIMERA ? 1 : nPaginas);
			}
		} finally {
			// Closing writes the result, and the stamper cannot be used afterwards, so sellar only
			// works once per instance.
			stamp.close();
		}
	}

	/**
	 * Procesa los Elementos de una página.
	 */
	private void procesaPagina(int nPagina) throws DocumentException, IOException {

		PdfContentByte contenido;
		for (Elemento elem : oElem) {
			// The layer is chosen per element, so one page can receive both over and under
			// content.
			contenido = elem.getCapa() == Elemento.CAPA_SUPERIOR ? stamp.getOverContent(nPagina) : stamp.getUnderContent(nPagina);
			elem.procesa(contenido);
		}

	}

}

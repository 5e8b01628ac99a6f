package org.sydaza.firmapplet.gui;

import com.lowagie.text.pdf.PdfReader;
import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPage;
import com.sun.pdfview.PagePanel;

import java.awt.Component;
import java.awt.Image;
import java.awt.Rectangle;
import java.nio.ByteBuffer;
import java.util.Base64;

import javax.swing.JScrollPane;

import org.sydaza.firmapplet.impl.PDFSignatureGenerationException;


public class PanelPDF{
	JScrollPane jScrollPane;
	PDFFile pdffile;
	PagePanel panel;

	/**
	 * Genera un panel con la imagen de la página indicada del PDF.
	 * 
	 * @param _aDatosAfirmar contenido del PDF
	 * @param nPage página a mostrar; si supera el total se muestra la última
	 * @return el panel con la página, o null si no se ha podido visualizar
	 * @throws PDFSignatureGenerationException 
	 */
	public Component getPDFMarco(byte[] _aDatosAfirmar,int nPage) throws PDFSignatureGenerationException{
		Image img = null;ImagePanel panelPDF = null;
		try{
			panel = new PagePanel();
			panel.setSize(300,300);
			PdfReader reader = new PdfReader(_aDatosAfirmar);
			if(reader.isEncrypted()){
				throw new PDFSignatureGenerationException("El PDF a firmar está PROTEGIDO y no se puede FIRMAR.");
			}
			Base64.Decoder decoder = Base64.getMimeDecoder();
        	ByteBuffer buf = ByteBuffer.allocate(_aDatosAfirmar.length);
			buf.put(_aDatosAfirmar);
			pdffile = new PDFFile(buf);
			if(nPage>pdffile.getNumPages()){
				nPage = pdffile.getNumPages();
			}
			PDFPage page = pdffile.getPage(nPage);
			Rectangle rect = new Rectangle(0,0,(int)page.getBBox().getWidth(),(int) page.getBBox().getHeight());
			panel.showPage(page);
			panel.setBounds(rect);
			img = page.getImage(rect.width, rect.height, //width & height
	                rect, // clip rect
	                null, // null for the ImageObserver
	                true, // fill background with white
	                true  // block until drawing is done
	        );
			panelPDF = new ImagePanel(img);
		}catch (PDFSignatureGenerationException ex){
			throw ex;
		}catch (Throwable ex){
			System.err.println("Error en la visualización del PDF: "+ex.getMessage());
		}//FIN del catch
		return  panelPDF;
	}
	
/** METODO QUE MUESTRA LA PÁGINA SIGUIENTE del marco actualizándolo */
	private void mostrarPaginaSiguiente(){
		int numeroPaginas = pdffile.getNumPages();
		int paginaActual = panel.getPage().getPageNumber();//recupera el n de pagina
		
		if(paginaActual < numeroPaginas){//comprueba que el n actual es menor que el total
			PDFPage page = pdffile.getPage((panel.getPage().getPageNumber() + 1));//recupera la nueva pagina con el n siguiente
			panel.showPage(page);//muestra la nueva pagina
		}else{
			System.out.println("Ha llegado al final del documento");
		}
	}
 }

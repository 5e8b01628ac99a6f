/*
 * Base export object that keeps each property of Exportar in a plain field, stored and returned as
 * passed with no copying. Only the title and the print settings have defaults. The print settings
 * default is built while the instance is constructed, so each object gets its own settings.
 */
package org.sydaza.dgtic.exportar;

import java.io.InputStream;
import java.util.List;

import org.conocimientoytecnologia.docutils.application.util.print.Footer;
import org.conocimientoytecnologia.docutils.application.util.print.Header;
import org.conocimientoytecnologia.docutils.application.util.print.Margin;
import org.conocimientoytecnologia.docutils.application.util.print.Page;
import org.conocimientoytecnologia.docutils.application.util.print.PageSequence;
import org.conocimientoytecnologia.docutils.application.util.print.PageSequenceMaster;
import org.conocimientoytecnologia.docutils.application.util.print.PageSequenceMasterFactory;
import org.conocimientoytecnologia.docutils.application.util.print.PrintSettings;
import org.sydaza.agencia.infra.DatosSfl;
import org.sydaza.dgtic.entidades.fichaCampo.FichaCampo;
import org.w3c.dom.Document;

/**
 * <p>Implementación base de las propiedades de un objeto de exportación</p>
 */
public abstract class ExportarAbstracta implements Exportar {
	
	// Constantes 
		private static final long serialVersionUID = -1637003785472938922L;

	// Atributos
		private DatosSfl datosSfl = null;
		/**
		 * Stays as the title unless setTitulo replaces it, including with null.
		 */
		private String titulo = "Lista de datos";
		private InputStream xsl = null;
		private Document xml = null;	
		private byte[] textoTAB = null;
		private byte[] textoCSV = null;	
		private List<FichaCampo> listaCampos = null;
		/**
		 * A field initialiser that calls a private method, so each instance starts with its own
		 * fresh layout object that subclasses cannot override.
		 */
		private PrintSettings printSetting = this.getPrintSettingDefecto();
	
	// Metodos de instancia
		
	public ExportarAbstracta() {}
	
	@Override
	public DatosSfl getDatosSfl() {
		return this.datosSfl;
	}

	@Override
	public String getTitulo() {
		return this.titulo;
	}

	@Override
	public InputStream getXSL() {
		return xsl;
	}

	@Override
	public Document getXML() {
		return xml;
	}
	
	@Override
	public byte[] getTextoTAB() {
		return this.textoTAB;
	}

	@Override
	public byte[] getTextoCSV() {
		return this.textoCSV;
	}	
	
	@Override
	public List<FichaCampo> getListaCampos() {
		return this.listaCampos;
	}	
	
	@Override
	public PrintSettings getPrintSetting() {
		return this.printSetting;
	}

	// A4 vertical con una unica secuencia de paginas
	private PrintSettings getPrintSettingDefecto() {
		PrintSettings oPS = new PrintSettings();

        // The all-pages sequence of this simple master applies the same layout to every page.
        PageSequenceMaster oSimplePageSequence = PageSequenceMasterFactory.createSimplePageSequenceMaster();
        PageSequence oAllPagesSequence = oSimplePageSequence.getAllPagesSequence();
        // Marked as the default master because it is the only one added.
        oSimplePageSequence.setDefault(true);
        oAllPagesSequence.setPage(new Page(Page.PaperSizes.A4, Page.Orientations.PORTRAIT));
        // Four values in millimetres; their order is the one the Margin constructor defines.
        oAllPagesSequence.setMargin(new Margin(20.0, 20.0, 20.0, 10.0, PrintSettings.TypographicUnits.MM));
        // The header and footer are centred with a size of zero pixels.
        oAllPagesSequence.setHeader(new Header(PrintSettings.ModeAligns.CENTER, 0.0, PrintSettings.TypographicUnits.PX));
        oAllPagesSequence.setFooter(new Footer(PrintSettings.ModeAligns.CENTER, 0.0, PrintSettings.TypographicUnits.PX));
        
        oPS.addPageSequenceMaster(oSimplePageSequence);
        
        return oPS;
    }
	
	@Override
	public void setDatosSfl(DatosSfl _datosSfl) {
		this.datosSfl = _datosSfl;
	}
	
	@Override
	public void setTitulo(String _titulo) {
		this.titulo = _titulo;
	}

	@Override
	public void setXSL(InputStream _xsl) {
		this.xsl = _xsl;
	}	
	
	@Override
	public void setXML(Document _xml) {
		this.xml = _xml;
	}	
	
	@Override
	public void setTextoTAB(byte[] _texto) {
		this.textoTAB = _texto;
	}	
	
	@Override
	public void setTextoCSV(byte[] _texto) {
		this.textoCSV = _texto;
	}	
	
	@Override
	public void setListaCampos(List<FichaCampo> _listaCampos) {
		this.listaCampos = _listaCampos;
	}
	
	@Override
	public void setPrintSetting(PrintSettings _printSetting) {
		// Replaces the default layout entirely; null is stored as given.
		this.printSetting = _printSetting;
	}
	
}

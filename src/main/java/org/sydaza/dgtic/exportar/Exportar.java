/*
 * Contract for an export job, which must be Serializable. It carries the title, the source data,
 * an XML document with the XSL stream that renders it, ready-made tab-separated and CSV bytes, the
 * list of fields, and the print settings used for page layout.
 */
package org.sydaza.dgtic.exportar;

import java.io.InputStream;
import java.io.Serializable;
import java.util.List;

import org.conocimientoytecnologia.docutils.application.util.print.PrintSettings;
import org.sydaza.agencia.infra.DatosSfl;
import org.sydaza.dgtic.entidades.fichaCampo.FichaCampo;
import org.w3c.dom.Document;

/**
 * <p>Estandariza las propiedades de un objeto de exportación</p>
 */
public interface Exportar extends Serializable {
	
	public DatosSfl getDatosSfl();
	
	public String getTitulo();
	
	public Document getXML();
	
	public InputStream getXSL();
	
	/**
	 * Already-encoded bytes; the charset is whatever the producer used.
	 */
	public byte[] getTextoTAB();
	
	public byte[] getTextoCSV();
	
	public List<FichaCampo> getListaCampos();
	
	public PrintSettings getPrintSetting();	
	
	public void setDatosSfl(DatosSfl _datosSfl);
	
	public void setTitulo(String _s);
	
	public void setXML(Document _xml);
	
	public void setXSL(InputStream _xsl);
	
	public void setTextoTAB(byte[] _texto);
	
	public void setTextoCSV(byte[] _texto);
	
	public void setListaCampos(List<FichaCampo> _listaCampos);
	
	public void setPrintSetting(PrintSettings _printSetting);
	
}

package org.sydaza.firmapplet.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.swing.JFileChooser;

import org.sydaza.firmapplet.fichero.FiltroFicheros;

class ButtonListener implements ActionListener
{
	JFileChooser oFC = new JFileChooser();
	File valor = null;		// Fichero elegido en el último diálogo; null si se cancela.
	
	public void actionPerformed( ActionEvent e )
	{
		// Definir el tipo de fichero a seleccionar
		String nombreCampo = "";
		boolean soloDirectorios = false;
		String pathInicial = "";				
		
		// Ejecutar la selección del fichero dentro de un doPrivileged
		valor = (File) AccessController.doPrivileged(
                        new PrivilegedAction<File>() {
                                  // Runs with this class's own permissions so the dialog can read
                                  // the file system whatever the caller's rights.
                                  public File run() {
                                	  File valor = null;
                                	  // With no description given, the filter text built from this
                                	  // list is "Archivos de Tipos: *.p12 , *.pfx".
                                	  String extensiones = "*.p12|*.pfx";
                                  	
                          			try {
                          				// Establecer el directorio de trabajo inicial y el modo de consultar ficheros
                          				oFC.setCurrentDirectory(("" != null) ? new File("") : null);
                          				oFC.setFileSelectionMode(JFileChooser.FILES_ONLY);
                          				
                          				// Especificar un filtro para que solo aparezcan los ficheros definidos
										if (extensiones != null && !extensiones.equalsIgnoreCase("")) {
											oFC.resetChoosableFileFilters();
											FiltroFicheros oFiltro = new FiltroFicheros(extensiones, null);
											oFC.setFileFilter(oFiltro);
											// Neither token is "*", so the "all files" entry is
											// removed and only this filter is offered.
											oFC.setAcceptAllFileFilterUsed(oFiltro.isTodosPermitido());  // true por defecto
										}
																				
          				// Invocar al diálogo
          				int returnVal = oFC.showDialog(null, "Seleccionar");
          				
          				// Proceder en función de dónde se ha pulsado
          				if (returnVal == JFileChooser.APPROVE_OPTION) {
          					valor = oFC.getSelectedFile().getAbsoluteFile();
          				}
          			}
          			catch (Exception ex) {
          				ex.printStackTrace();
          			}
          			
          			// null when the dialog is cancelled, or when an exception is caught and
          			// printed.
          			return valor;
                              }
                        });
	}
}

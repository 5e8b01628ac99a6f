package org.sydaza.firmapplet.fichero;

import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.swing.JFileChooser;

public class SelectorFichero {
	private static final long serialVersionUID = 3156404268151650027L;
	JFileChooser oFC = new JFileChooser();
	
	private String extensiones = "";
	private String descripcion = "";
	private File inicio = null;
	
	/**
	 * Returns the chosen file as an absolute path, or null if the dialog is cancelled or anything
	 * throws. Exceptions are printed, not propagated.
	 */
	public File seleccionar(String _extensiones, String _descripcion) {
		return seleccionar(_extensiones, _descripcion, null);
	}

	/** As above, with the dialog starting at _inicio (a folder, or a file's folder); null starts at the default one. */
	public File seleccionar(String _extensiones, String _descripcion, File _inicio) {
		// Kept in fields so the anonymous action below can read them without the parameters being
		// final.
		extensiones = _extensiones;
		descripcion = _descripcion;
		inicio = _inicio;
		
		System.out.println("DENTRO DEL SELECCIONAR");
		// Runs the chooser with this class's own permissions rather than its callers'.
		File valor = (File)AccessController.doPrivileged(
            new PrivilegedAction<File>() {
                public File run() {
                	File valor = null;
                	
                	// Mostrar el selector y obtener el fichero elegido
        			try {
        				// Establecer el directorio de trabajo inicial y el modo de consultar ficheros
        				oFC.setCurrentDirectory(inicio);
        				oFC.setFileSelectionMode(JFileChooser.FILES_ONLY);
        				
        				oFC.resetChoosableFileFilters();
        				oFC.setAcceptAllFileFilterUsed(true);
        				// Especificar un filtro para que solo aparezcan los ficheros definidos y CREAR oFiltro ANTES DE ENLAZARLO                    			  				
        				if (extensiones != null && !extensiones.equalsIgnoreCase("")) {  
        					// With null or empty extensions no filter is set and the chooser keeps
        					// its defaults.
        					FiltroFicheros oFiltro = new FiltroFicheros(extensiones, descripcion);
        					oFC.setFileFilter(oFiltro);
        					// The "all files" entry stays only when "*" is one of the extensions.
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
        			
        			return valor;
                }
        });
        
		return valor;
	}
}

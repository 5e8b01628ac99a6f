/*
 * Sustituto (stubs/) de Saicar.Recursos.Transferencias.TransferenciasFTP, clase del marco anterior
 * que no se puede obtener: sube ficheros a un servidor FTP (mediante commons-net).
 */
package Saicar.Recursos.Transferencias;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Transferencias a un servidor FTP. Cada operación abre y cierra su propia conexión.
 */
public class TransferenciasFTP {

	private final String cHost;
	private final int nPuerto;
	private final String cUsuario;
	private final String cClave;

	public TransferenciasFTP(String _host, int _puerto, String _usuario, String _clave) {
		cHost = _host;
		nPuerto = _puerto;
		cUsuario = _usuario;
		cClave = _clave;
	}

	/** Conecta y entra con el usuario; lanza IOException si el servidor lo rechaza. */
	private FTPClient conectar() throws IOException {
		FTPClient oFtp = new FTPClient();
		oFtp.connect(cHost, nPuerto);
		if (!FTPReply.isPositiveCompletion(oFtp.getReplyCode()) || !oFtp.login(cUsuario, cClave)) {
			String cRespuesta = oFtp.getReplyString();
			desconectar(oFtp);
			throw new IOException("El servidor FTP " + cHost + ":" + nPuerto + " rechaza la conexión: " + cRespuesta);
		}
		oFtp.enterLocalPassiveMode();
		return oFtp;
	}

	private void desconectar(FTPClient _ftp) {
		try {
			if (_ftp.isConnected()) {
				_ftp.logout();
				_ftp.disconnect();
			}
		} catch (IOException e) {
			// La transferencia ya ha terminado
		}
	}

	/**
	 * Comprueba que existe la carpeta remota _ruta; si no existe y _crear, la crea (con las que le
	 * falten por encima).
	 * @return si la carpeta existe al terminar
	 */
	public boolean comprobarPathFtp(String _ruta, boolean _crear) throws IOException {
		FTPClient oFtp = conectar();
		try {
			if (oFtp.changeWorkingDirectory(_ruta))
				return true;
			if (!_crear)
				return false;
			if (_ruta.startsWith("/"))
				oFtp.changeWorkingDirectory("/");
			for (String cCarpeta : _ruta.split("/")) {
				if (cCarpeta.length() > 0 && !oFtp.changeWorkingDirectory(cCarpeta)
						&& !(oFtp.makeDirectory(cCarpeta) && oFtp.changeWorkingDirectory(cCarpeta)))
					throw new IOException("No se puede crear la carpeta FTP " + _ruta + ": " + oFtp.getReplyString());
			}
			return true;
		} finally {
			desconectar(oFtp);
		}
	}

	/**
	 * Sube el contenido de _is como _ruta/_nombre, en modo texto para las extensiones de texto
	 * (txt, html, htm, xml, csv) y en binario para las demás. Cierra _is.
	 */
	public void subirFtp(InputStream _is, String _ext, String _ruta, String _nombre) throws IOException {
		FTPClient oFtp = conectar();
		try {
			boolean lTexto = _ext != null && _ext.toLowerCase().matches("txt|html?|xml|csv");
			oFtp.setFileType(lTexto ? FTP.ASCII_FILE_TYPE : FTP.BINARY_FILE_TYPE);
			if (!oFtp.changeWorkingDirectory(_ruta) || !oFtp.storeFile(_nombre, _is))
				throw new IOException("No se puede subir " + _nombre + " a la carpeta FTP " + _ruta + ": " + oFtp.getReplyString());
		} finally {
			_is.close();
			desconectar(oFtp);
		}
	}
}

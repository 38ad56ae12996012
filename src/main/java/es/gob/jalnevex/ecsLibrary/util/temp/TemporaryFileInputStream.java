package es.gob.jalnevex.ecsLibrary.util.temp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * InputStream sobre un fichero temporal que elimina el fichero al cerrarse.
 *
 */
public class TemporaryFileInputStream extends FileInputStream {

	private final File file;

	/**
	 * Constructor de la clase TemporaryFileInputStream
	 * 
	 * @param file
	 *            El fichero temporal a leer.
	 * @throws FileNotFoundException
	 *             Se lanza si no existe el fichero.
	 */
	public TemporaryFileInputStream(final File file) throws FileNotFoundException {
		super(file);
		this.file = file;
	}

	@Override
	public void close() throws IOException {
		try {
			super.close();
		} finally {
			file.delete();
		}
	}

}

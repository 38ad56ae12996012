package es.gob.jalnevex.ecsLibrary.util.temp;

import java.io.File;
import java.io.IOException;

public class FileTemp {

	private static final String FORMAT_TEMP = ".tmp";
	private static final String INI_TEMP = "-ECS-";

	/**
	 * Constructor de la clase FileTemp
	 * 
	 */
	private FileTemp() {
		// No hace nada
	}

	/**
	 * Crea un fichero temporal.
	 * 
	 * @param id
	 *            El identificador.
	 * @return Fichero temporal.
	 * @throws IOException
	 *             Se lanza si ocurre alg&uacute;n error.
	 */
	public static File createTemFileECS(final String id) throws IOException {
		// The id becomes the name prefix, as in "abc-ECS-<random>.tmp". The added "-ECS-" always
		// meets the three-character minimum prefix.
		File ficheroTemporal = File.createTempFile(id + INI_TEMP, FORMAT_TEMP);
		// Removal happens only when the JVM exits normally.
		ficheroTemporal.deleteOnExit();
		return ficheroTemporal;
	}

}

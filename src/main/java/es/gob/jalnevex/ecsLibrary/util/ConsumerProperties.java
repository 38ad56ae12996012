package es.gob.jalnevex.ecsLibrary.util;

/**
 * Holds only the property key names, not their values. Changing one of these strings changes which
 * property is looked up, so the configuration files must use the same names.
 */
public class ConsumerProperties {

	/** Endopoint del almac&eacute;n de documentos. */
	public static final String S3_ENDPOINT = "s3.endpoint";

	/** Usuario del almac&eacute;n de documentos. */
	public static final String S3_ACCESS_KEY_ID = "s3.accessKeyId";

	/** Clave o contrase&ntilde;a para acceder al almac&eacute;n de documentos. */
	public static final String S3_SECRET_KEY = "s3.secretKey";

	/** Bucket. */
	public static final String S3_BUCKET = "s3.bucket";

	/** Region S3. */
	public static final String S3_REGION = "s3.region";

	/** Tipo Signer. */
	public static final String S3_SIGNERTYPE = "s3.signerType";

	/** Protocolo HTTP/HTTPS. */
	public static final String S3_PROTOCOLO = "s3.protocolo";

	/** Opcion Scape */
	public static final String SCAPE_DIR3 = "scape.dir3";

	/** Propiedad del numero maximo de conexiones (docjetos) abiertas simultaneamente */
	public static final String S3_MAXCONNECTIONS = "s3.maxConnections";
	
	/**
	 * Constructor de la clase ConsumerProperties
	 * 
	 */
	private ConsumerProperties() {
		// Evita que se pueda instanciar la clase.

	}
}

/*
 * Exercises the ECS client service end to end against an in-process S3 mock, then reads the stored
 * objects back through both the service and a raw S3 client. A single mock server and a single
 * shared service instance, bound to the unversioned bucket, are created once for the whole class.
 * Helper methods build temporary files, generic or ENI metadata, and ENI documents with a separate
 * signature object. The tests share the bucket without clashing by using distinct dir3 prefixes or
 * keys. The later tests cover helper classes directly: message translation in the exception
 * utility and parsing of restriction names.
 */
package es.gob.jalnevex.ecsLibrary.services.object.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adobe.testing.s3mock.junit5.S3MockExtension;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.BucketVersioningConfiguration;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.SetBucketVersioningConfigurationRequest;

import es.gob.jalnevex.ecsLibrary.ecsMetadatos.EcsMetadato;
import es.gob.jalnevex.ecsLibrary.ecsMetadatos.EcsMetadatoENI;
import es.gob.jalnevex.ecsLibrary.ecsPermisos.EcsPermiso;
import es.gob.jalnevex.ecsLibrary.ecsResponse.EcsResponse;
import es.gob.jalnevex.ecsLibrary.ecsSearch.EcsSearch;
import es.gob.jalnevex.ecsLibrary.exception.EcsException;
import es.gob.jalnevex.ecsLibrary.exception.EcsMetadataValidationException;
import es.gob.jalnevex.ecsLibrary.exception.EcsPermisoException;
import es.gob.jalnevex.ecsLibrary.exception.UtilExceptionEcs;
import es.gob.jalnevex.ecsLibrary.services.object.ClientEcsService;
import es.gob.jalnevex.ecsLibrary.util.ConsumerProperties;
import es.gob.jalnevex.ecsLibrary.util.EstadoElaboracion;
import es.gob.jalnevex.ecsLibrary.util.IdentificationType;
import es.gob.jalnevex.ecsLibrary.util.TipoDocumental;
import es.gob.jalnevex.ecsLibrary.util.TipoFirma;
import es.gob.jalnevex.ecsLibrary.util.TipoPermiso;
import es.gob.jalnevex.ecsLibrary.util.TipoRestriccion;
import es.gob.jalnevex.ecsLibrary.util.VersionNTI;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

/**
 * Pruebas de las funcionalidades de {@link ClientEcsService} contra S3Mock.
 */
class ClientEcsServiceImplTest {

	/**
	 * The shared service writes to this bucket. BUCKET_VERSIONADO is only switched to versioning
	 * inside the version test.
	 */
	private static final String BUCKET = "ecs";
	private static final String BUCKET_VERSIONADO = "ecs-versionado";
	private static final String DIR3 = "A01002820";
	private static final String ENI_ID = "ES_A01002820_2024_DOC";

	/**
	 * Static registration starts one mock server for the class and creates both buckets up front.
	 * It runs without TLS, which is why the service below is given the http protocol.
	 */
	@RegisterExtension
	static final S3MockExtension S3_MOCK = S3MockExtension.builder().silent()
			.withInitialBuckets(BUCKET, BUCKET_VERSIONADO).withSecureConnection(false).build();

	/**
	 * A static temp directory is shared by all tests and removed when the class finishes, so files
	 * made by fichero need no cleanup.
	 */
	@TempDir
	static Path tmp;

	/**
	 * The raw client looks past the service at the stored content type, length, user metadata and
	 * version ids.
	 */
	private static AmazonS3 s3;
	private static ClientEcsService ecs;

	@BeforeAll
	static void setUp() {
		s3 = S3_MOCK.createS3Client();
		ecs = servicio(BUCKET, true);
	}

	/**
	 * Builds a fresh service for any bucket and escape flag. This lets one test use the versioned
	 * bucket and another turn dir3 prefixing off without touching the shared instance.
	 */
	private static ClientEcsService servicio(String bucket, boolean scapeDir3) {
		Properties properties = new Properties();
		properties.setProperty(ConsumerProperties.S3_ENDPOINT, S3_MOCK.getServiceEndpoint());
		properties.setProperty(ConsumerProperties.S3_ACCESS_KEY_ID, "ecs-user");
		properties.setProperty(ConsumerProperties.S3_SECRET_KEY, "ecs-secret");
		properties.setProperty(ConsumerProperties.S3_BUCKET, bucket);
		properties.setProperty(ConsumerProperties.S3_REGION, "us-east-1");
		properties.setProperty(ConsumerProperties.S3_SIGNERTYPE, "AWSS3V4SignerType");
		properties.setProperty(ConsumerProperties.S3_PROTOCOLO, "http");
		// With escaping on, keys are stored as dir3 plus a slash plus the key, and an empty dir3
		// is rejected. With it off, an empty dir3 leaves the key bare.
		properties.setProperty(ConsumerProperties.SCAPE_DIR3, Boolean.toString(scapeDir3));
		properties.setProperty(ConsumerProperties.S3_MAXCONNECTIONS, "10");
		return new ClientEcsServiceImpl(properties);
	}

	/**
	 * Each call creates a uniquely named file, so repeated contents never overwrite one another.
	 */
	private static File fichero(String contenido) throws IOException {
		return Files.writeString(Files.createTempFile(tmp, "doc", ".txt"), contenido).toFile();
	}

	/**
	 * The length is read from the file so it always matches the content. The validation tests then
	 * change single fields of this valid base.
	 */
	private static EcsMetadato metadato(File file) {
		EcsMetadato metadato = new EcsMetadato();
		metadato.setType("text/plain");
		metadato.setLongitud(file.length());
		metadato.setPermiso(TipoPermiso.PRIVADO);
		metadato.getMetadatos().put("autor", "ana");
		return metadato;
	}

	/**
	 * Returns the full stored key that saveObject reports, e.g. "save/doc.txt" for dir3 "save".
	 */
	private static String guarda(String dir3, String key, String contenido) throws Exception {
		File file = fichero(contenido);
		return ecs.saveObject(dir3, key, file, metadato(file));
	}

	/**
	 * Fills every field the ENI validation checks, with TF02 signature type and EE01 status. Tests
	 * then blank one field at a time to trigger a specific rejection.
	 */
	private static EcsMetadatoENI metadatoENI(File file, String id, String idFirma) {
		EcsMetadatoENI eni = new EcsMetadatoENI();
		eni.setType("application/pdf");
		eni.setLongitud(file.length());
		eni.setNombreFormato("PDF");
		eni.setIdentificadorDocumento(id);
		eni.setVersionNTI(VersionNTI.VERSION_1);
		eni.setOrgano(List.of("A01002820", "E00003901"));
		eni.setFechaCaptura("2024-05-01T10:00:00");
		eni.setEstadoElaboracion(EstadoElaboracion.EE_01);
		eni.setTipoDocumental(TipoDocumental.TD_01);
		eni.setOrigenCiudadanoAdministracion(true);
		// The value holds both an equals sign and a semicolon, to check how additional metadata is
		// escaped on save and decoded on read.
		eni.setMetadatosAdicionales(new HashMap<>(Map.of("expediente", "EXP-1=a;b")));
		eni.setTipoFirma(TipoFirma.TF_02);
		eni.setIdFirma(idFirma);
		return eni;
	}

	/** Guarda la firma separada y después el documento ENI que la referencia. */
	private static void guardaENI(String dir3, String id, String idFirma) throws Exception {
		// The signature is stored as a plain object under its own key in the same dir3. The ENI
		// document then refers to it through idFirma.
		guarda(dir3, idFirma, "<firma/>");
		File file = fichero("contenido ENI");
		ecs.saveObject(dir3, id, file, metadatoENI(file, id, idFirma));
	}

	/**
	 * The try-with-resources on an existing variable closes the stream once it has been read. The
	 * temporary stream types the service may return can depend on that close.
	 */
	private static String lee(InputStream in) throws IOException {
		try (in) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	void saveObjectGuardaTipoLongitudMetadatosYRestricciones() throws Exception {
		File file = fichero("Hola ECS");
		EcsMetadato metadato = metadato(file);
		metadato.setPermiso(TipoPermiso.RESTRINGIDO);
		metadato.setRestricciones(List.of(TipoRestriccion.RESTRINGIDO_APP, TipoRestriccion.RESTRINGIDO_ID));
		metadato.setListadoApp(List.of("app1"));
		IdentificationType id = new IdentificationType();
		id.setType("NIF");
		id.setValue("12345678Z");
		metadato.setListadoId(List.of(id));

		// With escaping on, the returned key is the dir3, a slash and the key.
		assertEquals("save/doc.txt", ecs.saveObject("save", "doc.txt", file, metadato));

		ObjectMetadata guardado = s3.getObjectMetadata(BUCKET, "save/doc.txt");
		assertEquals("text/plain", guardado.getContentType());
		// "Hola ECS" is 8 ASCII characters, so 8 bytes, which matches the length taken from the
		// file.
		assertEquals(8, guardado.getContentLength());
		assertEquals("ana", guardado.getUserMetadata().get("autor"));
		// The service adds its own gobes- entries next to the caller's user metadata. These record
		// the permission and the library that wrote the object.
		assertEquals("RESTRINGIDO", guardado.getUserMetadata().get("gobes-ecspermiso"));
		assertEquals("ecsLibrary", guardado.getUserMetadata().get("gobes-libreriaecs"));
		String restricciones = guardado.getUserMetadata().get("gobes-ecspermisorestringido");
		// All restriction data goes into one metadata entry. Only its contents are checked here,
		// not its format.
		assertTrue(restricciones.contains("RESTRINGIDO_APP") && restricciones.contains("app1")
				&& restricciones.contains("12345678Z"), restricciones);
	}

	@Test
	void saveObjectRechazaMetadatosInvalidosYKeyExistente() throws Exception {
		File file = fichero("x");
		EcsMetadato sinTipo = metadato(file);
		// An empty content type and a zero length are each rejected before anything is written.
		sinTipo.setType("");
		assertThrows(EcsMetadataValidationException.class, () -> ecs.saveObject(DIR3, "r1", file, sinTipo));
		EcsMetadato sinLongitud = metadato(file);
		sinLongitud.setLongitud(0L);
		assertThrows(EcsMetadataValidationException.class, () -> ecs.saveObject(DIR3, "r1", file, sinLongitud));
		EcsMetadato restringido = metadato(file);
		restringido.setPermiso(TipoPermiso.RESTRINGIDO);
		// A restricted permission with no restriction list fails. A RESTRINGIDO_NIF restriction
		// with no NIF list also fails.
		assertThrows(EcsMetadataValidationException.class, () -> ecs.saveObject(DIR3, "r1", file, restringido));
		restringido.setRestricciones(List.of(TipoRestriccion.RESTRINGIDO_NIF));
		assertThrows(EcsMetadataValidationException.class, () -> ecs.saveObject(DIR3, "r1", file, restringido));
		// No failed validation leaves a partial object behind.
		assertFalse(ecs.existsObject(DIR3, "r1"));

		guarda("repetido", "doc", "uno");
		// Saving onto an existing key is refused, and the first content stays intact.
		assertThrows(EcsException.class, () -> guarda("repetido", "doc", "dos"));
		assertEquals("uno", lee(ecs.readObject("repetido", "doc").getContenido()));

		// With escaping on, an empty dir3 is refused with this exact message. The service built
		// without escaping accepts it and returns just the key.
		EcsException sinDir3 = assertThrows(EcsException.class, () -> guarda("", "doc", "x"));
		assertEquals("El dir3 no puede estar vacío ni ser nulo.", sinDir3.getMessage());
		assertEquals("doc", servicio(BUCKET, false).saveObject("", "doc", file, metadato(file)));
	}

	@Test
	void saveObjectENIGuardaSusMetadatos() throws Exception {
		guardaENI("eni", ENI_ID, "firma.xsig");

		Map<String, String> guardado = s3.getObjectMetadata(BUCKET, "eni/" + ENI_ID).getUserMetadata();
		assertEquals("PDF", guardado.get("gobes-formatocont-eni"));
		assertEquals(ENI_ID, guardado.get("gobes-identificador-eni"));
		assertEquals(VersionNTI.VERSION_1.value(), guardado.get("gobes-versionnti-eni"));
		// The organ list is joined with semicolons into one metadata value.
		assertEquals("A01002820;E00003901", guardado.get("gobes-organo-eni"));
		assertEquals("2024-05-01T10:00:00", guardado.get("gobes-fecha-eni"));
		assertEquals("EE01", guardado.get("gobes-elaboracion-eni"));
		assertEquals("TD01", guardado.get("gobes-documental-eni"));
		assertEquals("true", guardado.get("gobes-ciudadano-eni"));
		// Only the semicolon inside the value is percent-encoded, to %3B. The equals signs stay as
		// they are, and reading it back restores "EXP-1=a;b".
		assertEquals("expediente=EXP-1=a%3Bb", guardado.get("gobes-adicionales-eni"));
		assertEquals("TF02", guardado.get("gobes-tipo-firma-eni"));
		assertEquals("firma.xsig", guardado.get("gobes-firma-eni"));

		File file = fichero("csv");
		// A CSV-signed document needs no signature id, but it must carry a CSV value and its
		// regulation.
		EcsMetadatoENI csv = metadatoENI(file, ENI_ID + "_CSV", null);
		csv.setTipoFirma(TipoFirma.TF_01);
		csv.setCsv("CSV-123");
		csv.setRegulacionCsv("Orden 1/2024");
		ecs.saveObject("eni", ENI_ID + "_CSV", file, csv);
		assertEquals("CSV-123", ecs.getMetadatosObjectENI("eni", ENI_ID + "_CSV").getCsv());
	}

	@Test
	void saveObjectENIRechazaIdentificadorYObligatorios() throws Exception {
		File file = fichero("x");
		// The identifier must follow the ENI_ID pattern and must equal the key it is saved under.
		EcsMetadatoENI idMalo = metadatoENI(file, "documento-1", "f");
		assertThrows(EcsMetadataValidationException.class, () -> ecs.saveObject(DIR3, "documento-1", file, idMalo));
		EcsMetadatoENI idDistinto = metadatoENI(file, ENI_ID + "_OTRO", "f");
		assertThrows(EcsMetadataValidationException.class, () -> ecs.saveObject(DIR3, ENI_ID, file, idDistinto));
		EcsMetadatoENI sinOrgano = metadatoENI(file, ENI_ID, "f");
		sinOrgano.setOrgano(new ArrayList<>());
		assertThrows(EcsMetadataValidationException.class, () -> ecs.saveObject(DIR3, ENI_ID, file, sinOrgano));
		// Each case leaves out one thing its signature type needs. TF01 without a CSV fails, and
		// TF02 without an idFirma fails. SIN_FIRMAR fails while the status is EE01.
		EcsMetadatoENI csvSinValor = metadatoENI(file, ENI_ID, null);
		csvSinValor.setTipoFirma(TipoFirma.TF_01);
		assertThrows(EcsMetadataValidationException.class, () -> ecs.saveObject(DIR3, ENI_ID, file, csvSinValor));
		EcsMetadatoENI sinFirmar = metadatoENI(file, ENI_ID, null);
		sinFirmar.setTipoFirma(TipoFirma.SIN_FIRMAR);
		assertThrows(EcsMetadataValidationException.class, () -> ecs.saveObject(DIR3, ENI_ID, file, sinFirmar));
		EcsMetadatoENI firmaSinId = metadatoENI(file, ENI_ID, null);
		assertThrows(EcsMetadataValidationException.class, () -> ecs.saveObject(DIR3, ENI_ID, file, firmaSinId));
		assertFalse(ecs.existsObject(DIR3, ENI_ID));

		// The same unsigned document is accepted once its status is EE99.
		sinFirmar.setEstadoElaboracion(EstadoElaboracion.EE_99);
		ecs.saveObject(DIR3, ENI_ID, file, sinFirmar);
		assertTrue(ecs.existsObject(DIR3, ENI_ID));
	}

	@Test
	void readObjectDevuelveContenidoYMetadatos() throws Exception {
		guarda("leer", "doc.txt", "contenido generico");
		EcsResponse generico = ecs.readObject("leer", "doc.txt");
		assertEquals("contenido generico", lee(generico.getContenido()));
		assertEquals("ana", generico.getEcsMetadato().getEcsMetadatosOf("autor"));
		assertEquals(TipoPermiso.PRIVADO, generico.getEcsMetadato().getPermiso());
		// A generic object comes back with no ENI metadata.
		assertNull(generico.getEcsMetadatoENI());

		guardaENI("leer", ENI_ID, "firma.xsig");
		EcsResponse eni = ecs.readObject("leer", ENI_ID);
		assertEquals("contenido ENI", lee(eni.getContenido()));
		// Reading an ENI document also opens the signature object named by idFirma.
		assertEquals("<firma/>", lee(eni.getContenidoFirmaENI()));
		assertEquals(ENI_ID, eni.getEcsMetadatoENI().getIdentificadorDocumento());
		assertEquals(List.of("A01002820", "E00003901"), eni.getEcsMetadatoENI().getOrgano());
		assertEquals(Map.of("expediente", "EXP-1=a;b"), eni.getEcsMetadatoENI().getMetadatosAdicionales());
		assertEquals(TipoFirma.TF_02, eni.getEcsMetadatoENI().getTipoFirma());

		// A missing key gives code 404. The message names the key, the bucket and the dir3.
		EcsException noExiste = assertThrows(EcsException.class, () -> ecs.readObject("leer", "nada"));
		assertEquals(404, noExiste.getCode());
		assertEquals("El key: nada no existe en el bucket: ecs para el dir3: leer", noExiste.getMessage());
	}

	@Test
	void readObjectDeUnaVersionDevuelveElContenidoAnterior() throws Exception {
		// Only this bucket is switched to versioning, so the shared bucket keeps single versions.
		s3.setBucketVersioningConfiguration(new SetBucketVersioningConfigurationRequest(BUCKET_VERSIONADO,
				new BucketVersioningConfiguration(BucketVersioningConfiguration.ENABLED)));
		ClientEcsService versionado = servicio(BUCKET_VERSIONADO, true);
		File v1 = fichero("version 1");
		versionado.saveObject(DIR3, "doc", v1, metadato(v1));
		// The version id is taken straight from the mock before the object is modified.
		String idVersion1 = s3.getObjectMetadata(BUCKET_VERSIONADO, DIR3 + "/doc").getVersionId();
		File v2 = fichero("version 2 mas larga");
		EcsMetadato metadatoV2 = metadato(v2);
		metadatoV2.getMetadatos().put("autor", "luis");
		versionado.modifyObject(DIR3, "doc", v2, metadatoV2, false);

		assertEquals("version 2 mas larga", lee(versionado.readObject(DIR3, "doc").getContenido()));
		// Reading by version id returns the older content and the older metadata ("ana", not
		// "luis").
		EcsResponse anterior = versionado.readObject(DIR3, "doc", idVersion1);
		assertEquals("version 1", lee(anterior.getContenido()));
		assertEquals("ana", anterior.getEcsMetadato().getEcsMetadatosOf("autor"));
	}

	@Test
	void getMetadatosQuitaLosMetadatosInternos() throws Exception {
		guarda("meta", "doc", "x");
		EcsMetadato metadato = ecs.getMetadatosObject("meta", "doc");
		assertEquals(Map.of("autor", "ana"), metadato.getMetadatos());
		assertEquals(TipoPermiso.PRIVADO, metadato.getPermiso());
		// A one-character file gives a length of 1.
		assertEquals(1L, metadato.getLongitud());

		guardaENI("meta", ENI_ID, "firma.xsig");
		EcsMetadatoENI eni = ecs.getMetadatosObjectENI("meta", ENI_ID);
		// For ENI objects every internal gobes- entry is moved into typed fields. Since
		// metadatoENI adds no user keys, the remaining map is empty.
		assertTrue(eni.getMetadatos().isEmpty(), eni.getMetadatos().toString());
		assertEquals("PDF", eni.getNombreFormato());
		assertEquals("firma.xsig", eni.getIdFirma());
		assertEquals(EstadoElaboracion.EE_01, eni.getEstadoElaboracion());
		assertTrue(eni.isOrigenCiudadanoAdministracion());
	}

	@Test
	void modifyObjectReemplazaContenidoSalvoConAccesosSinForzar() throws Exception {
		guarda("mod", "doc", "viejo");
		File nuevo = fichero("nuevo contenido");
		EcsMetadato metadato = metadato(nuevo);
		metadato.getMetadatos().put("autor", "luis");
		ecs.modifyObject("mod", "doc", nuevo, metadato, false);
		EcsResponse leido = ecs.readObject("mod", "doc");
		assertEquals("nuevo contenido", lee(leido.getContenido()));
		assertEquals("luis", leido.getEcsMetadato().getEcsMetadatosOf("autor"));

		// Once the object has an access list, an unforced modify throws EcsPermisoException and
		// leaves the content unchanged. Forcing replaces it.
		ecs.addAccessObject("mod", "doc", List.of("app1"));
		File otro = fichero("otro");
		assertThrows(EcsPermisoException.class, () -> ecs.modifyObject("mod", "doc", otro, metadato(otro), false));
		assertEquals("nuevo contenido", lee(ecs.readObject("mod", "doc").getContenido()));
		ecs.modifyObject("mod", "doc", otro, metadato(otro), true);
		assertEquals("otro", lee(ecs.readObject("mod", "doc").getContenido()));

		// A missing key fails even when forced.
		assertThrows(EcsException.class, () -> ecs.modifyObject("mod", "nada", otro, metadato(otro), true));

		guardaENI("mod", ENI_ID, "firma.xsig");
		File eniNuevo = fichero("ENI nuevo");
		// Replacing an ENI document's content keeps its link to the existing signature.
		ecs.modifyObject("mod", ENI_ID, eniNuevo, metadatoENI(eniNuevo, ENI_ID, "firma.xsig"), false);
		EcsResponse eni = ecs.readObject("mod", ENI_ID);
		assertEquals("ENI nuevo", lee(eni.getContenido()));
		assertEquals("<firma/>", lee(eni.getContenidoFirmaENI()));
	}

	@Test
	void copyObjectCopiaYReescribeIdentificadorYFirmaENI() throws Exception {
		guardaENI("copia", ENI_ID, "firma.xsig");
		String destino = ENI_ID + "_COPIA";
		// The copy gets the new key as its identifier and the new signature key. The signature
		// content is copied across, and both originals remain.
		ecs.copyObject("copia", ENI_ID, destino, "firma-copia.xsig");

		EcsResponse copia = ecs.readObject("copia", destino);
		assertEquals("contenido ENI", lee(copia.getContenido()));
		assertEquals(destino, copia.getEcsMetadatoENI().getIdentificadorDocumento());
		assertEquals("firma-copia.xsig", copia.getEcsMetadatoENI().getIdFirma());
		assertEquals("<firma/>", lee(copia.getContenidoFirmaENI()));
		assertTrue(ecs.existsObject("copia", ENI_ID) && ecs.existsObject("copia", "firma.xsig"));

		// A null signature id is refused, and so is a destination key that already exists.
		assertThrows(EcsException.class, () -> ecs.copyObject("copia", ENI_ID, ENI_ID + "_2", null));
		assertThrows(EcsException.class, () -> ecs.copyObject("copia", ENI_ID, destino, "otra.xsig"));
	}

	@Test
	void renameObjectMueveLaKeyYSoloReemplazaSiSeFuerza() throws Exception {
		guarda("renombrar", "viejo", "contenido");
		ecs.renameObject("renombrar", "viejo", "nuevo", false);
		assertFalse(ecs.existsObject("renombrar", "viejo"));
		assertEquals("contenido", lee(ecs.readObject("renombrar", "nuevo").getContenido()));

		guarda("renombrar", "otro", "otro contenido");
		// Renaming onto an existing key without force fails and keeps the source. With force the
		// target is overwritten and the source removed.
		assertThrows(EcsException.class, () -> ecs.renameObject("renombrar", "otro", "nuevo", false));
		assertTrue(ecs.existsObject("renombrar", "otro"));
		ecs.renameObject("renombrar", "otro", "nuevo", true);
		assertFalse(ecs.existsObject("renombrar", "otro"));
		assertEquals("otro contenido", lee(ecs.readObject("renombrar", "nuevo").getContenido()));
	}

	@Test
	void setPermisoObjectCambiaPermisoYListas() throws Exception {
		guarda("permiso", "doc", "x");
		EcsPermiso permiso = new EcsPermiso();
		permiso.setKey("doc");
		permiso.setPermiso(TipoPermiso.RESTRINGIDO);
		permiso.setRestricciones(List.of(TipoRestriccion.RESTRINGIDO_NIF));
		permiso.setListadoNif(List.of("12345678Z"));
		ecs.setPermisoObject("permiso", permiso);

		EcsPermiso leido = ecs.getPermisoObject("permiso", "doc");
		assertEquals("doc", leido.getKey());
		assertEquals(TipoPermiso.RESTRINGIDO, leido.getPermiso());
		assertEquals(List.of(TipoRestriccion.RESTRINGIDO_NIF), leido.getRestricciones());
		assertEquals(List.of("12345678Z"), leido.getListadoNif());
		// Changing the permission keeps the user metadata that was already there.
		assertEquals("ana", ecs.getMetadatosObject("permiso", "doc").getEcsMetadatosOf("autor"));

		permiso.setPermiso(TipoPermiso.PUBLICO);
		ecs.setPermisoObject("permiso", permiso);
		assertEquals(TipoPermiso.PUBLICO, ecs.getPermisoObject("permiso", "doc").getPermiso());
	}

	@Test
	void accesosSeAnadenListanYEliminan() throws Exception {
		guarda("acceso", "doc", "x");
		assertEquals(List.of(), ecs.getAccessObject("acceso", "doc"));
		ecs.addAccessObject("acceso", "doc", List.of("app1", "app2", "app3", "app4"));
		// Adding an app that is already listed does not duplicate it, and the list keeps insertion
		// order.
		ecs.addAccessObject("acceso", "doc", List.of("app1"));
		assertEquals(List.of("app1", "app2", "app3", "app4"), ecs.getAccessObject("acceso", "doc"));

		// Access can be removed by list, by single name or all at once. Only the named entries go.
		ecs.deleteAccessObject("acceso", "doc", List.of("app1", "app2"));
		assertEquals(List.of("app3", "app4"), ecs.getAccessObject("acceso", "doc"));
		ecs.deleteAccessObject("acceso", "doc", "app3");
		assertEquals(List.of("app4"), ecs.getAccessObject("acceso", "doc"));
		ecs.deleteAccessObject("acceso", "doc");
		assertEquals(List.of(), ecs.getAccessObject("acceso", "doc"));
	}

	@Test
	void deleteObjectBorraConFirmaYCompruebaAccesos() throws Exception {
		guardaENI("borrar", ENI_ID, "firma.xsig");
		assertTrue(ecs.existsObject("borrar", ENI_ID));
		// Deleting an ENI document also removes its signature object.
		ecs.deleteObject("borrar", ENI_ID, true);
		assertFalse(ecs.existsObject("borrar", ENI_ID));
		assertFalse(ecs.existsObject("borrar", "firma.xsig"));

		guarda("borrar", "doc", "x");
		ecs.addAccessObject("borrar", "doc", List.of("app1"));
		// With the flag true, an object that has an access list or an app restriction cannot be
		// deleted. With false it is deleted anyway.
		assertThrows(EcsPermisoException.class, () -> ecs.deleteObject("borrar", "doc", true));
		assertTrue(ecs.existsObject("borrar", "doc"));
		ecs.deleteObject("borrar", "doc", false);
		assertFalse(ecs.existsObject("borrar", "doc"));

		File file = fichero("x");
		EcsMetadato restringido = metadato(file);
		restringido.setPermiso(TipoPermiso.RESTRINGIDO);
		restringido.setRestricciones(List.of(TipoRestriccion.RESTRINGIDO_APP));
		restringido.setListadoApp(List.of("app2"));
		ecs.saveObject("borrar", "restringido", file, restringido);
		assertThrows(EcsPermisoException.class, () -> ecs.deleteObject("borrar", "restringido", true));
	}

	@Test
	void listarObjectsDevuelveKeysSinDir3() throws Exception {
		guarda("listar", "a/1.txt", "1");
		guarda("listar", "a/2.txt", "22");
		guarda("listar", "b/3.txt", "333");
		guarda("listar-otro", "4.txt", "4");

		// Keys come back without the dir3 prefix, in this order. Objects under "listar-otro" are
		// left out even though they share the leading text.
		assertEquals(List.of("a/1.txt", "a/2.txt", "b/3.txt"), ecs.listarObjects("listar"));
		// A limit of 2 cuts the result at two keys. A limit of 0 returns every key.
		assertEquals(List.of("a/1.txt", "a/2.txt"), ecs.listarObjects("listar", 2));
		assertEquals(List.of("a/1.txt", "a/2.txt", "b/3.txt"), ecs.listarObjects("listar", 0));
		// The extra prefix is matched inside the dir3, so "a/" returns just the two keys under it.
		assertEquals(List.of("a/1.txt", "a/2.txt"), ecs.listarObjects("listar", "a/"));
		assertThrows(EcsException.class, () -> ecs.listarObjects(""));
	}

	@Test
	void getSizeByDir3CuentaObjetosYBytes() throws Exception {
		// A date one minute in the past, so that both saves fall after it.
		Date antes = new Date(System.currentTimeMillis() - 60_000);
		guarda("tamanio", "1", "12345");
		guarda("tamanio", "2", "123");

		EcsSearch todo = ecs.getSizeByDir3("tamanio");
		assertEquals(2, todo.getTotalObject());
		// The total size is 5 + 3 = 8 bytes from the two contents.
		assertEquals(8, todo.getTotalTamanioObject());
		EcsSearch desdeAntes = ecs.getSizeByDir3ByDate("tamanio", antes);
		assertEquals(2, desdeAntes.getTotalObject());
		assertEquals(8, desdeAntes.getTotalTamanioObject());
		// A date an hour ahead matches no object, so both totals are zero.
		EcsSearch futuro = ecs.getSizeByDir3ByDate("tamanio", new Date(System.currentTimeMillis() + 3_600_000));
		assertEquals(0, futuro.getTotalObject());
		assertEquals(0, futuro.getTotalTamanioObject());
	}

	@Test
	void utilExceptionEcsTraduceLosMensajes() {
		// Known status and message pairs become fixed Spanish messages, with or without a dir3.
		// Any other message passes through unchanged, including null.
		assertEquals("El key: k no existe en el bucket.",
				UtilExceptionEcs.parseaMensaje(null, "b", "k", 404, "Not Found").getMessage());
		assertEquals("El bucket: b no existe.",
				UtilExceptionEcs.parseaMensaje("d", "b", "k", 404, "The specified bucket does not exist").getMessage());
		assertEquals("Acceso denegado al bucket: b o al objeto: k",
				UtilExceptionEcs.parseaMensaje("d", "b", "k", 403, "Access Denied").getMessage());
		assertEquals("otro", UtilExceptionEcs.parseaMensaje("d", "b", "k", 500, "otro").getMessage());
		assertNull(UtilExceptionEcs.parseaMensaje("d", "b", "k", 500, null).getMessage());
		// The two-argument form adds the dir3 suffix only when the dir3 is not empty.
		assertEquals("m para el dir3: d", UtilExceptionEcs.parseaMensaje("d", "m").getMessage());
		assertEquals("m", UtilExceptionEcs.parseaMensaje("", "m").getMessage());
	}

	@Test
	void tipoRestriccionDesconocidaSeRechaza() {
		// Names are mapped to enum constants, and an unknown name throws IllegalArgumentException.
		assertEquals(List.of(TipoRestriccion.RESTRINGIDO_PUB), TipoRestriccion.getRestriccion(List.of("RESTRINGIDO_PUB")));
		assertThrows(IllegalArgumentException.class, () -> TipoRestriccion.getRestriccion("RESTRINGIDO_X"));
	}
}

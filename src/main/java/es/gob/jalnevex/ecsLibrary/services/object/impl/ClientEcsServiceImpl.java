/*
 * Implements the storage service on a single S3 bucket, where each operation takes a dir3 and a
 * key and SaveEcsUtil.createKeySaveECS turns them into the stored key. The constructor reads the
 * connection settings from Properties and builds the shared amazonS3 client, which every method
 * then uses against s3Bucket. Saves and modifications convert EcsMetadato or EcsMetadatoENI into
 * ObjectMetadata and go through saveDocument. An ENI document may point through its metadata to a
 * separate signature object, and reads, copies and deletes follow that link. Access is recorded in
 * two places, as object ACL grants and as an application list in metadata, and the
 * permission-checked delete refuses while either one is non-empty.
 */
package es.gob.jalnevex.ecsLibrary.services.object.impl;

import com.amazonaws.services.s3.model.AccessControlList;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.amazonaws.services.s3.model.CanonicalGrantee;
import com.amazonaws.services.s3.model.CopyObjectRequest;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.Grant;
import com.amazonaws.services.s3.model.ListObjectsRequest;
import com.amazonaws.services.s3.model.ObjectListing;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.Permission;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;
import com.amazonaws.services.s3.model.S3ObjectSummary;

import es.gob.jalnevex.ecsLibrary.converter.MetadataConverter;
import es.gob.jalnevex.ecsLibrary.converter.MetadataConverterENI;
import es.gob.jalnevex.ecsLibrary.ecsMetadatos.EcsMetadato;
import es.gob.jalnevex.ecsLibrary.ecsMetadatos.EcsMetadatoENI;
import es.gob.jalnevex.ecsLibrary.ecsPermisos.EcsPermiso;
import es.gob.jalnevex.ecsLibrary.ecsResponse.EcsResponse;
import es.gob.jalnevex.ecsLibrary.ecsSearch.EcsSearch;
import es.gob.jalnevex.ecsLibrary.exception.EcsException;
import es.gob.jalnevex.ecsLibrary.exception.EcsMetadataValidationException;
import es.gob.jalnevex.ecsLibrary.exception.EcsPermisoException;
import es.gob.jalnevex.ecsLibrary.exception.UtilExceptionEcs;
import es.gob.jalnevex.ecsLibrary.services.GenerateClientService;
import es.gob.jalnevex.ecsLibrary.services.object.ClientEcsService;
import es.gob.jalnevex.ecsLibrary.util.ConsumerProperties;
import es.gob.jalnevex.ecsLibrary.util.SaveEcsUtil;
import es.gob.jalnevex.ecsLibrary.util.temp.FileTemp;
import es.gob.jalnevex.ecsLibrary.util.temp.TemporaryFileInputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;

/**
 * 
 *<b> Descripcion:<b> clase donde se implementan los metodos descritos en {@link ClientEcsService}.
 */
public class ClientEcsServiceImpl extends GenerateClientService implements ClientEcsService{

	private static final Logger LOG = LoggerFactory.getLogger(ClientEcsServiceImpl.class);

	/**
	 * Reads each setting from the given Properties; a missing property leaves its string field
	 * null.
	 */
	public ClientEcsServiceImpl(Properties properties) {

		LOG.debug("Creando Cliente...");
		this.s3Endpoint = properties.getProperty(ConsumerProperties.S3_ENDPOINT);
		this.s3AccessKeyId = properties.getProperty(ConsumerProperties.S3_ACCESS_KEY_ID);
		this.s3SecretKey = properties.getProperty(ConsumerProperties.S3_SECRET_KEY);
		this.s3Bucket = properties.getProperty(ConsumerProperties.S3_BUCKET);
		this.s3Region = properties.getProperty(ConsumerProperties.S3_REGION);
		this.s3SignerOverride = properties.getProperty(ConsumerProperties.S3_SIGNERTYPE);
		this.s3Protocol = properties.getProperty(ConsumerProperties.S3_PROTOCOLO);
		// Boolean.parseBoolean returns false for a missing value or for any text other than true
		// in any letter case, so only an explicit true sets scapeDir3.
		this.scapeDir3 = Boolean.parseBoolean(properties.getProperty(ConsumerProperties.SCAPE_DIR3));
		this.s3MaxConnections = properties.getProperty(ConsumerProperties.S3_MAXCONNECTIONS);
		// The client is requested only after all the connection fields above have been assigned.
		this.amazonS3 = this.getS3Client();
		LOG.debug("Cliente creado.");
	}

	/**
	 * {@inheritDoc} 
	 */

	@Override
	public String saveObject(String dir3, String key, File fileContent, EcsMetadato ecsMetadato) throws IOException, EcsMetadataValidationException, EcsException {
		LOG.debug("[INI] saveObject");
		// Metadata is converted first; saveDocument then refuses a key that already exists and
		// returns the formed storage key it wrote to.
		ObjectMetadata objectMetadata = MetadataConverter.convertMetadataToEcs(key, ecsMetadato);
		return saveDocument(dir3, key, fileContent, objectMetadata);
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public String saveObject(String dir3, String key, File fileContent, EcsMetadatoENI ecsMetadatoENI) throws IOException, EcsMetadataValidationException, EcsException {
		LOG.debug("[INI] saveObject");
		// Same path as the plain variant, but ENI metadata is converted by MetadataConverterENI.
		ObjectMetadata objectMetadata = MetadataConverterENI.convertMetadataToEcs(key, ecsMetadatoENI);
		return saveDocument(dir3, key, fileContent, objectMetadata);
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void modifyObject(String dir3, String key, File fileContent, EcsMetadato ecsMetadato, boolean forzarModificacion) throws EcsMetadataValidationException, IOException, EcsPermisoException, EcsException {
		LOG.debug("[INI] modifyObject");
		// Replaces an existing object by deleting it and saving the file again; a key that does
		// not exist throws instead of being created.
		ObjectMetadata objectMetadata = MetadataConverter.convertMetadataToEcs(key, ecsMetadato);
		LOG.debug("Se modifica el objeto: {}", key);
		if(this.existsObject(dir3, key)) {
			// With forzarModificacion true the permission check is skipped; with false,
			// deleteObject throws EcsPermisoException while any application still has access, and
			// the object is left in place.
			this.deleteObject(dir3, key, !forzarModificacion);
			// The delete has to come first because saveDocument throws when the key already
			// exists.
			this.saveDocument(dir3, key, fileContent, objectMetadata);
		}else {
			throw UtilExceptionEcs.parseaMensaje(dir3,"El key: "+key+" no existe en el bucket: "+s3Bucket);
		}
		LOG.debug("[FIN] modifyObject");

	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void modifyObject(String dir3, String key, File fileContent, EcsMetadatoENI ecsMetadatoENI, boolean forzarModificacion) throws EcsMetadataValidationException, IOException, EcsPermisoException, EcsException {
		LOG.debug("[INI] modifyObject");
		final ObjectMetadata objectMetadata = MetadataConverterENI.convertMetadataToEcs(key, ecsMetadatoENI);
		if(this.existsObject(dir3, key)) {
			final String firmaNueva = ecsMetadatoENI.getIdFirma();
			// The stored metadata is read before anything is deleted, because the old signature id
			// lives there.
			final String firmaAntigua = this.getMetadatosObjectENI(dir3, key).getIdFirma();
			// If the signature id is unchanged (two nulls also count as equal under
			// StringUtils.equals), only the document is removed, so the signature object it shares
			// survives. A different id goes through deleteObject, which deletes the old signature
			// as well.
			if (StringUtils.equals(firmaNueva, firmaAntigua)) {
				this.deleteObjectSinFirma(dir3, key);
			} else {
				this.deleteObject(dir3, key, !forzarModificacion);
			}
			this.saveDocument(dir3, key, fileContent, objectMetadata);
		}else {
			throw UtilExceptionEcs.parseaMensaje(dir3,"El key: "+key+" no existe en el bucket: "+s3Bucket);
		}
		LOG.debug("[FIN] modifyObject");
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void renameObject(String dir3, String key, String newKey, boolean forceDeleteIfExist) throws EcsException, IOException,
	EcsMetadataValidationException, EcsPermisoException {
		LOG.debug("[INI] renameObject");
		// This if has no braces, so the inner if/else runs only when newKey already exists; the
		// copy and delete below run in every case that does not throw.
		if (this.existsObject(dir3, newKey))
			if (!forceDeleteIfExist) {
				throw UtilExceptionEcs.parseaMensaje(dir3, "El newKey: " + newKey + " ya se encuentra dado de alta");
			} else {
				// A forced overwrite removes the existing target and its signature without a
				// permission check.
				this.deleteObject(dir3, newKey, false);
			}
		// Copy then delete: the private copyObject rewrites ENI metadata to newKey but keeps the
		// signature id, so the source is deleted without its signature, which the copy still
		// points to.
		this.copyObject(dir3, key, newKey);
		this.deleteObjectSinFirma(dir3, key);
		LOG.debug("[FIN] renameObject");
	}


	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void setPermisoObject(String dir3, EcsPermiso ecsPermiso) throws EcsMetadataValidationException, IOException, EcsException {
		LOG.debug("[INI] setPermisoObject");
		String key = ecsPermiso.getKey();
		final ObjectMetadata objectMetadata = this.getObjectMetadata(dir3, s3Bucket, key);
		final EcsMetadato ecsMetadato = MetadataConverter.convertMetadataToEcs(objectMetadata);
		// Spring BeanUtils copies from the first argument to the second, so the same-named
		// properties of ecsPermiso overwrite the stored metadata values.
		BeanUtils.copyProperties(ecsPermiso, ecsMetadato);
		final String keyFormado = SaveEcsUtil.createKeySaveECS(dir3, key,false);
		// Copying the object onto its own key with new metadata makes S3 replace the metadata
		// without uploading the content again.
		final CopyObjectRequest copyObjectRequest = new CopyObjectRequest(s3Bucket, keyFormado, s3Bucket, keyFormado);
		copyObjectRequest.setNewObjectMetadata(MetadataConverter.convertMetadataToEcs(key, ecsMetadato));
		this.amazonS3.copyObject(copyObjectRequest);
		LOG.debug("[FIN] setPermisoObject");
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public EcsPermiso getPermisoObject(String dir3, String key) throws IOException, EcsException {
		LOG.debug("[INI] getPermisoObject");
		final ObjectMetadata objectMetadata = this.getObjectMetadata(dir3, s3Bucket, key);
		// Only the metadata is read. Same-named properties go from EcsMetadato into a new
		// EcsPermiso, and the key is then set to the caller's unformed key.
		final EcsMetadato ecsMetadato = MetadataConverter.convertMetadataToEcs(objectMetadata);
		final EcsPermiso ecsPermiso = new EcsPermiso();
		BeanUtils.copyProperties(ecsMetadato, ecsPermiso);
		ecsPermiso.setKey(key);
		LOG.debug("[FIN] getPermisoObject");
		return ecsPermiso;

	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void addAccessObject(String dir3, String key, List<String> aplicaciones) throws EcsException {
		LOG.debug("[INI] addAccessObject");
		final List<String> permisos = new ArrayList<>();
		// The caller's key is replaced by the formed storage key, which both ACL calls use.
		key = SaveEcsUtil.createKeySaveECS(dir3, key, false);
		AccessControlList acl = amazonS3.getObjectAcl(s3Bucket, key);

		// Collects the identifier of every current grantee, owner included, so an application that
		// already holds any grant gets none added.
		for (final Grant grant : acl.getGrantsAsList()) {
			permisos.add(grant.getGrantee().getIdentifier());
		}

		for (final String app : aplicaciones) {
			if (!permisos.contains(app)) {
				// Each new application receives three grants, so one grantee appears three times
				// in the ACL. For example, with aplicaciones [A, B] and an ACL that already grants
				// A, only B is added, as Read, ReadAcp and WriteAcp.
				acl.grantPermission(new CanonicalGrantee(app), Permission.Read);
				acl.grantPermission(new CanonicalGrantee(app), Permission.ReadAcp);
				acl.grantPermission(new CanonicalGrantee(app), Permission.WriteAcp);
			}
		}
		try {
			amazonS3.setObjectAcl(s3Bucket, key, acl);
		}catch(AmazonS3Exception s3) {
			throw UtilExceptionEcs.parseaMensaje(dir3,s3Bucket,key,s3.getStatusCode(),s3.getMessage());
		}
		LOG.debug("[FIN] addAccessObject");
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public List<String> getAccessObject(String dir3, String key) throws EcsException {
		final List<String> aplicaciones = new ArrayList<>();
		key = SaveEcsUtil.createKeySaveECS(dir3, key, false);
		LOG.info("getAccessObject: Obtenemos los permisos para el key: " +key);
		try {
			final AccessControlList acl = amazonS3.getObjectAcl(s3Bucket, key);
			for (final Grant grant : acl.getGrantsAsList()) {
				// Keeps distinct non-owner identifiers. Grants owner, A(Read), A(ReadAcp) and
				// B(Read) give [A, B]; an ACL with only owner grants gives an empty list.
				if (!grant.getGrantee().getIdentifier().equals(acl.getOwner().getId()) && !aplicaciones.contains(grant.getGrantee().getIdentifier())) {
					aplicaciones.add(grant.getGrantee().getIdentifier());
				}
			}
		}catch(AmazonS3Exception s3) {
			throw UtilExceptionEcs.parseaMensaje(dir3,s3Bucket,key,s3.getStatusCode(),s3.getMessage());
		}
		return aplicaciones;
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void deleteAccessObject(String dir3, String key, List<String> aplicaciones) throws EcsException{
		LOG.debug("[INI] deleteAccessObject");
		key = SaveEcsUtil.createKeySaveECS(dir3, key,false);
		AccessControlList acl = amazonS3.getObjectAcl(s3Bucket, key);

		// The grants are collected during the loop and removed after it, because removing from a
		// list while a for-each walks it throws ConcurrentModificationException.
		final List<Grant> listadoEliminar = new ArrayList<>();
		for (final Grant grant : acl.getGrantsAsList()) {
			// Owner grants are never selected, so the owner keeps its access; every grant whose
			// grantee is in aplicaciones is removed, whatever its permission.
			if (!grant.getGrantee().getIdentifier().equals(acl.getOwner().getId()) && aplicaciones.contains(grant.getGrantee().getIdentifier())) {
				listadoEliminar.add(grant);
			}
		}
		acl.getGrantsAsList().removeAll(listadoEliminar);
		amazonS3.setObjectAcl(s3Bucket, key, acl);
		LOG.debug("[FIN] deleteAccessObject");
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void deleteAccessObject(String dir3, String key) throws EcsException {
		LOG.debug("[INI] deleteAccessObject");
		key = SaveEcsUtil.createKeySaveECS(dir3,key,false);
		AccessControlList acl = amazonS3.getObjectAcl(s3Bucket, key);

		final List<Grant> listadoEliminar = new ArrayList<>();
		for (final Grant grant : acl.getGrantsAsList()) {
			// Removes every grant except the owner's, whatever the application.
			if (!grant.getGrantee().getIdentifier().equals(acl.getOwner().getId())) {
				listadoEliminar.add(grant);
			}
		}
		acl.getGrantsAsList().removeAll(listadoEliminar);
		amazonS3.setObjectAcl(s3Bucket, key, acl);
		LOG.debug("[FIN] deleteAccessObject");

	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void deleteAccessObject(String dir3, String key, String acceso) throws EcsException{
		LOG.debug("[INI] deleteAccessObject");

		key = SaveEcsUtil.createKeySaveECS(dir3,key,false);
		AccessControlList acl = amazonS3.getObjectAcl(s3Bucket, key);

		final List<Grant> listadoEliminar = new ArrayList<>();
		for (final Grant grant : acl.getGrantsAsList()) {
			// acceso must be non-null, since equals is called on it; every grant held by that
			// identifier is removed.
			if (!grant.getGrantee().getIdentifier().equals(acl.getOwner().getId()) && acceso.equals(grant.getGrantee().getIdentifier())) {
				listadoEliminar.add(grant);
			}
		}
		acl.getGrantsAsList().removeAll(listadoEliminar);
		amazonS3.setObjectAcl(s3Bucket, key, acl);
		LOG.debug("[FIN] deleteAccessObject");
	}

	/**
	 * Downloads the object into a temporary file wrapped in TemporaryFileInputStream and then
	 * fills either the ENI metadata or the plain metadata on the response. A null S3Object returns
	 * an EcsResponse with nothing set.
	 */
	@Override
	public EcsResponse readObject(String dir3, String key) throws IOException, EcsException {
		LOG.debug("[INI] readObject");
		LOG.info("Se lee Object con identificador: {}", key);
		final S3Object s3Object = this.getContentS3Amazon(dir3, s3Bucket, key);
		final EcsResponse ecsResponse = new EcsResponse();
		if(s3Object != null) {
			ecsResponse.setKey(key);
			// The temporary file is created from s3Object.getKey(), which is the formed storage
			// key, not the caller's key.
			File fileContent = FileTemp.createTemFileECS(s3Object.getKey());
			FileUtils.copyInputStreamToFile(s3Object.getObjectContent(), fileContent);
			ecsResponse.setContenido(new TemporaryFileInputStream(fileContent));
			if(MetadataConverterENI.isObjectENI(s3Object.getObjectMetadata())) {
				LOG.debug("El objeto es un documento ENI");
				// An ENI document may name a signature key. That object is read under the same
				// dir3 and copied to its own temporary file.
				final String keyFirma = MetadataConverterENI.getIdFirmaENI(s3Object.getObjectMetadata());
				if(StringUtils.isNotEmpty(keyFirma)) {
					final S3Object objectFirma = this.getContentS3Amazon(dir3, s3Bucket, keyFirma);
					File fileContentFirma = FileTemp.createTemFileECS(keyFirma);
					FileUtils.copyInputStreamToFile(objectFirma.getObjectContent(), fileContentFirma);
					ecsResponse.setContenidoFirmaENI(new TemporaryFileInputStream(fileContentFirma));
					objectFirma.close();
				}
				ecsResponse.setEcsMetadatoENI(MetadataConverterENI.convertMetadataToEcs(s3Object.getObjectMetadata()));
			}else {
				LOG.debug("El objeto no es un documento ENI");
				ecsResponse.setEcsMetadato(MetadataConverter.convertMetadataToEcs(s3Object.getObjectMetadata()));
			}
			// The S3 content streams are closed only after their bytes have been copied to disk.
			s3Object.close();
		}
		LOG.debug("[FIN] readObject");
		return ecsResponse;
	}

	/**
	 * Same flow as readObject(dir3, key), except that the document is fetched at the given
	 * version.
	 */
	@Override
	public EcsResponse readObject(String dir3, String key, String version) throws IOException, EcsException {
		LOG.debug("[INI] readObject");
		LOG.info("Se lee Object con identificador: {} y version: {}", key, version);
		final S3Object s3Object = this.getContentS3Amazon(dir3, s3Bucket, key, version);
		final EcsResponse ecsResponse = new EcsResponse();
		if(s3Object != null) {
			ecsResponse.setKey(key);
			File fileContent = FileTemp.createTemFileECS(s3Object.getKey());
			FileUtils.copyInputStreamToFile(s3Object.getObjectContent(), fileContent);
			ecsResponse.setContenido(new TemporaryFileInputStream(fileContent));
			if(MetadataConverterENI.isObjectENI(s3Object.getObjectMetadata())) {
				LOG.debug("El objeto es un documento ENI");
				final String keyFirma = MetadataConverterENI.getIdFirmaENI(s3Object.getObjectMetadata());
				if(StringUtils.isNotEmpty(keyFirma)) {
					// The signature is fetched without a version, so its latest version is read
					// whatever document version was requested.
					final S3Object objectFirma = this.getContentS3Amazon(dir3, s3Bucket, keyFirma);
					File fileContentFirma = FileTemp.createTemFileECS(keyFirma);
					FileUtils.copyInputStreamToFile(objectFirma.getObjectContent(), fileContentFirma);
					ecsResponse.setContenidoFirmaENI(new TemporaryFileInputStream(fileContentFirma));
					objectFirma.close();
				}
				ecsResponse.setEcsMetadatoENI(MetadataConverterENI.convertMetadataToEcs(s3Object.getObjectMetadata()));
			}else {
				LOG.debug("El objeto no es un documento ENI");
				ecsResponse.setEcsMetadato(MetadataConverter.convertMetadataToEcs(s3Object.getObjectMetadata()));
			}
			s3Object.close();
		}
		LOG.debug("[FIN] readObject");
		return ecsResponse;
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public boolean existsObject(String dir3, String key) throws EcsException {
		// An AmazonS3Exception from this call is not converted to EcsException. The key is formed
		// with the dir3 flag false, as in every method except saveDocument.
		return amazonS3.doesObjectExist(s3Bucket, SaveEcsUtil.createKeySaveECS(dir3,key,false));
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public EcsMetadato getMetadatosObject(String dir3, String key) throws IOException, EcsException {
		LOG.debug("[INI] getMetadatosObject");
		final ObjectMetadata objectMetadata = this.getObjectMetadata(dir3, s3Bucket, key);
		LOG.debug("[FIN] getMetadatosObject");
		return MetadataConverter.convertMetadataToEcs(objectMetadata);
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public EcsMetadatoENI getMetadatosObjectENI(String dir3, String key) throws IOException, EcsException {
		LOG.debug("[INI] getMetadatosObjectENI");
		final ObjectMetadata objectMetadata = this.getObjectMetadata(dir3, s3Bucket, key);
		LOG.debug("[FIN] getMetadatosObjectENI");
		return MetadataConverterENI.convertMetadataToEcs(objectMetadata);
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public List<String> listarObjects(String dir3) throws EcsException {
		LOG.debug("[INI] listarObjects");
		LOG.info("Se listan todos los objetos.");
		final List<String> listadoKey = new ArrayList<>();
		// Lists every key under the dir3 prefix page by page, following isTruncated until the last
		// page.
		final String prefixSearch = SaveEcsUtil.formaDir3Search(dir3);
		final ListObjectsRequest req = new ListObjectsRequest().withBucketName(s3Bucket).withPrefix(prefixSearch);
		ObjectListing objectListing = amazonS3.listObjects(req);
		do {
			if (objectListing == null)
				break;
			for (final S3ObjectSummary objectSummary : objectListing.getObjectSummaries()) {
				// Zero-size entries are skipped, and each kept key has its dir3 part removed by
				// deleteDir3FromKey.
				if (objectSummary.getSize() > 0) {
					listadoKey.add(SaveEcsUtil.deleteDir3FromKey(dir3,objectSummary.getKey()));
				}
			}

			if (objectListing.isTruncated()) {
				objectListing = amazonS3.listNextBatchOfObjects(objectListing);
			} else {
				break;
			}
		} while (true);
		LOG.debug("[FIN] listarObjects");
		return listadoKey;
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public List<String> listarObjects(String dir3, int maxResult) throws EcsException {
		LOG.debug("[INI] listarObjects");
		final List<String> listadoKey = new ArrayList<>();
		ListObjectsRequest req;
		final String prefixSearch = SaveEcsUtil.formaDir3Search(dir3);		
		// A maxResult of zero or less means no cap: the request has no MaxKeys and all pages are
		// read.
		if (maxResult > 0) {
			LOG.info("Se listan los objetos con un maximo de resultados: {}", maxResult);
			req = new ListObjectsRequest().withBucketName(s3Bucket).withMaxKeys(maxResult).withPrefix(prefixSearch);
		} else {
			LOG.info("Se listan todos los objetos.");
			req = new ListObjectsRequest().withBucketName(s3Bucket).withPrefix(prefixSearch);
		}

		ObjectListing objectListing = amazonS3.listObjects(req);
		int leidos = 0;
		do {
			if (objectListing == null)
				break;
			for (final S3ObjectSummary objectSummary : objectListing.getObjectSummaries()) {
				if (objectSummary.getSize() > 0) {
					listadoKey.add(SaveEcsUtil.deleteDir3FromKey(dir3,objectSummary.getKey()));
				}
			}

			// El servidor puede devolver paginas menores que el maximo: se piden solo los que faltan.
			leidos += objectListing.getObjectSummaries().size();
			// With maxResult 10, a truncated first page of 4 sets leidos to 4 and the next page is
			// asked for 6; the loop ends once leidos reaches 10. leidos also counts zero-size
			// entries, so fewer than maxResult keys can come back. Without a cap, leidos cannot
			// equal a non-positive maxResult once any entry has been read, so paging continues to
			// the end.
			if (objectListing.isTruncated() && leidos != maxResult) {
				if (maxResult > 0)
					objectListing.setMaxKeys(maxResult - leidos);
				objectListing = amazonS3.listNextBatchOfObjects(objectListing);
			} else {
				break;
			}
		} while (true);
		LOG.debug("[FIN] listarObjects");
		return listadoKey;
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public List<String> listarObjects(String dir3, String prefix) throws EcsException {
		LOG.debug("[INI] listarObjects ");
		// The prefix goes through the same key forming as stored keys, so it is matched against
		// formed storage keys, and the results come back with dir3 removed.
		final String prefixSearch = SaveEcsUtil.createKeySaveECS(dir3, prefix, false);
		LOG.info("Se lista Objects con prefijo: {}", prefixSearch);
		final List<String> listadoKey = new ArrayList<>();
		final ListObjectsRequest req = new ListObjectsRequest().withBucketName(s3Bucket).withPrefix(prefixSearch);
		ObjectListing objectListing = amazonS3.listObjects(req);
		do {
			if (objectListing == null)
				break;
			for (final S3ObjectSummary objectSummary : objectListing.getObjectSummaries()) {
				if (objectSummary.getSize() > 0) {
					listadoKey.add(SaveEcsUtil.deleteDir3FromKey(dir3,objectSummary.getKey()));
				}
			}
			if (objectListing.isTruncated()) {
				objectListing = amazonS3.listNextBatchOfObjects(objectListing);
			} else {
				break;
			}
		} while (true);
		LOG.debug("[FIN] listarObjects ");
		return listadoKey;

	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void copyObject(String dir3, String srcKey, String destKey, String newKeyFirma) throws EcsException, IOException, EcsMetadataValidationException {
		LOG.debug("[INI] copyObject");
		// An existing destKey is refused before any copy is made.
		if (this.existsObject(dir3, destKey))
			throw new EcsException("El destKey: " + destKey + " ya se encuentra dado de alta.");
		final String srcKeyFormed = SaveEcsUtil.createKeySaveECS(dir3, srcKey, false);
		final String destKeyFormed = SaveEcsUtil.createKeySaveECS(dir3, destKey, false);
		final CopyObjectRequest copyObjectRequest = new CopyObjectRequest(s3Bucket, srcKeyFormed, s3Bucket, destKeyFormed);
		ObjectMetadata objectMetadata = this.getObjectMetadata(dir3, s3Bucket, srcKey);
		// Non-ENI objects are copied with no new metadata set, so S3 keeps the source metadata on
		// the copy.
		if (MetadataConverterENI.isObjectENI(objectMetadata)) {
			final EcsMetadatoENI ecsMetadatoENI = this.getMetadatosObjectENI(dir3, srcKey);
			ecsMetadatoENI.setIdentificadorDocumento(destKey);
			// A signature id on an object that isEni reports false is copied first to newKeyFirma,
			// and the copy's metadata then points to it. The nested call passes null, so a
			// signature that itself carries such an id makes that call throw.
			if (StringUtils.isNotEmpty(ecsMetadatoENI.getIdFirma()) && !ecsMetadatoENI.isEni()) {
				if (StringUtils.isEmpty(newKeyFirma)) {
					throw new EcsException("El newKeyFirma: " + newKeyFirma
							+ " no puede estar vacío o nulo debido a que el objeto ENI a renombrar tiene firma.");
				} else {
					this.copyObject(dir3, ecsMetadatoENI.getIdFirma(), newKeyFirma, null);
					ecsMetadatoENI.setIdFirma(newKeyFirma);
				}
			}

			// The identifier inside the metadata is set to destKey before conversion, so the copy
			// describes itself rather than the source.
			copyObjectRequest.setNewObjectMetadata(MetadataConverterENI.convertMetadataToEcs(destKey, ecsMetadatoENI));
		}
		LOG.info("Se copia el objeto: {} al destino: {}", srcKeyFormed, destKeyFormed);
		try {
			amazonS3.copyObject(copyObjectRequest);
		}catch(AmazonS3Exception s3) {
			throw UtilExceptionEcs.parseaMensaje(dir3,s3Bucket,srcKey,s3.getStatusCode(),s3.getMessage());
		}
		LOG.debug("[FIN] copyObject");
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public void deleteObject(String dir3, String key, boolean comprobacionPermisos) throws EcsPermisoException, IOException, EcsException {
		LOG.debug("[INI] deleteObject");
		// Without the check, the private deleteObject runs at once and removes the signature too.
		if (!comprobacionPermisos) {
			this.deleteObject(dir3, key);
		} else {
			final List<String> appAccess = this.getAccessObject(dir3, key);
			final EcsPermiso ecsPermiso = this.getPermisoObject(dir3, key);
			// Both records of access are checked: the application list in metadata and the
			// non-owner ACL grants. If either is non-empty, EcsPermisoException is thrown; when
			// both are set, the metadata list is the one reported.
			if (!CollectionUtils.isEmpty(ecsPermiso.getListadoApp()) || !CollectionUtils.isEmpty(appAccess)) {
				if (CollectionUtils.isNotEmpty(ecsPermiso.getListadoApp())) {
					LOG.warn("No se puede eliminar el objeto, existen aplicaciones con permiso de Lectura: {}", ecsPermiso.getListadoApp());
					throw new EcsPermisoException("No se puede eliminar el objeto, existen aplicaciones con permiso de Lectura: " + ecsPermiso.getListadoApp());
				} else {
					LOG.warn("No se puede eliminar el objeto, existen aplicaciones con acceso de Lectura: {}", appAccess);
					throw new EcsPermisoException("No se puede eliminar el objeto, existen aplicaciones con acceso de Lectura: " + appAccess);
				}
			} else {
				this.deleteObject(dir3, key);
			}
		}
		LOG.debug("[FIN] deleteObject");
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public EcsSearch getSizeByDir3(String dir3) throws EcsException {

		final EcsSearch ecsSearch = new EcsSearch();
		long totalObjects = 0L;
		long capacidad = 0L;

		final String dir3Search = SaveEcsUtil.formaDir3Search(dir3);
		LOG.info("Se calcula el tama\u00F1o de los objetos del dir3 {}: ", dir3Search);
		ListObjectsRequest req = new ListObjectsRequest().withBucketName(s3Bucket).withPrefix(dir3Search);
		ObjectListing objectListing = amazonS3.listObjects(req);
		do {
			if (objectListing == null)
				break;
			for (final S3ObjectSummary objectSummary : objectListing.getObjectSummaries()) {
				// Counts and sums only non-empty objects across all pages; sizes 10, 0 and 5 give
				// totalObject 2 and a capacity of 15.
				if (objectSummary.getSize() > 0) {
					totalObjects++;
					capacidad += objectSummary.getSize();
				}
			}
			if (objectListing.isTruncated()) {
				objectListing = amazonS3.listNextBatchOfObjects(objectListing);
			} else {
				break;
			}
		} while (true);

		ecsSearch.setTotalTamanioObject(capacidad);
		ecsSearch.setTotalObject(totalObjects);
		return ecsSearch;
	}

	/**
	 * {@inheritDoc} 
	 */
	@Override
	public EcsSearch getSizeByDir3ByDate(String dir3, Date date) throws EcsException {
		final EcsSearch ecsSearch = new EcsSearch();
		long capacidad = 0L;
		long totalObject = 0L;
		final String dir3Search = SaveEcsUtil.formaDir3Search(dir3);
		LOG.info("Se calcula el tama\u00F1o de los objetos del dir3 {}: y fecha{}: ", dir3Search, date);
		final ListObjectsRequest req = new ListObjectsRequest().withBucketName(s3Bucket).withPrefix(dir3Search);
		ObjectListing objectListing = amazonS3.listObjects(req);
		do {
			if (objectListing == null)
				break;
			for (final S3ObjectSummary objectSummary : objectListing.getObjectSummaries()) {
				// Counts only objects last modified at or after date, since before or equals is
				// tested; date must be non-null.
				if (objectSummary.getSize() > 0 && (date.before(objectSummary.getLastModified()) || date.equals(objectSummary.getLastModified()))) {
					capacidad += objectSummary.getSize();
					totalObject++;
				}

			}

			if (objectListing.isTruncated()) {
				objectListing = amazonS3.listNextBatchOfObjects(objectListing);
			} else {
				break;
			}
		} while (true);

		ecsSearch.setTotalObject(totalObject);
		ecsSearch.setTotalTamanioObject(capacidad);
		return ecsSearch;

	}

	/**
	 * <b>Descripción:</b><br/>
	 * Metodo que se encarga de borrar los objetos en ECS y su firma, de haberla.
	 * 
	 * @param dir3 - dir3 a asociar al objeto en ECS
	 * @param key - key a buscar en ECS
	 * @throws EcsException 
	 * 
	 * */
	private void deleteObject(String dir3, String key) throws EcsException {
		// Metadata is read first because the signature id is stored there; if the key is missing,
		// getObjectMetadata throws EcsException and nothing is deleted.
		final ObjectMetadata objectMetadata = this.getObjectMetadata(dir3, s3Bucket, key);
		final String rutaFirmaENI = MetadataConverterENI.getIdFirmaENI(objectMetadata);
		if(StringUtils.isNotEmpty(rutaFirmaENI)) {
			String keyFirmaBuscar = SaveEcsUtil.createKeySaveECS(dir3, rutaFirmaENI, false);
			LOG.info("Se elimina la firma del objeto: {}", keyFirmaBuscar);
			// The signature is deleted before the document, under the same dir3.
			amazonS3.deleteObject(s3Bucket, keyFirmaBuscar);
		}
		String keyBuscar = SaveEcsUtil.createKeySaveECS(dir3, key, false);
		LOG.info("Se elimina el objeto del bucket: {}", keyBuscar);
		amazonS3.deleteObject(s3Bucket, keyBuscar);
	}
	
	/**
	 * Removes only the document itself and leaves any signature object that its metadata refers
	 * to.
	 */
	private void deleteObjectSinFirma(String dir3, String key)throws EcsException {
		final String keyEliminar = SaveEcsUtil.createKeySaveECS(dir3, key, false);
		LOG.info("Se elimina el objeto del bucket: {}", keyEliminar);
		this.amazonS3.deleteObject(this.s3Bucket, keyEliminar);
		
	}

	/**
	 * Used by renameObject. It works like the public copyObject, but it does not check whether the
	 * destination exists and does not copy the signature, so an ENI copy keeps the source's
	 * signature id.
	 */
	private void copyObject(String dir3, String key, String newKey)throws EcsException, IOException, EcsMetadataValidationException {
		final String srcKeyFormed = SaveEcsUtil.createKeySaveECS(dir3, key, false);
		final String destKeyFormed = SaveEcsUtil.createKeySaveECS(dir3, newKey, false);
		final CopyObjectRequest copyObjectRequest = new CopyObjectRequest(this.s3Bucket, srcKeyFormed, this.s3Bucket, destKeyFormed);
		ObjectMetadata objectMetadata = this.getObjectMetadata(dir3, this.s3Bucket, key);

		if (MetadataConverterENI.isObjectENI(objectMetadata)) {
			final EcsMetadatoENI ecsMetadatoENI = this.getMetadatosObjectENI(dir3, key);
			ecsMetadatoENI.setIdentificadorDocumento(newKey);
			copyObjectRequest.setNewObjectMetadata(MetadataConverterENI.convertMetadataToEcs(newKey, ecsMetadatoENI));
		}

		LOG.info("Se copia el objeto: {} al destino: {}", srcKeyFormed, destKeyFormed);
		try {
			this.amazonS3.copyObject(copyObjectRequest);
		}catch(AmazonS3Exception s3) {
			throw UtilExceptionEcs.parseaMensaje(dir3,this.s3Bucket,key,s3.getStatusCode(),s3.getMessage());
		}
	}

	private S3Object getContentS3Amazon(String dir3, String bucket, String key) throws EcsException {
		// A null version makes GetObjectRequest fetch the current version of the object.
		return this.getContentS3Amazon(dir3, bucket, key, null);
	}

	private S3Object getContentS3Amazon(String dir3, String bucket, String key, String version) throws EcsException {
		try {
			final String keySearch = SaveEcsUtil.createKeySaveECS(dir3,key,false);
			return amazonS3.getObject(new GetObjectRequest(bucket, keySearch, version));
		}catch(AmazonS3Exception s3) {
			// Errors are reported with the caller's unformed key, not the formed storage key.
			throw UtilExceptionEcs.parseaMensaje(dir3, bucket, key,s3.getStatusCode(),s3.getMessage());
		}
	}

	private String saveDocument(String dir3, String key, File fileContent, ObjectMetadata objectMetadata) throws FileNotFoundException, EcsException {

		// Refuses to overwrite: an existing key throws EcsException before anything is uploaded.
		if (this.existsObject(dir3, key)) {
			LOG.error("Ya existe el key: {} en el dir3: {}", key, dir3);
			throw new EcsException("Ya existe el key: " + key + " en el dir3: " + dir3);
		}
		
		// Only this save path lets scapeDir3 decide, through requiereDir3Save, how the key is
		// formed; every other method forms keys with false.
		boolean requiredDir3 = SaveEcsUtil.requiereDir3Save(this.scapeDir3);
		final String keySave = SaveEcsUtil.createKeySaveECS(dir3,key,requiredDir3);
		LOG.info("Se crea Object con identificador: {} con permiso Privado", keySave);
		// The object is stored with a Private canned ACL, so the bucket owner holds the only grant
		// until addAccessObject adds others.
		final PutObjectRequest putObject = new PutObjectRequest(this.s3Bucket, keySave, new FileInputStream(fileContent), objectMetadata)
				.withCannedAcl(CannedAccessControlList.Private);
		this.amazonS3.putObject(putObject);
		// Returns the formed storage key, which may differ from the caller's key.
		return keySave;
	}
	

	private ObjectMetadata getObjectMetadata(String dir3, String bucket, String key) throws EcsException {
		try {
			// S3 errors, such as a missing key, are converted to EcsException by parseaMensaje
			// using the caller's unformed key.
			return amazonS3.getObjectMetadata(bucket, SaveEcsUtil.createKeySaveECS(dir3, key, false));
		}catch(AmazonS3Exception s3) {
			throw UtilExceptionEcs.parseaMensaje(dir3, bucket, key, s3.getStatusCode(), s3.getMessage());
		}

	}
}

package es.gob.jalnevex.ecsLibrary.services;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.AWSStaticCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.client.builder.AwsClientBuilder;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3ClientBuilder;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * Clase que permite crear un AmazonS3 a partir de sus atributos de configuración.
 *
 */
public class GenerateClientService {

	protected String s3Protocol;
	protected String s3SignerOverride;
	protected String s3Region;
	protected String s3Endpoint;
	protected String s3AccessKeyId;
	protected String s3SecretKey;
	protected String s3Bucket;
	protected String s3MaxConnections;

	protected AmazonS3 amazonS3;
	protected boolean scapeDir3;

	/**
	 * Genera un Amazon S3 a partir de los atributos de configuración.
	 * 
	 * @return un objeto AmazonS3 usado para las conexiones con S3.
	 */
	protected AmazonS3 getS3Client() {
		AwsClientBuilder.EndpointConfiguration ec = new AwsClientBuilder.EndpointConfiguration(this.s3Endpoint, this.s3Region);

		ClientConfiguration conf = new ClientConfiguration();

		// Any value other than "https" in any letter case, including null or empty, falls back to
		// plain HTTP.
		conf.setProtocol(StringUtils.isNotEmpty(this.s3Protocol)
				&& this.s3Protocol.equalsIgnoreCase(Protocol.HTTPS.toString()) ? Protocol.HTTPS : Protocol.HTTP);
		conf.setSignerOverride(this.s3SignerOverride);

		if (StringUtils.isNotEmpty(this.s3MaxConnections)) {
			try {
				// A non-numeric value keeps the default; zero or negative numbers still parse and
				// are passed on as given.
				conf.setMaxConnections(Integer.parseInt(this.s3MaxConnections));
			} catch (NumberFormatException e) {
				// valor no numérico: se mantiene el número de conexiones por defecto
			}
		}

		BasicAWSCredentials credentials = new BasicAWSCredentials(this.s3AccessKeyId, this.s3SecretKey);

		// Path-style access puts the bucket in the URL path instead of the host name, so a custom
		// endpoint can serve buckets without a DNS name per bucket.
		return AmazonS3ClientBuilder.standard().withCredentials(new AWSStaticCredentialsProvider(credentials))
				.withEndpointConfiguration(ec).withClientConfiguration(conf).withPathStyleAccessEnabled(true).build();

	}

}

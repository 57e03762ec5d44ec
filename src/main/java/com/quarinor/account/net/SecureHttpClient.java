/*
 * Builds one shared OkHttpClient whose TLS layer trusts only a certificate embedded as PEM text.
 * createSslSocketFactory turns a certificate stream into a socket factory. The nested holder class
 * calls it once, when getClient is first invoked, and then applies 15-second connect, write and
 * read timeouts. Every caller of getClient shares the same client and its connection settings.
 */
package com.quarinor.account.net;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.OkHttpClient;

import okio.Buffer;

public class SecureHttpClient {

	/**
	 * 创建 SSLSocketFactory {@link javax.net.ssl.SSLSocketFactory}
	 *
	 * @param inputStream https 证书输入流
	 * @return {@link SSLSocketFactory} or null
	 */
	public static SSLSocketFactory createSslSocketFactory(InputStream inputStream) {

		// A null stream, or any failure while parsing the certificate or setting up TLS, ends with
		// a null return, and exceptions are only printed.
		if (inputStream != null) {
			try {
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				Certificate cer;
				cer = cf.generateCertificate(inputStream);
				String keyStoreType = KeyStore.getDefaultType();
				KeyStore keyStore = KeyStore.getInstance(keyStoreType);
				// Loading with null creates an empty key store, and without this call
				// setCertificateEntry throws because the store is uninitialized.
				keyStore.load(null);
				// The single certificate is stored under alias "0". It is the only entry, so the
				// trust managers built from this store accept only servers whose chain leads to
				// it.
				keyStore.setCertificateEntry(Integer.toString(0), cer);
				// 关闭流
				try {
					// The stream is closed once the certificate has been read, since nothing later
					// needs it, and a failure to close is ignored.
					if (null != inputStream) {
						inputStream.close();
					}
				} catch (IOException ignored) {
				}
				SSLContext sslContext;
				sslContext = SSLContext.getInstance("TLS");
				String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
				tmf.init(keyStore);
				// Passing null key managers means the client presents no certificate of its own,
				// so only server verification changes.
				sslContext.init(null, tmf.getTrustManagers(), new SecureRandom());
				return sslContext.getSocketFactory();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public static OkHttpClient getClient() {
		return ClientHolder.client;
	}

	/**
	 * This is an initialization-on-demand holder: the JVM initializes the class, and so builds the
	 * client, only on first access, once and thread-safely.
	 */
	private static class ClientHolder {
		private static final OkHttpClient client = buildClient();

		private static OkHttpClient buildClient() {

			// The okio Buffer holds the PEM text in memory and exposes it as an InputStream for
			// the certificate parser.
			Buffer buffer = new Buffer();
			// 将证书转换成输入流并设置缓冲
			InputStream inputStream = buffer.writeUtf8("-----BEGIN CERTIFICATE-----\nMIIHAzCCBeugAwIBAgIQdSfD98MlqmJlqGAwP0QbRTANBgkqhkiG9w0BAQsFADB+\nMQswCQYDVQQGEwJVUzEdMBsGA1UEChMUU3ltYW50ZWMgQ29ycG9yYXRpb24xHzAd\nBgNVBAsTFlN5bWFudGVjIFRydXN0IE5ldHdvcmsxLzAtBgNVBAMTJlN5bWFudGVj\nIENsYXNzIDMgU2VjdXJlIFNlcnZlciBDQSAtIEc0MB4XDTE3MDczMTAwMDAwMFoX\nDTIwMDczMDIzNTk1OVowgZAxCzAJBgNVBAYTAkNOMQ8wDQYDVQQIDAbkuIrmtbcx\nDzANBgNVBAcMBuS4iua1tzEzMDEGA1UECgwq5LiK5rW35paQ6K6v5pWw5o2u6YCa\n5L+h5oqA5pyv5pyJ6ZmQ5YWs5Y+4MRIwEAYDVQQLDAnmioDmnK/pg6gxFjAUBgNV\nBAMMDSoucGhpY29tbS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIB\nAQCpxOcJiYn7ug7G3Hq/h8cdUgg79AsNd+mqsGYk46EOj4JSQp43YBXdI3K7ST+s\nc3Im9uk5HixTEVDNhNaDbz5EFN93NnGCYSI3rXzdKQ/8dEyHxWfkvBpyTVGLmT9W\nRaXdUYsFojD4JbvCYW2SBXSLI+vNXRH5chvlMDZq6WoX8oP4JhOnqnrXMBuYQkXC\ncni1EwBPrabHFbtf78Q3bp7ea2bMkz+NpKB/V79tCOrlovamtR0n4Z4PqQXM3f4C\nI3afdVV+nfopVQIyFDKf45vJhFD7r4IPy3mFyuX49ikax3KwuaBwBnr2vKJZpI49\n3YEdAvMYqgtLWMoJprjorrk1AgMBAAGjggNoMIIDZDAlBgNVHREEHjAcgg0qLnBo\naWNvbW0uY29tggtwaGljb21tLmNvbTAJBgNVHRMEAjAAMA4GA1UdDwEB/wQEAwIF\noDArBgNVHR8EJDAiMCCgHqAchhpodHRwOi8vc3Muc3ltY2IuY29tL3NzLmNybDBh\nBgNVHSAEWjBYMFYGBmeBDAECAjBMMCMGCCsGAQUFBwIBFhdodHRwczovL2Quc3lt\nY2IuY29tL2NwczAlBggrBgEFBQcCAjAZDBdodHRwczovL2Quc3ltY2IuY29tL3Jw\nYTAdBgNVHSUEFjAUBggrBgEFBQcDAQYIKwYBBQUHAwIwHwYDVR0jBBgwFoAUX2DP\nYZBV34RDFIpgKrL1evRDGO8wVwYIKwYBBQUHAQEESzBJMB8GCCsGAQUFBzABhhNo\ndHRwOi8vc3Muc3ltY2QuY29tMCYGCCsGAQUFBzAChhpodHRwOi8vc3Muc3ltY2Iu\nY29tL3NzLmNydDCCAfUGCisGAQQB1nkCBAIEggHlBIIB4QHfAHYA3esdK3oNT6Yg\ni4GtgWhwfi6OnQHVXIiNPRHEzbbsvswAAAFdlmPatAAABAMARzBFAiEAy3NnACn7\nLnSxx+nIy6UIpMnYBuOVva6DzQkSp+baaN8CIGr4pIr1gEV1Pe9J4Bpq3l1cL2SX\ncfzb3wacBaTNsM8PAHYApLkJkLQYWBSHuxOizGdwCjw1mAT5G9+443fNDsgN3BAA\nAAFdlmPa2QAABAMARzBFAiEA7oCAe2Dl/3dTFDx8n/GfadK+CdEfeO1dYOrTOabn\n7w4CIBdurjzxOGmOpTK3c/vg6E1/IHWU6+nOGiLp60+JlxlVAHUA7ku9t3XOYLrh\nQmkfq+GeZqMPfl+wctiDAMR7iXqo/csAAAFdlmPa7wAABAMARjBEAiB0aP8NaB+9\nTYBj6kItWwpf/jwoLVnq5yDPPWUnSkPpnQIgPE3MxU81lQwyPLr2WwrKswb8mVuc\nAoHFE+3tyGyYQ18AdgC8eOHfxfY8aEZJM02hD6FfCXlpIAnAgbTz9pF/Ptm4pQAA\nAV2WY9unAAAEAwBHMEUCIBPMbDD1DQScvijRThaz3t0MLDD0/eof3AVV2FkgCSir\nAiEA17x+7rFE0gdjl9lxcTaFogJvLnea1bxzbgC68SjDWI4wDQYJKoZIhvcNAQEL\nBQADggEBAFULXBM5aSIMyi1t/rz0iAnB7Ti0a1ZpVylo3E9MSB/SXyBftbvk6Gg1\neJdDR/JxtMYfQn5XEwRDoNb19srERnWpCyMxtlvXJqMfUmjSCwYlk1ZsE6X8PAQP\nEIAaYPaRuzjPFIeqT96kT3cm0FdPsy5MdzKLYKGoaMB6LiFgpRaO8NIbrLfNs4T1\nKvGfgBC2NH8rFWTsvuA8Y7qr56w6nNb+ThqW7WykFipu6z1J4M8XpvgVw7LJHkQd\n4yAkGvK0f/i+vKM2XGA3tdteEKLjHWusfPKzCTk/EKUsoPRkTXFNxIOXx3GIoisP\nJB/lOiE4wvm4M+NRBAjf/QeMQqkFX5Y=\n-----END CERTIFICATE-----").inputStream();
			//通过证书输入流创建 SSLSocketFactory
			SSLSocketFactory factory = createSslSocketFactory(inputStream);
			// Each timeout is 15000 ms, or 15 seconds, and TLS connections of this client use the
			// factory from createSslSocketFactory instead of the platform default.
			OkHttpClient.Builder builder = new OkHttpClient.Builder().sslSocketFactory(factory)
					.connectTimeout(15000L, TimeUnit.MILLISECONDS)
					.writeTimeout(15000L, TimeUnit.MILLISECONDS)
					.readTimeout(15000L, TimeUnit.MILLISECONDS);
			return builder.build();
		}
	}
}

/*
 * Builds one shared OkHttpClient whose TLS connections are checked against a single embedded
 * certificate rather than the platform's trusted authorities. createSslSocketFactory loads a
 * certificate stream into a fresh in-memory KeyStore, derives trust managers from it and stores
 * the first one in the static trustManager field. buildClient then hands that field to OkHttp
 * together with the factory, so the factory must be created before the field is read. The client
 * is made lazily, on the first getClient call, through a holder class.
 */
package com.quarinor.update.api;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import okio.Buffer;

/**
 * 描 述：提供有证书认证的okhttp客户端
 */

public class SslHttpClients {

    /** Trust manager of the last factory made, which OkHttp takes along with the factory. */
    private static X509TrustManager trustManager;

    /**
     * Returns null when the stream is null or any step throws; then trustManager keeps its earlier
     * value, which is null if no factory was ever made.
     */
    public static SSLSocketFactory createSslSocketFactory(InputStream
                                                                  certificate) {
        // 默认生成空的sslSocketFactory
        SSLSocketFactory sslSocketFactory = null;
        if (certificate != null) {
            try {
                // 实例化证书工厂
                CertificateFactory certificateFactory = CertificateFactory
                        .getInstance("X.509");
                // 创建一个证书密匙库
                KeyStore keyStore = KeyStore.getInstance(KeyStore
                        .getDefaultType());
                // 密匙库初始化
                keyStore.load(null);
                // The parsed certificate is the only entry, stored under alias "0";
                // generateCertificate accepts DER bytes or PEM text such as the one built below.
                keyStore.setCertificateEntry(Integer.toString(0), certificateFactory
                        .generateCertificate(certificate));
                // The stream is closed once the certificate has been read, and a failure while
                // closing is ignored.
                if (certificate != null) {
                    try {
                        certificate.close();
                    } catch (IOException e) {
                    }
                }
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // 实例化密匙库管理工厂
                TrustManagerFactory trustManagerFactory = TrustManagerFactory
                        .getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // Built from this KeyStore, the trust managers accept only chains that lead to the
                // one stored certificate.
                trustManagerFactory.init(keyStore);
                sslContext.init(
                        null,
                        trustManagerFactory.getTrustManagers(),
                        new SecureRandom());
                // The first trust manager is cast to X509TrustManager and kept, because OkHttp
                // takes it alongside the socket factory.
                trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
                sslSocketFactory = sslContext.getSocketFactory();
            } catch (Exception e) {
                // Any failure is printed and swallowed, and the null factory is returned.
                e.printStackTrace();
            }
        }
        return sslSocketFactory;
    }


    /**
     * The first call triggers ClientHolder initialization; every later call returns that same
     * instance.
     */
    public static OkHttpClient getClient() {
        return ClientHolder.client;
    }

    /**
     * http客户端持有器
     */
    private static class ClientHolder {
        /**
         * The JVM initializes the holder class once, on first access, so the client is built
         * lazily and only once even when several threads call getClient together.
         */
        private static final OkHttpClient client = buildClient();

        private static OkHttpClient buildClient() {
            // The embedded PEM text is written into an okio Buffer to get an InputStream. After
            // this call, trustManager holds the matching trust manager if creation succeeded.
            SSLSocketFactory sslSocketFactory = createSslSocketFactory(new Buffer()
                    .writeUtf8("-----BEGIN CERTIFICATE-----\nMIIHAzCCBeugAwIBAgIQdSfD98MlqmJlqGAwP0QbRTANBgkqhkiG9w0BAQsFADB+\nMQswCQYDVQQGEwJVUzEdMBsGA1UEChMUU3ltYW50ZWMgQ29ycG9yYXRpb24xHzAd\nBgNVBAsTFlN5bWFudGVjIFRydXN0IE5ldHdvcmsxLzAtBgNVBAMTJlN5bWFudGVj\nIENsYXNzIDMgU2VjdXJlIFNlcnZlciBDQSAtIEc0MB4XDTE3MDczMTAwMDAwMFoX\nDTIwMDczMDIzNTk1OVowgZAxCzAJBgNVBAYTAkNOMQ8wDQYDVQQIDAbkuIrmtbcx\nDzANBgNVBAcMBuS4iua1tzEzMDEGA1UECgwq5LiK5rW35paQ6K6v5pWw5o2u6YCa\n5L+h5oqA5pyv5pyJ6ZmQ5YWs5Y+4MRIwEAYDVQQLDAnmioDmnK/pg6gxFjAUBgNV\nBAMMDSoucGhpY29tbS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIB\nAQCpxOcJiYn7ug7G3Hq/h8cdUgg79AsNd+mqsGYk46EOj4JSQp43YBXdI3K7ST+s\nc3Im9uk5HixTEVDNhNaDbz5EFN93NnGCYSI3rXzdKQ/8dEyHxWfkvBpyTVGLmT9W\nRaXdUYsFojD4JbvCYW2SBXSLI+vNXRH5chvlMDZq6WoX8oP4JhOnqnrXMBuYQkXC\ncni1EwBPrabHFbtf78Q3bp7ea2bMkz+NpKB/V79tCOrlovamtR0n4Z4PqQXM3f4C\nI3afdVV+nfopVQIyFDKf45vJhFD7r4IPy3mFyuX49ikax3KwuaBwBnr2vKJZpI49\n3YEdAvMYqgtLWMoJprjorrk1AgMBAAGjggNoMIIDZDAlBgNVHREEHjAcgg0qLnBo\naWNvbW0uY29tggtwaGljb21tLmNvbTAJBgNVHRMEAjAAMA4GA1UdDwEB/wQEAwIF\noDArBgNVHR8EJDAiMCCgHqAchhpodHRwOi8vc3Muc3ltY2IuY29tL3NzLmNybDBh\nBgNVHSAEWjBYMFYGBmeBDAECAjBMMCMGCCsGAQUFBwIBFhdodHRwczovL2Quc3lt\nY2IuY29tL2NwczAlBggrBgEFBQcCAjAZDBdodHRwczovL2Quc3ltY2IuY29tL3Jw\nYTAdBgNVHSUEFjAUBggrBgEFBQcDAQYIKwYBBQUHAwIwHwYDVR0jBBgwFoAUX2DP\nYZBV34RDFIpgKrL1evRDGO8wVwYIKwYBBQUHAQEESzBJMB8GCCsGAQUFBzABhhNo\ndHRwOi8vc3Muc3ltY2QuY29tMCYGCCsGAQUFBzAChhpodHRwOi8vc3Muc3ltY2Iu\nY29tL3NzLmNydDCCAfUGCisGAQQB1nkCBAIEggHlBIIB4QHfAHYA3esdK3oNT6Yg\ni4GtgWhwfi6OnQHVXIiNPRHEzbbsvswAAAFdlmPatAAABAMARzBFAiEAy3NnACn7\nLnSxx+nIy6UIpMnYBuOVva6DzQkSp+baaN8CIGr4pIr1gEV1Pe9J4Bpq3l1cL2SX\ncfzb3wacBaTNsM8PAHYApLkJkLQYWBSHuxOizGdwCjw1mAT5G9+443fNDsgN3BAA\nAAFdlmPa2QAABAMARzBFAiEA7oCAe2Dl/3dTFDx8n/GfadK+CdEfeO1dYOrTOabn\n7w4CIBdurjzxOGmOpTK3c/vg6E1/IHWU6+nOGiLp60+JlxlVAHUA7ku9t3XOYLrh\nQmkfq+GeZqMPfl+wctiDAMR7iXqo/csAAAFdlmPa7wAABAMARjBEAiB0aP8NaB+9\nTYBj6kItWwpf/jwoLVnq5yDPPWUnSkPpnQIgPE3MxU81lQwyPLr2WwrKswb8mVuc\nAoHFE+3tyGyYQ18AdgC8eOHfxfY8aEZJM02hD6FfCXlpIAnAgbTz9pF/Ptm4pQAA\nAV2WY9unAAAEAwBHMEUCIBPMbDD1DQScvijRThaz3t0MLDD0/eof3AVV2FkgCSir\nAiEA17x+7rFE0gdjl9lxcTaFogJvLnea1bxzbgC68SjDWI4wDQYJKoZIhvcNAQEL\nBQADggEBAFULXBM5aSIMyi1t/rz0iAnB7Ti0a1ZpVylo3E9MSB/SXyBftbvk6Gg1\neJdDR/JxtMYfQn5XEwRDoNb19srERnWpCyMxtlvXJqMfUmjSCwYlk1ZsE6X8PAQP\nEIAaYPaRuzjPFIeqT96kT3cm0FdPsy5MdzKLYKGoaMB6LiFgpRaO8NIbrLfNs4T1\nKvGfgBC2NH8rFWTsvuA8Y7qr56w6nNb+ThqW7WykFipu6z1J4M8XpvgVw7LJHkQd\n4yAkGvK0f/i+vKM2XGA3tdteEKLjHWusfPKzCTk/EKUsoPRkTXFNxIOXx3GIoisP\nJB/lOiE4wvm4M+NRBAjf/QeMQqkFX5Y=\n-----END CERTIFICATE-----")
                    .inputStream());
            // OkHttp takes the factory with its trust manager (the single-argument overload
            // throws on JDK 9+). It receives null if creating the factory failed. Connect, write
            // and read each time out after 30 seconds.
            return new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory, trustManager)
                    .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                    .readTimeout(30000L, TimeUnit.MILLISECONDS)
                    .build();
        }
    }

}

/*
 * An X509TrustManager that forwards client and server certificate checks to the platform's default
 * X509 trust manager. That manager is looked up again through TrustManagerFactory on every check.
 * A failure of the lookup itself surfaces as CertificateException, so callers see it the same way
 * as a rejected chain.
 */
package app.layout;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class PlatformTrustManager implements X509TrustManager {
   public final void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      systemTrustManager().checkClientTrusted(chain, authType);
   }

   public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
      systemTrustManager().checkServerTrusted(chain, authType);
   }

   /**
    * Reports an empty issuer array whatever the platform manager holds.
    */
   public final X509Certificate[] getAcceptedIssuers() {
      X509Certificate[] issuers = new X509Certificate[0];
      return issuers;
   }

   // Certificates are validated against the platform's default trust store.
   private static X509TrustManager systemTrustManager() throws CertificateException {
      try {
         TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
         // A null KeyStore makes the factory use the platform's default trust anchors.
         factory.init((KeyStore) null);
         // The first X509TrustManager the factory returns is used. If there is none, the loop ends
         // and the exception below is thrown.
         for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
               return (X509TrustManager) manager;
            }
         }
      } catch (GeneralSecurityException e) {
         throw new CertificateException(e);
      }
      throw new CertificateException("No default X509TrustManager available");
   }
}

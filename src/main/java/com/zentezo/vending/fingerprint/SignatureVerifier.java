/*
 * Verifies an RSA signature over raw bytes using the public key from an X.509 certificate.
 * verifySignature rejects null inputs and base64-decodes the key and signature when they hold only
 * base64 characters and whitespace. It then maps the algorithm constant to a JCA name and hands
 * off to verifyWithAlgorithm, which returns 0 for a valid signature and 1 otherwise.
 */
package com.zentezo.vending.fingerprint;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignatureVerifier
{
  public static final int SIG_MD2 = 257;
  public static final int SIG_MD5 = 258;
  public static final int SIG_SHA1 = 259;

  public static int verifySignature(int sig, byte[] unencryptKey, byte[] signedData, byte[] signValue)
      throws Exception
  {
    if (unencryptKey == null) {
      throw new VerifyException(-2147483641, "Verify failed! Key cann't be null!");
    }
    if (signedData == null) {
      throw new VerifyException(-2147483641, "Verify failed! The data to be signed cann't be null!");
    }
    if (signValue == null) {
      throw new VerifyException(-2147483641, "Verify failed! The signed data cann't be null!");
    }

    // normalizeBase64 returns null when any byte falls outside the base64 set, such as binary DER,
    // and the bytes are then used as given.
    byte[] decodeKey = normalizeBase64(unencryptKey);
    if (decodeKey != null) {
      unencryptKey = AppIdentifier.base64decode(new String(decodeKey));
    }
    byte[] decodeSignedValue = normalizeBase64(signValue);
    if (decodeSignedValue != null) {
      signValue = AppIdentifier.base64decode(new String(decodeSignedValue));
    }

    String signAlgorithm = "";
    // Only the three constants are accepted; e.g. 259 selects SHA1WITHRSA and any other value
    // throws.
    if (sig == 257) {
      signAlgorithm = "MD2WITHRSA";
    } else if (sig == 258) {
      signAlgorithm = "MD5WITHRSA";
    } else if (sig == 259) {
      signAlgorithm = "SHA1WITHRSA";
    } else {
      throw new VerifyException(-2147483643, "Don't Support Your Algorithms");
    }

    return verifyWithAlgorithm(signAlgorithm, unencryptKey, signedData, signValue);
  }

  public static int verifyWithAlgorithm(String signAlgorithm, byte[] key, byte[] recvData, byte[] recvSignedData)
  {
    try
    {
      // Any failure, including a malformed certificate or an unknown algorithm, is caught below
      // and reported as 1, the same as a mismatch.
      PublicKey pubKey = loadPublicKey(key);
      byte[] signedData = recvSignedData;

      Signature signching = Signature.getInstance(signAlgorithm);

      signching.initVerify(pubKey);

      signching.update(recvData);
      if (signching.verify(signedData)) {
        return 0;
      }
      return 1;
    } catch (Throwable e) {
    }
    return 1;
  }

  public static byte[] normalizeBase64(byte[] dataBytes)
  {
    String validcode = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789/+= \r\n-";

    // Bytes 0x80 and above are negative in Java, so indexOf finds no match and such input returns
    // null.
    for (int i = 0; i < dataBytes.length; ++i)
    {
      if (validcode.indexOf(dataBytes[i]) == -1) {
        return null;
      }

    }

    StringBuffer sb = new StringBuffer(dataBytes.length);

    String str = new String(dataBytes);

    // Spaces, CR and LF are dropped so line-wrapped base64 decodes as one run; e.g. "ab cd\n"
    // becomes "abcd".
    for (int i = 0; i < str.length(); ++i)
    {
      if ((str.charAt(i) == ' ') || (str.charAt(i) == '\r') || (str.charAt(i) == '\n')) {
        continue;
      }
      sb.append(str.charAt(i));
    }

    return sb.toString().getBytes();
  }

  private static PublicKey loadPublicKey(byte[] publicKeyText)
    throws CertificateException
  {
    X509Certificate cert = null;
    ByteArrayInputStream fis = new ByteArrayInputStream(publicKeyText);
    CertificateFactory cf = CertificateFactory.getInstance("X.509");

    // generateCertificate accepts DER or PEM certificate bytes, and only the public key is taken
    // from the result.
    cert = (X509Certificate)cf.generateCertificate(fis);
    return cert.getPublicKey();
  }
}

package com.zentezo.vending.copyright;

import com.zentezo.vending.fingerprint.SignatureVerifier;
import com.zentezo.vending.fingerprint.VerifyException;
import com.zentezo.vending.network.LogProxy;

public class CopyrightUtil {

    public static boolean verifyCopyright(String localCopyright, CopyrightInfo copyrightInfo, String keyContentForTAAC) {
        int start = localCopyright.indexOf("<APPID>");
        int end = localCopyright.indexOf("</APPID>") + "</APPID>".length();

        LogProxy.log(0, "CopyrightUtil", "localCopyright-->" + localCopyright);

        // The closing tag is 8 characters long, so a missing </APPID> gives end = -1 + 8 = 7,
        // which is below 21 and rejected, as is a missing <APPID>.
        if (start < 0 || end < 21) {
            return false;
        }

        String cidcContent = localCopyright.substring(start, end);

        LogProxy.log(0, "CopyrightUtil", "CIDC content is: " + cidcContent);

        // Starts as failure; an exception in the block leaves it at 1, so only a verifier result
        // of 0 lets the check go on.
        int status = 1;
        try {
            byte[] publicKeyForCIDC = copyrightInfo.getContentSignature().getCertificate().trim().getBytes();
            byte[] signedContentForCIDC = cidcContent.trim().getBytes();
            byte[] contentSignatureForCIDC = copyrightInfo.getContentSignature().getSignatureValue().trim().getBytes();
            status = SignatureVerifier.verifySignature(
                    SignatureVerifier.SIG_SHA1,
                    publicKeyForCIDC,
                    signedContentForCIDC,
                    contentSignatureForCIDC);
        } catch (VerifyException ex) {
            LogProxy.log(0, "CopyrightUtil", ex.getMessage());
        } catch (Exception ex) {
            LogProxy.log(1, "CopyrightUtil", "base 64 decrypt license file failure");
        }

        LogProxy.log(0, "CopyrightUtil", "CIDC verifyWithCert result is: " + status);

        if (status != 0) {
            return false;
        }

        start = localCopyright.indexOf("<APPID>");
        end = localCopyright.indexOf("</contentSignature>") + "</contentSignature>".length();

        // This span starts at the same tag as the first one, so the second signature covers the
        // already checked APPID section plus the content signature element.
        String taacContent = localCopyright.substring(start, end);
        LogProxy.log(0, "CopyrightUtil", "TAAC content is: " + taacContent);

        status = 1;

        try {
            // Unlike the CIDC inputs, this key is passed on without trimming.
            byte[] publicKeyForTAAC = keyContentForTAAC.getBytes();
            byte[] signedContentForTAAC = taacContent.trim().getBytes();
            byte[] contentSignatureForTAAC = copyrightInfo.getCopyrightSignature().getSignature().trim().getBytes();
            status = SignatureVerifier.verifySignature(
                    SignatureVerifier.SIG_SHA1,
                    publicKeyForTAAC,
                    signedContentForTAAC,
                    contentSignatureForTAAC);
        } catch (VerifyException ex) {
            LogProxy.log(2, "CopyrightUtil", ex.getMessage());
        } catch (Exception ex) {
            LogProxy.log(1, "CopyrightUtil", "base 64 decrypt license file failure");
        }

        LogProxy.log(0, "CopyrightUtil", "TAAC verifyWithCert result is: " + status);

        if (status == 0) {
            return true;
        }

        return false;
    }
}

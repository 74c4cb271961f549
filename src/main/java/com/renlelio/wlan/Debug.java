package com.renlelio.wlan;

/**
 * debug
 */
public class Debug {
    /**
     * debug flag
     */
    public static final boolean FLAG = true;
    /**
     * apply secure certificate ip dress
     */
    private static final String IP_DRESS = "203.0.113.10:8088";
    /**
     * local certificate
     */
    public static final String strLocalCert =
            "MIICbzCCAdqgAwIBAgIBcTALBgkqhkiG9w0BAQUwRDELMAkGA1UEBhMCQ04xFTATBgNVBAoMDENoaW5hIE1vYmlsZTEeMBwGA1UEAww"
                    + "VQ2hpbmEgTW9iaWxlIFJvb3QgQ0ExMB4XDTEwMDMxMDA0MDAwMFoXDTQwMDMxMDA0MDAwMFowIDELMAkGA1UEBhMCQ04xETAPBgNVBAM"
                    + "MCOS4quS6umNhMIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDUjb/9NtUXSNNfVEkTKOETpPf450fUQqvp7cNrJeGeH6Lq8bnR"
                    + "MspSRNLCKiv3xcWhx6u8qbvWhMybwipS3ok8kUMoggEeozwAaHH9uvzyZ8j+jLgdrS/q1r4sszqPYIxSe7YZqPu4IqCqBF1y9WRK"
                    + "c5ILMt4xCF+7Ety7e9uBZwIDAQABo4GYMIGVMB8GA1UdIwQYMBaAFAMXx8Mv4Mqiyi3rawngu4lOMHXJMB0GA1UdDgQWBBR6++/V"
                    + "poG/QEkeqkozsujjFkbT9jAMBgNVHRMEBTADAQH/MDgGA1UdHwQxMC8wLaAroCmGJ2h0dHA6Ly93d3cuY2NpdC5jb20uY24vc3lzdGVtY"
                    + "2EvY3JsLmNybDALBgNVHQ8EBAMCAYYwCwYJKoZIhvcNAQEFA4GBAJZxdAxfIhTYafG8GymR4fbK4B8rWbB24WayigADhW2inU4Z"
                    + "1C5IYNrNVvTzhnk/7MsCURzhv6+X9z27/SRcyZxHcgSeAnKym7s1FP/7dfbLifywlgBTFFkbd0HtJtLGqZnlakANb/rQG223I6RH"
                    + "vA/CNbeDDsgRX+jYbIwVjDgC";
}

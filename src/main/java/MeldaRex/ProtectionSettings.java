package MeldaRex;

/**
 * Where the signing key and certificate are: a PKCS#12 or JKS key store file and its password.
 */
record ProtectionSettings(String keyStoreFile, String password) {
}

/*
 * Maps a two-byte SSL cipher suite number to what a connection needs to use that suite: the MAC
 * algorithm, the key exchange and server certificate kinds, key and IV sizes, an export flag, and
 * a new bulk cipher object for each direction. The constructors call initialize, which fills every
 * field from one switch case. matches then checks a certificate chain's public key against the
 * certificate kind the suite chose. The static hashSize, pad1 and pad2 tables are indexed by the
 * same NULL/MD5/SHA codes stored in MACalgorithm, so MAC code can get its digest length and
 * padding from that one field.
 */
package talletix.SSL;

import talletix.NullCipher;
import talletix.RC4;
import talletix.SymmetricCipher;
import talletix.Utils;
import talletix.CryptoException;
import talletix.DES;
import talletix.TripleDES;

class CipherSuite {
    /**
     * Suite numbers as they appear on the wire; the switch in initialize uses these constants as
     * its case labels.
     */
    public static final short SSL_NULL_WITH_NULL_NULL               = 0x0000;
    public static final short SSL_RSA_WITH_NULL_MD5                 = 0x0001;
    public static final short SSL_RSA_WITH_NULL_SHA                 = 0x0002;
    public static final short SSL_RSA_EXPORT_WITH_RC4_40_MD5        = 0x0003;
    public static final short SSL_RSA_WITH_RC4_128_MD5              = 0x0004;
    public static final short SSL_RSA_WITH_RC4_128_SHA              = 0x0005;
    public static final short SSL_RSA_EXPORT_WITH_DES_40_CBC_SHA    = 0x0008;
    public static final short SSL_RSA_WITH_DES_CBC_SHA              = 0x0009;
    public static final short SSL_RSA_WITH_3DES_EDE_CBC_SHA         = 0x000A;
    public static final short SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA = 0x0011;
    public static final short SSL_DHE_DSS_WITH_DES_CBC_SHA          = 0x0012;
    public static final short SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA     = 0x0013;
    public static final short SSL_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA = 0x0014;
    public static final short SSL_DHE_RSA_WITH_DES_CBC_SHA          = 0x0015;
    public static final short SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA     = 0x0016;
    public static final short SSL_DH_anon_EXPORT_WITH_RC4_40_MD5    = 0x0017;
    public static final short SSL_DH_anon_WITH_RC4_128_MD5          = 0x0018;
    public static final short SSL_DH_anon_EXPORT_WITH_DES_40_CBC_SHA= 0x0019;
    public static final short SSL_DH_anon_WITH_DES_CBC_SHA          = 0x001A;
    public static final short SSL_DH_anon_WITH_3DES_EDE_CBC_SHA     = 0x001B;
    /**
     * 0xFF91 and 0xFF93 exceed Short.MAX_VALUE, so the cast stores them as negative shorts (0xFF91
     * becomes -111), and those negative values are the case labels initialize matches.
     */
    public static final short SSL_DH_anon_WITH_NULL_SHA             = (short)0xFF91;
    public static final short SSL_DHE_DSS_WITH_NULL_SHA             = (short)0xFF93;
    /**
     * Codes for MACalgorithm; they index hashSize, pad1, pad2 and the name table in toString.
     */
    public static final int NULL = 0;
    public static final int MD5  = 1;
    public static final int SHA  = 2;
    /**
     * Codes for keyExchange and serverCertType. ANON and NULL share the value 0, so matches treats
     * a suite set to either one the same way, and toString prints that certificate kind as ANON.
     */
    public static final int ANON = 0;
    public static final int RSA  = 1;
    public static final int DH   = 2;
    public static final int DSA  = 3;
    /**
     * Digest output length in bytes for each MAC code: 0 for NULL, 16 for MD5, 20 for SHA.
     */
    public static final int[] hashSize = new int[]{0,16,20};
    /**
     * Inner and outer MAC pads for each MAC code; only the MD5 and SHA slots are filled below, so
     * pad1[NULL] and pad2[NULL] stay null.
     */
    public static byte[][] pad1 = new byte[3][], pad2 = new byte[3][];
    /* MAC padding for MD5 (48 bytes) and SHA (40 bytes) */
    static {
        // Every pad1 byte is 0x36 and every pad2 byte is 0x5c, the inner and outer pad values of
        // the SSL 3.0 MAC.
        pad1[MD5] = new byte[48];
        pad2[MD5] = new byte[48];
        Utils.setArray(pad1[MD5], (byte)0x36);
        Utils.setArray(pad2[MD5], (byte)0x5c);
        pad1[SHA] = new byte[40];
        pad2[SHA] = new byte[40];
        Utils.setArray(pad1[SHA], (byte)0x36);
        Utils.setArray(pad2[SHA], (byte)0x5c);
    }
    /**
     * Holds the number last given to initialize, narrowed to a short.
     */
    public short cipherSuite; /* cipher suite          */
    /**
     * Each initialize call creates a new object for each direction, so the client and server
     * ciphers are never the same instance.
     */
    public SymmetricCipher clientCipher; /* client bulk cipher    */
    public SymmetricCipher serverCipher; /* server bulk cipher    */
    /**
     * One of NULL, MD5 or SHA; selects the hashSize, pad1 and pad2 entries.
     */
    public int MACalgorithm;
    /**
     * Per direction: 5 for the 40-bit export suites, 8 for DES, 16 for RC4-128, 24 for 3DES, and 0
     * with no cipher.
     */
    public int keyMaterial; /* key material: server and client */
    /**
     * Equals keyMaterial in every non-export suite; in the export suites, 5 bytes of key material
     * pair with 16 here for RC4 or 8 for DES.
     */
    public int expKeyMaterial; /* exportable key material   */
    /**
     * 8 for the DES and 3DES suites (CBC block ciphers), and 0 for RC4 and the no-cipher suites.
     */
    public int IVsize; /* initialization vector size */
    /**
     * RSA or DH; it is NULL only for SSL_NULL_WITH_NULL_NULL.
     */
    public int keyExchange; /* key exchange type   */
    /**
     * initialize sets only NULL/ANON, RSA or DSA here, never DH.
     */
    public int serverCertType; /* server certificate type   */
    /**
     * True for the no-cipher suites and the 40-bit export suites, and false for the full-strength
     * ones.
     */
    public boolean isExportable;
    /**
     * Returns true when the suite needs no certificate (serverCertType 0, which covers both NULL
     * and ANON), or when the chain's public key algorithm name is exactly "RSA" or "DSA" as the
     * suite requires. With type 0 the || returns before cert is touched, so even a null chain is
     * accepted. For RSA or DSA, the chain and its key must be non-null. Any other value, DH
     * included, returns false.
     */
    public boolean matches(CertificateChain cert) {
        if ((serverCertType==NULL) || (serverCertType==RSA && cert.getPublicKey().getAlgorithm().equals("RSA")) || (serverCertType==DSA && cert.getPublicKey().getAlgorithm().equals("DSA"))) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * Narrows the number to a short, then sets every other field from the matching case. The
     * argument must be the suite number as a sign-extended short: 0xFF91 must arrive as -111,
     * because the int 65425 matches no case label. A number with no case changes only cipherSuite
     * and leaves the other fields as they were; on a new object those are zero, null and false.
     */
    public void initialize(int cipherSuiteNum) {
        cipherSuite = (short)cipherSuiteNum;
        try {
            switch(cipherSuiteNum) {
                case SSL_NULL_WITH_NULL_NULL : /* Nothing */
                    isExportable = true;
                    MACalgorithm = NULL;
                    keyExchange = NULL;
                    serverCertType = NULL;
                    IVsize = 0;
                    keyMaterial = 0;
                    expKeyMaterial = 0;
                    // Both directions still get a cipher object, so clientCipher and serverCipher
                    // are non-null after this case.
                    clientCipher = new NullCipher();
                    serverCipher = new NullCipher();
                    break;
                case SSL_RSA_WITH_NULL_MD5 : /* RSA, No Crypt, MD5 MAC */
                    isExportable = true;
                    serverCertType = RSA;
                    keyExchange = RSA;
                    MACalgorithm = MD5;
                    IVsize = 0;
                    keyMaterial = 0;
                    expKeyMaterial  = 0;
                    clientCipher = new NullCipher();
                    serverCipher = new NullCipher();
                    break;
                case SSL_RSA_WITH_NULL_SHA : /* RSA, No Crypt, SHA MAC */
                    isExportable = true;
                    serverCertType = RSA;
                    keyExchange = RSA;
                    MACalgorithm = SHA;
                    IVsize = 0;
                    keyMaterial = 0;
                    expKeyMaterial  = 0;
                    clientCipher = new NullCipher();
                    serverCipher = new NullCipher();
                    break;
                // Uses a DH exchange with no cipher and certificate kind NULL, which has the same
                // value as ANON.
                case SSL_DH_anon_WITH_NULL_SHA : /* DH, No Crypt, SHA MAC */
                    isExportable = true;
                    keyExchange = DH;
                    serverCertType = NULL;
                    MACalgorithm = SHA;
                    IVsize = 0;
                    keyMaterial = 0;
                    expKeyMaterial = 0;
                    clientCipher = new NullCipher();
                    serverCipher = new NullCipher();
                    break;
                // DH exchange under a DSA certificate, with a SHA MAC and no cipher.
                case SSL_DHE_DSS_WITH_NULL_SHA : /* DH, No Crypt, SHA MAC */
                    isExportable = true;
                    keyExchange = DH;
                    serverCertType = DSA;
                    MACalgorithm = SHA;
                    IVsize = 0;
                    keyMaterial = 0;
                    expKeyMaterial = 0;
                    clientCipher = new NullCipher();
                    serverCipher = new NullCipher();
                    break;
                // Export RC4 uses 5 secret key bytes and a 16-byte final key, with no IV because
                // RC4 is a stream cipher.
                case SSL_RSA_EXPORT_WITH_RC4_40_MD5 : /* RSA, RC4-40, MD5 MAC */
                    isExportable = true;
                    serverCertType = RSA;
                    keyExchange = RSA;
                    MACalgorithm = MD5;
                    keyMaterial = 5;
                    expKeyMaterial = 16;
                    IVsize = 0;
                    clientCipher = new RC4();
                    serverCipher = new RC4();
                    break;
                // Full-strength RC4: keyMaterial and expKeyMaterial are both 16.
                case SSL_RSA_WITH_RC4_128_MD5 : /* RSA, RC4-128, MD5 MAC */
                    isExportable = false;
                    serverCertType = RSA;
                    keyExchange = RSA;
                    MACalgorithm = MD5;
                    keyMaterial = 16;
                    expKeyMaterial = 16;
                    IVsize = 0;
                    clientCipher = new RC4();
                    serverCipher = new RC4();
                    break;
                case SSL_RSA_WITH_RC4_128_SHA : /* RSA, RC4-128, SHA MAC */
                    isExportable = false;
                    serverCertType = RSA;
                    keyExchange = RSA;
                    MACalgorithm = SHA;
                    keyMaterial = 16;
                    expKeyMaterial = 16;
                    IVsize = 0;
                    clientCipher = new RC4();
                    serverCipher = new RC4();
                    break;
                // Export DES uses 5 secret bytes, an 8-byte final key and an 8-byte IV for CBC.
                case SSL_RSA_EXPORT_WITH_DES_40_CBC_SHA : /* RSA, DES-40, SHA MAC */
                    isExportable = true;
                    serverCertType = RSA;
                    keyExchange = RSA;
                    MACalgorithm = SHA;
                    keyMaterial = 5;
                    expKeyMaterial  = 8;
                    IVsize = 8;
                    clientCipher = new DES(1);
                    serverCipher = new DES(1);
                    break;
                case SSL_RSA_WITH_DES_CBC_SHA : /* RSA, DES, SHA MAC */
                    isExportable = false;
                    serverCertType = RSA;
                    keyExchange = RSA;
                    MACalgorithm = SHA;
                    keyMaterial = 8;
                    expKeyMaterial  = 8;
                    IVsize = 8;
                    clientCipher = new DES(1);
                    serverCipher = new DES(1);
                    break;
                // The DHE suites set keyExchange to DH and take the certificate kind from the
                // signing algorithm: RSA here, and DSA in the DSS cases.
                case SSL_DHE_RSA_WITH_DES_CBC_SHA : /* DHE-RSA, DES, SHA MAC */
                    isExportable = false;
                    keyExchange = DH;
                    serverCertType = RSA;
                    MACalgorithm = SHA;
                    keyMaterial = 8;
                    expKeyMaterial  = 8;
                    IVsize = 8;
                    clientCipher = new DES(1);
                    serverCipher = new DES(1);
                    break;
                case SSL_DHE_DSS_WITH_DES_CBC_SHA : /* DHE-DSS, DES, SHA MAC */
                    isExportable = false;
                    keyExchange = DH;
                    serverCertType = DSA;
                    MACalgorithm = SHA;
                    keyMaterial = 8;
                    expKeyMaterial  = 8;
                    IVsize = 8;
                    clientCipher = new DES(1);
                    serverCipher = new DES(1);
                    break;
                // 3DES takes 24 key bytes (three 8-byte DES keys) and an 8-byte IV.
                case SSL_RSA_WITH_3DES_EDE_CBC_SHA : /* RSA, 3DES, SHA MAC */
                    isExportable = false;
                    serverCertType = RSA;
                    keyExchange = RSA;
                    MACalgorithm = SHA;
                    keyMaterial = 24;
                    expKeyMaterial = 24;
                    IVsize = 8;
                    clientCipher = new TripleDES();
                    serverCipher = new TripleDES();
                    break;
                case SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA : /* DHE-RSA, 3DES, SHA MAC */
                    isExportable = false;
                    keyExchange = DH;
                    serverCertType = RSA;
                    MACalgorithm = SHA;
                    keyMaterial = 24;
                    expKeyMaterial = 24;
                    IVsize = 8;
                    clientCipher = new TripleDES();
                    serverCipher = new TripleDES();
                    break;
                case SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA : /* DHE-DSS, 3DES, SHA MAC */
                    isExportable = false;
                    keyExchange = DH;
                    serverCertType = DSA;
                    MACalgorithm = SHA;
                    keyMaterial = 24;
                    expKeyMaterial = 24;
                    IVsize = 8;
                    clientCipher = new TripleDES();
                    serverCipher = new TripleDES();
                    break;
                case SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA : /* DHE-DSS, DES-40, SHA MAC */
                    isExportable = true;
                    keyExchange = DH;
                    serverCertType = DSA;
                    MACalgorithm = SHA;
                    keyMaterial = 5;
                    expKeyMaterial  = 8;
                    IVsize = 8;
                    clientCipher = new DES(1);
                    serverCipher = new DES(1);
                    break;
                case SSL_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA : /* DHE-RSA, DES-40, SHA MAC */
                    isExportable = true;
                    keyExchange = DH;
                    serverCertType = RSA;
                    MACalgorithm = SHA;
                    keyMaterial = 5;
                    expKeyMaterial  = 8;
                    IVsize = 8;
                    clientCipher = new DES(1);
                    serverCipher = new DES(1);
                    break;
                // Anonymous DH sets keyExchange to DH and serverCertType to ANON, so matches
                // accepts any chain.
                case SSL_DH_anon_WITH_3DES_EDE_CBC_SHA : /* DH anon, 3DES, SHA MAC */
                    isExportable = false;
                    keyExchange = DH;
                    serverCertType = ANON;
                    MACalgorithm = SHA;
                    keyMaterial = 24;
                    expKeyMaterial = 24;
                    IVsize = 8;
                    clientCipher = new TripleDES();
                    serverCipher = new TripleDES();
                    break;
                case SSL_DH_anon_WITH_DES_CBC_SHA : /* DH anon, DES, SHA MAC */
                    isExportable = false;
                    keyExchange = DH;
                    serverCertType = ANON;
                    MACalgorithm = SHA;
                    keyMaterial = 8;
                    expKeyMaterial  = 8;
                    IVsize = 8;
                    clientCipher = new DES(1);
                    serverCipher = new DES(1);
                    break;
                case SSL_DH_anon_WITH_RC4_128_MD5 : /* DH anon, RC4-128, MD5 MAC */
                    isExportable = false;
                    keyExchange = DH;
                    serverCertType = ANON;
                    MACalgorithm = MD5;
                    keyMaterial = 16;
                    expKeyMaterial = 16;
                    IVsize = 0;
                    clientCipher = new RC4();
                    serverCipher = new RC4();
                    break;
                // Uses the same sizes as the RSA export RC4 suite: 5 secret bytes paired with a
                // 16-byte final key.
                case SSL_DH_anon_EXPORT_WITH_RC4_40_MD5 : /* DH anon, RC4-40, MD5 MAC */
                    isExportable = true;
                    keyExchange = DH;
                    serverCertType = ANON;
                    MACalgorithm = MD5;
                    keyMaterial = 5;
                    expKeyMaterial = 16;
                    IVsize = 0;
                    clientCipher = new RC4();
                    serverCipher = new RC4();
                    break;
                // Uses the same sizes as the other 40-bit DES suites: 5 secret bytes, an 8-byte
                // key and an 8-byte IV.
                case SSL_DH_anon_EXPORT_WITH_DES_40_CBC_SHA : /* DH anon, DES-40, SHA MAC */
                    isExportable = true;
                    keyExchange = DH;
                    serverCertType = ANON;
                    MACalgorithm = SHA;
                    keyMaterial = 5;
                    expKeyMaterial  = 8;
                    IVsize = 8;
                    clientCipher = new DES(1);
                    serverCipher = new DES(1);
                    break;
            }
        } catch(CryptoException e) {
        }
    }
    /**
     * Turns the int codes back into names by indexing three local arrays laid out in the same
     * order as the constants; SCTarray needs four entries because DSA is 3. The suite number
     * prints in hex without leading zeros, so 0x000A prints as 0xa.
     */
    public String toString() {
        String[] MACarray = new String[]{"NULL","MD5","SHA"};
        String[] KEarray = new String[]{"NULL","RSA","DH"};
        String[] SCTarray = new String[]{"ANON","RSA","DH","DSA"};
        return "cipherSuite = 0x" + Integer.toString(cipherSuite,16) + ", clientCipher = " + clientCipher + ", serverCipher = " + serverCipher + ", MACalgorithm = " + MACarray[MACalgorithm] + ", keyMaterial = " + keyMaterial + ", expKeyMaterial = " + expKeyMaterial + ", IVsize = " + IVsize + ", keyExchange = " + KEarray[keyExchange] + ", serverCertType = " + SCTarray[serverCertType] + ", isExportable = " + isExportable;
    }
    /**
     * Starts as the no-cipher suite, with a NullCipher in both directions and no MAC.
     */
    public CipherSuite() {
        this(SSL_NULL_WITH_NULL_NULL);
    }
    /**
     * Hands the number straight to initialize; see there for the form the number must take.
     */
    public CipherSuite(int cipherSuiteNum) {
        initialize(cipherSuiteNum);
    }
}

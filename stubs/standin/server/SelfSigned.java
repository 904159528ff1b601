// Part of the Persona server stand-in: the server's RSA and DSA keys with
// self-signed X.509 (v1) certificates for its SSL port, made at start with the
// JDK's key generators and written in DER here (once per JVM).
package standin.server;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class SelfSigned
{
    private static KeyStore s_store;

    static synchronized KeyStore keyStore(char[] pass) throws Exception
    {
        if (s_store == null) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(null, pass);
            add(ks, pass, "rsa", "RSA", "SHA1withRSA", "1.2.840.113549.1.1.5", true);
            add(ks, pass, "dsa", "DSA", "SHA1withDSA", "1.2.840.10040.4.3", false);
            s_store = ks;
        }
        return s_store;
    }

    private static void add(KeyStore ks, char[] pass, String alias, String keyAlg, String sigAlg,
                            String sigOid, boolean nullParams) throws Exception
    {
        KeyPairGenerator kpg = KeyPairGenerator.getInstance(keyAlg);
        kpg.initialize(1024);
        KeyPair kp = kpg.generateKeyPair();

        byte[] algId = seq(oid(sigOid), nullParams ? new byte[] {5, 0} : new byte[0]);
        byte[] name = seq(tlv(0x31, seq(oid("2.5.4.3"), tlv(0x13, "localhost".getBytes("US-ASCII")))),
                          tlv(0x31, seq(oid("2.5.4.10"),
                                        tlv(0x13, "Persona server stand-in".getBytes("US-ASCII")))));
        SimpleDateFormat utc = new SimpleDateFormat("yyMMddHHmmss'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        byte[] validity = seq(tlv(0x17, utc.format(new Date(now - 86400000L)).getBytes("US-ASCII")),
                              tlv(0x17, utc.format(new Date(now + 3650L * 86400000L)).getBytes("US-ASCII")));
        byte[] tbs = seq(tlv(0x02, new BigInteger(63, new SecureRandom()).add(BigInteger.ONE).toByteArray()),
                         algId, name, validity, name, kp.getPublic().getEncoded());

        Signature sig = Signature.getInstance(sigAlg);
        sig.initSign(kp.getPrivate());
        sig.update(tbs);
        byte[] s = sig.sign();
        byte[] bits = new byte[s.length + 1];
        System.arraycopy(s, 0, bits, 1, s.length);
        byte[] der = seq(tbs, algId, tlv(0x03, bits));

        Certificate cert = CertificateFactory.getInstance("X.509")
            .generateCertificate(new ByteArrayInputStream(der));
        ks.setKeyEntry(alias, kp.getPrivate(), pass, new Certificate[] {cert});
    }

    private static byte[] tlv(int tag, byte[] value)
    {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(tag);
        int n = value.length;
        if (n < 0x80)
            o.write(n);
        else if (n < 0x100) {
            o.write(0x81);
            o.write(n);
        }
        else {
            o.write(0x82);
            o.write(n >> 8);
            o.write(n);
        }
        o.write(value, 0, n);
        return o.toByteArray();
    }

    private static byte[] seq(byte[]... parts)
    {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (int i = 0; i < parts.length; i++)
            o.write(parts[i], 0, parts[i].length);
        return tlv(0x30, o.toByteArray());
    }

    private static byte[] oid(String dotted)
    {
        String[] p = dotted.split("\\.");
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(Integer.parseInt(p[0]) * 40 + Integer.parseInt(p[1]));
        for (int i = 2; i < p.length; i++) {
            long v = Long.parseLong(p[i]);
            byte[] tmp = new byte[10];
            int k = tmp.length;
            tmp[--k] = (byte)(v & 0x7F);
            while ((v >>= 7) != 0)
                tmp[--k] = (byte)((v & 0x7F) | 0x80);
            o.write(tmp, k, tmp.length - k);
        }
        return tlv(0x06, o.toByteArray());
    }
}

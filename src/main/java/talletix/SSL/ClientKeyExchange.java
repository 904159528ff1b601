package talletix.SSL;

import talletix.RandomSource;
import talletix.ao;
import talletix.ap;
import talletix.b2;
import talletix.CryptoException;
import talletix.s;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

class ClientKeyExchange extends HandshakeBody {
    public ci state;
    public void erasePMS() {
        if (skx != null) {
            k = BigInteger.valueOf(0);
        } else {
            b2.setArray(pms, (byte)0);
        }
    }
    public void output(OutputStream os)
    throws IOException {
        b2.output24bit(length() - 3, os);
        if (skx != null) {
            gx.output(os);
        } else {
            os.write(encryptedPMS);
        }
    }
    public String toString() {
        if (skx != null) {
            return "gx = " + gx + ", dh = " + dh + ", skx = {" + skx + "}, k = " + k;
        } else {
            return "pms = " + b2.toHexString(pms);
        }
    }
    public s dh; /* only set if skx is not null */
    public SslBignum gx;
    public ServerKeyExchange skx;
    public BigInteger k;
    public cb serverCert; /* only set if skx is null */
    public byte[] pms; /* only set if skx is null */
    public byte[] encryptedPMS; /* only set if skx is null */
    public ClientKeyExchange(ServerKeyExchange skx, ci state) {
        this(skx, null, state);
    }
    public ClientKeyExchange(ServerKeyExchange skx, RandomSource rng, ci state) {
        this.state = state;
        this.skx = skx;
        if (rng != null) {
            dh = new s(this.skx.p.val, this.skx.g.val, rng);
            gx = new SslBignum(dh.myValue());
            k = dh.getKey(this.skx.gx.val);
        } else {
            gx = new SslBignum();
        }
    }
    public ClientKeyExchange(cb serverCert, ci state) {
        this(serverCert, null, state);
    }
    public ClientKeyExchange(cb serverCert, RandomSource rng, ci state) {
        this.state = state;
        this.serverCert = serverCert;
        if (rng != null) {
            byte[] nonce = new byte[46];
            rng.randomBytes(nonce);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                new ProtocolVersion().output(baos);
                baos.write(nonce);
            } catch(IOException e) {
            }
            pms = baos.toByteArray();
            try {
                ao enc = new ao();
                enc.initialize(rng, 0);
                if (this.serverCert.state.skx == null) {
                    enc.setEncryptionKey(this.serverCert.getPublicKey());
                } else {
                    enc.setEncryptionKey(this.serverCert.state.skx.getPublicKey());
                }
                encryptedPMS = enc.encrypt(pms);
            } catch(CryptoException e) {
            }
        }
    }
    public void input(InputStream is)
    throws IOException {
        int len = b2.input24bit(is);
        if (skx != null) {
            gx.input(is);
            k = skx.dh.getKey(gx.val);
        } else {
            encryptedPMS = new byte[len];
            b2.inputByteArray(encryptedPMS, is);
            try {
                ao dec = new ao();
                if (state.tempKey != null) {
                    dec.setDecryptionKey(state.tempKey);
                } else {
                    dec.setDecryptionKey((ap)serverCert.getPrivateKey());
                }
                pms = dec.decrypt(encryptedPMS);
            } catch(CryptoException e) {
                pms = new byte[48];
                state.rng.randomBytes(pms);
            }
        }
    }
    public byte[] preMasterSecret() {
        if (skx != null) {
            return new SslBignum(k).toByteArray();
        } else {
            byte[] bytes = new byte[pms.length];
            System.arraycopy(pms, 0, bytes, 0, pms.length);
            return bytes;
        }
    }
    public int length() {
        return 3 + ((skx != null) ? gx.length() : encryptedPMS.length);
    }
}

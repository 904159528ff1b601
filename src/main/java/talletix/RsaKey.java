package talletix;

import java.math.BigInteger;

/** An RSA key: a modulus and an exponent. */

public interface RsaKey extends Key {

    public BigInteger getModulus();

    /**
     * The public or the private exponent, depending on the implementing key.
     */
    public BigInteger getExponent();
}
